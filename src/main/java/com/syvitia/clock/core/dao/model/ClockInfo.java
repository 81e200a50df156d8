/*
 * A clock entity holding one alarm or reminder row. It has boxed private fields with getters and
 * setters, plus public fields the full constructor never sets, such as images, share and display
 * flags, and parsed content objects. Most numeric getters turn a stored null into 0 so callers can
 * unbox freely, while the String getters and getClient_id return the raw value. clone makes a
 * shallow copy through Object.clone.
 */
package com.syvitia.clock.core.dao.model;

import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;

/**
 * ClockInfo 实体类
 */
public class ClockInfo implements Cloneable  {
    /**
     * This stays null unless set, and getClient_id returns it as is, unlike the numeric getters
     * that default to 0.
     */
    private Long client_id;
    /**
     * getId reports a null id as 0L, so an unset id and an id of 0 look the same to callers.
     */
    private Long id;
    /**
     * 所属用户id
     */
    private Long user_id;
    /**
     * 0表示一般闹钟，1表示提醒
     */
    private Integer type;
    /**
     * 闹钟对应的模型类别
     */
    private Integer model_type;
    /**
     * 类别的内容，对应到具体模型内容
     */
    private String model_content;
    /**
     * 重复的类别
     */
    private Integer repeat_type;
    /**
     * 重复类型的内容
     */
    private String repeat_content;
    /**
     * 闹钟计时类型
     */
    private Integer task_type;
    /**
     * 闹钟内容
     */
    private String task_content;
    /**
     * 铃声类型
     */
    private Integer ring_type;
    /**
     * 铃声内容
     */
    private String ring_content;

    /*压缩后的图片的base64编码*/
    public String images;
    // 是否使用有闹钟图标表示 默认 false
    public boolean isNoFindImg;
    /**
     * 备注
     */
    private String note;
    /**
     * 图标id
     */
    private java.lang.Integer icon_id;
    /**
     * 预先提醒时间
     */
    private Integer early_remind;
    /**
     * 是否进行预先提醒
     */
    private Integer is_early_remind;
    /**
     * 预先提醒开始时间
     */
    private java.lang.Integer remind_start_time;
    /**
     * 分享的URL
     */
    private String share_url;
    /**
     * 是否通过网络创建的
     */
    private Integer is_share_create;

    /**
     * 是否通过分享创建的，0：非分享；1，锁屏分享；2，朋友圈；3，闹钟内分享
     */
    public int is_from_share;

    //    是否是新建的 默认本地取到时为false
    public boolean isQuickClockAdd;
    /**
     * 是否是设置完成之后的 分享
     */
    public boolean isShareClockAdd;
    /**
     * 是否是工具添加的
     */
    public boolean isToolClockAdd;

    // 是否显示闹钟剩余时间 默认false
    public boolean isShowLeftTime;
    /**
     * 表示状态，0表示无效，1表示删除
     */
    private java.lang.Integer status;
    /**
     * 表示是否已经进行上传到网络，0表示还没更新，1表示已经更新到网络
     */
    private java.lang.Integer is_upload;
    /**
     * 请求到服务器的添加时间
     */
    private Long add_time;
    /**
     * 更新时间
     */
    private Long update_time;
    /**
     * 本地第一次创建时间
     */
    private Long first_diabolo_time;
    /**
     * 是否设置振动，0表示不振动，1表示振动
     */
    private java.lang.Integer vibrate;
    /**
     * 静音, 0 设置, 1 不设置
     */
    private java.lang.Integer ismute;

    /**
     * 音量 0~100 默认50
     */
    private java.lang.Integer volume;

    /**
     * 渐入 0~100 默认不设置
     */
    private java.lang.Integer volume_fadein;

    /**
     * 覆盖, 0  静音 ,  1  停止当前正在播放的音乐
     */
    private java.lang.Integer cover_volume;

    /**
     * 开关设置值
     */
    private java.lang.Integer switch_value;

    /**
     * 是否为预设的默认闹钟 1是默认闹钟，0不是默认闹钟
     */
    private java.lang.Integer is_def_clock;
    /**
     * The getters for this field and the next read null as 0, so an unset count and an unset
     * later-remind time both come back as 0.
     */
    private java.lang.Integer already_remind_count;
    private Long remind_later_time;
    private String remind_id;

    /**
     * 延后提醒任务创建及开启数
     */
    private String later_remind_id;

    /**
     * 本地需延时提醒的时间点
     */
    private String later_remind_times;
    /**
     * 延后的时间选项 ，延后时间选择的结果用逗号分隔，例如 5，10，20 代表选了这3个时间，
     * 前面默认有一个时间值，那么就是延后5分钟，10分钟，20分钟各有一个闹钟
     */
    private String delay;
    /**
     * 提示方式，是振动还是手机闹钟或者都是，值为 0 1 2 数字
     */
    private Integer remind_way;

    /**
     * No constructor takes this field, so it stays null until assigned directly, like the four
     * content objects that follow.
     */
    public DelayContent delayContent;

    /**
     * 模型对象
     */
    public ClockModelContent clockModelContentObj;
    /**
     * 铃声对象
     */
    public ClockRingContent clockRingContentObj;
    /**
     * 任务对象
     */
    public ClockTaskContent clockTaskContentObj;
    /**
     * 重复对象
     */
    public ClockRepeatContent clockRepeatContentObj;

    /**
     * Leaves every field at its Java default: boxed fields null, boolean flags false and
     * is_from_share 0.
     */
    public ClockInfo() {
    }

    /**
     * Sets only client_id. The getters that default to 0 then all report 0, and the String getters
     * report null.
     */
    public ClockInfo(Long client_id) {
        this.client_id = client_id;
    }

    /**
     * Takes all 38 private fields in their declaration order. None of the public fields is a
     * parameter (images, the boolean flags, is_from_share, delayContent and the content objects),
     * so they keep their defaults.
     */
    public ClockInfo(Long client_id, Long id, Long user_id, Integer type, Integer model_type,
                     String model_content, Integer repeat_type, String repeat_content,
                     Integer task_type, String task_content, Integer ring_type,
                     String ring_content, String note, java.lang.Integer icon_id,
                     Integer early_remind, Integer is_early_remind, java.lang.Integer remind_start_time,
                     String share_url, Integer is_share_create, java.lang.Integer status,
                     java.lang.Integer is_upload, Long add_time, Long update_time, Long first_diabolo_time,
                     java.lang.Integer vibrate, java.lang.Integer ismute, java.lang.Integer volume,
                     java.lang.Integer volume_fadein, java.lang.Integer cover_volume,
                     java.lang.Integer switch_value, java.lang.Integer is_def_clock,
                     java.lang.Integer already_remind_count, Long remind_later_time, String remind_id,
                     String later_remind_id, String later_remind_times, String delay, Integer remind_way) {
        this.client_id = client_id;
        this.id = id;
        this.user_id = user_id;
        this.type = type;
        this.model_type = model_type;
        this.model_content = model_content;
        this.repeat_type = repeat_type;
        this.repeat_content = repeat_content;
        this.task_type = task_type;
        this.task_content = task_content;
        this.ring_type = ring_type;
        this.ring_content = ring_content;
        this.note = note;
        this.icon_id = icon_id;
        this.early_remind = early_remind;
        this.is_early_remind = is_early_remind;
        this.remind_start_time = remind_start_time;
        this.share_url = share_url;
        this.is_share_create = is_share_create;
        this.status = status;
        this.is_upload = is_upload;
        this.add_time = add_time;
        this.update_time = update_time;
        this.first_diabolo_time = first_diabolo_time;
        this.vibrate = vibrate;
        this.ismute = ismute;
        this.volume = volume;
        this.volume_fadein = volume_fadein;
        this.cover_volume = cover_volume;
        this.switch_value = switch_value;
        this.is_def_clock = is_def_clock;
        this.already_remind_count = already_remind_count;
        this.remind_later_time = remind_later_time;
        this.remind_id = remind_id;
        this.later_remind_id = later_remind_id;
        // later_remind_times, delay and remind_way are the columns that the second step of
        // UpdateDbSystem.SQL adds to the clock table.
        this.later_remind_times = later_remind_times;
        this.delay = delay;
        this.remind_way = remind_way;
    }

    public Long getClient_id() {
        return this.client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public Long getId() {
        return this.id == null ? 0L : this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUser_id() {
        // A null owner reads as 0L.
        return this.user_id == null ? 0L : this.user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Integer getType() {
        // Null reads as 0, which the field comment defines as an ordinary alarm, so an untyped row
        // reads as an alarm and not a reminder.
        return this.type == null ? 0 : this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getModel_type() {
        return this.model_type == null ? 0 : this.model_type;
    }

    public void setModel_type(Integer model_type) {
        this.model_type = model_type;
    }

    public String getModel_content() {
        // Returns the raw, possibly null string. clockModelContentObj is set independently, so
        // changing one does not change the other.
        return this.model_content;
    }

    public void setModel_content(String model_content) {
        this.model_content = model_content;
    }

    public Integer getRepeat_type() {
        // Null reads as 0, so a row with no repeat type is indistinguishable from one explicitly
        // set to 0.
        return this.repeat_type == null ? 0 : this.repeat_type;
    }

    public void setRepeat_type(Integer repeat_type) {
        this.repeat_type = repeat_type;
    }

    public String getRepeat_content() {
        // As with model_content, this string and clockRepeatContentObj are set independently of
        // each other.
        return this.repeat_content;
    }

    public void setRepeat_content(String repeat_content) {
        this.repeat_content = repeat_content;
    }

    public Integer getTask_type() {
        return this.task_type == null ? 0 : this.task_type;
    }

    public void setTask_type(Integer task_type) {
        this.task_type = task_type;
    }

    public String getTask_content() {
        // This string and clockTaskContentObj are likewise set independently.
        return this.task_content;
    }

    public void setTask_content(String task_content) {
        this.task_content = task_content;
    }

    public Integer getRing_type() {
        return this.ring_type == null ? 0 : this.ring_type;
    }

    public void setRing_type(Integer ring_type) {
        this.ring_type = ring_type;
    }

    public String getRing_content() {
        // This string and clockRingContentObj are likewise set independently.
        return this.ring_content;
    }

    public void setRing_content(String ring_content) {
        this.ring_content = ring_content;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public java.lang.Integer getIcon_id() {
        return this.icon_id == null ? 0 : this.icon_id;
    }

    public void setIcon_id(java.lang.Integer icon_id) {
        this.icon_id = icon_id;
    }

    public Integer getEarly_remind() {
        return this.early_remind == null ? 0 : this.early_remind;
    }

    public void setEarly_remind(Integer early_remind) {
        this.early_remind = early_remind;
    }

    public Integer getIs_early_remind() {
        return this.is_early_remind == null ? 0 : this.is_early_remind;
    }

    public void setIs_early_remind(Integer is_early_remind) {
        this.is_early_remind = is_early_remind;
    }

    public java.lang.Integer getRemind_start_time() {
        return this.remind_start_time == null ? 0 : this.remind_start_time;
    }

    public void setRemind_start_time(java.lang.Integer remind_start_time) {
        this.remind_start_time = remind_start_time;
    }

    public String getShare_url() {
        return this.share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public Integer getIs_share_create() {
        return this.is_share_create == null ? 0 : this.is_share_create;
    }

    public void setIs_share_create(Integer is_share_create) {
        this.is_share_create = is_share_create;
    }

    public java.lang.Integer getStatus() {
        // A null status reads as 0, the value that the field comment assigns to invalid.
        return this.status == null ? 0 : this.status;
    }

    public void setStatus(java.lang.Integer status) {
        this.status = status;
    }

    public java.lang.Integer getIs_upload() {
        // A null flag reads as 0, which the field comment defines as not yet uploaded, so a row
        // missing the value counts as pending.
        return this.is_upload == null ? 0 : this.is_upload;
    }

    public void setIs_upload(java.lang.Integer is_upload) {
        this.is_upload = is_upload;
    }

    public Long getAdd_time() {
        return this.add_time == null ? 0L : this.add_time;
    }

    public void setAdd_time(Long add_time) {
        this.add_time = add_time;
    }

    public Long getUpdate_time() {
        return this.update_time == null ? 0L : this.update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Long getFirst_diabolo_time() {
        return this.first_diabolo_time == null ? 0L : this.first_diabolo_time;
    }

    public void setFirst_diabolo_time(Long first_diabolo_time) {
        this.first_diabolo_time = first_diabolo_time;
    }

    public java.lang.Integer getVibrate() {
        // Null reads as 0, which the field comment defines as no vibration.
        return this.vibrate == null ? 0 : this.vibrate;
    }

    public void setVibrate(java.lang.Integer vibrate) {
        this.vibrate = vibrate;
    }

    public java.lang.Integer getIsmute() {
        // Null reads as 0, which the field comment gives as the set state.
        return this.ismute == null ? 0 : this.ismute;
    }

    public void setIsmute(java.lang.Integer ismute) {
        this.ismute = ismute;
    }

    public java.lang.Integer getVolume() {
        // Null reads as 0; this class substitutes no other default value.
        return this.volume == null ? 0 : this.volume;
    }

    public void setVolume(java.lang.Integer volume) {
        this.volume = volume;
    }

    public java.lang.Integer getVolume_fadein() {
        return this.volume_fadein == null ? 0 : this.volume_fadein;
    }

    public void setVolume_fadein(java.lang.Integer volume_fadein) {
        this.volume_fadein = volume_fadein;
    }

    public java.lang.Integer getCover_volume() {
        // Null reads as 0, which the field comment gives as mute.
        return this.cover_volume == null ? 0 : this.cover_volume;
    }

    public void setCover_volume(java.lang.Integer cover_volume) {
        this.cover_volume = cover_volume;
    }

    public java.lang.Integer getSwitch_value() {
        return this.switch_value == null ? 0 : this.switch_value;
    }

    public void setSwitch_value(java.lang.Integer switch_value) {
        this.switch_value = switch_value;
    }

    public java.lang.Integer getIs_def_clock() {
        // Null reads as 0, so a row without the flag reads as not a preset default clock.
        return this.is_def_clock == null ? 0 : this.is_def_clock;
    }

    public void setIs_def_clock(java.lang.Integer is_def_clock) {
        this.is_def_clock = is_def_clock;
    }

    public java.lang.Integer getAlready_remind_count() {
        // Null reads as 0, so a clock with no recorded reminders reports a count of 0.
        return this.already_remind_count == null ? 0 : this.already_remind_count;
    }

    public void setAlready_remind_count(java.lang.Integer already_remind_count) {
        this.already_remind_count = already_remind_count;
    }

    public Long getRemind_later_time() {
        return this.remind_later_time == null ? 0L : this.remind_later_time;
    }

    public void setRemind_later_time(Long remind_later_time) {
        this.remind_later_time = remind_later_time;
    }

    public String getRemind_id() {
        // Returned raw as a String, whereas ClockRemindInfo.getRemind_id returns a Long that
        // defaults to 0.
        return this.remind_id;
    }

    public void setRemind_id(String remind_id) {
        this.remind_id = remind_id;
    }

    public String getLater_remind_id() {
        return this.later_remind_id;
    }

    public void setLater_remind_id(String later_remind_id) {
        this.later_remind_id = later_remind_id;
    }

    public String getLater_remind_times() {
        // Rows upgraded from version 2 that never set this column return null here, unlike
        // getRemind_way, which maps null to 0.
        return this.later_remind_times;
    }

    public void setLater_remind_times(String later_remind_times) {
        this.later_remind_times = later_remind_times;
    }

    public String getDelay() {
        return this.delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public Integer getRemind_way() {
        // Rows that predate the column added by UpdateDbSystem hold null here, and this getter
        // reports them as 0.
        return this.remind_way == null ? 0 : this.remind_way;
    }

    public void setRemind_way(Integer remind_way) {
        this.remind_way = remind_way;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares delayContent and the four
        // content objects with the original, and mutating one of them through either copy affects
        // both. Strings and boxed numbers are immutable, so sharing them has no visible effect.
        // Because the class implements Cloneable, this call does not throw
        // CloneNotSupportedException.
        return super.clone();
    }
}

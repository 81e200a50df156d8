/*
 * Collects the settings of one alarm that is being created or edited, then turns them into a
 * ClockInfo record. The setters fill plain fields and content objects. setTimeInfos turns the
 * picked times into a ClockModelContent and, when editing, writes it into the clone held in
 * editClockInfo. getRepeatText then either builds a new ClockInfo or overwrites that clone, and
 * stores each content object as Gson JSON. It then either posts a ClockContentEvent and logs
 * analytics, or returns the JSON. For an edit, setClockInfo must run first, because setTimeInfos
 * and getRepeatText both branch on editClockInfo being set; setLabel separately fetches a shared
 * alarm by token, decrypts it and passes the result to the callback.
 */
package com.syvitia.android.clock.ui.clock.view.impl;

import android.content.Context;
import android.text.TextUtils;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.model.ClockWeekModelInfo;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.model.ClockInfoShareRs;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockScanQrCodeContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class ClockPresenterImpl extends BasePresenterImpl implements ClockEditView {
    /**
     * Receives onSwitchChanged after a posted save, and onClockSaved or onRepeatSelected from
     * setLabel; every use checks it for null first.
     */
    Callback callback;
    private Context mContext;

    /** Model类型 1、常规 2、每日 3、计划任务 */
    private int modelType = 1;
    /** 重复类型 */
    private int repeatType = 1;
    /** 任务类型 */
    private int taskType = 1;
    /** 铃声类型 */
    private int ringType = 1;
    /** 闹钟音量 */
    private int volume = 80;
    /** 是否静音 */
    private int mute = 0;
    /** 震动 */
    private int vibrate = 1;
    /** 音量渐强 */
    private int volumeFadeIn = 1;
    /** 响铃时覆盖音乐 */
    private int coverVolume = 1;
    /** 闹钟提醒方式 */
    private int remindWay = 1;


    /** 闹钟备注 */
    private String note = "";

    /** 闹钟详细信息 */
    private ClockInfo editClockInfo;

    /** 任务内容 */
    private ClockTaskContent taskContent;

    /** 任务记录 */
    private Map<Integer, ClockTaskContent> taskContentMap = new HashMap<>();

    /** 闹钟模式内容 */
    private ClockModelContent modelContent;

    /** 重复闹钟内容 */
    private ClockRepeatContent repeatContent;

    /** 闹钟铃声内容 */
    private ClockRingContent ringContent;

    /** 首次响铃时间(HHmm，例如：02时30分，结果为230) */
    private long firstDiaboloTime;

    /** 推荐设置保存 */
    private boolean recommendSave = false;

    private int delayRecord = 0;

    /** 贪睡分钟 */
    private int snoozeMinutes = 10;

    /** 贪睡次数 */
    private int snoozeCount = 3;

    /** 贪睡 */
    private DelayContent snoozeContent;

    /** 重复记录 */
    private Map<Integer, ClockRepeatContent> repeatContentMap = new HashMap<>();

    /** 推送提醒保存 */
    private boolean noticeSave;

    /** 闹钟时区信息(例如：US/Pacific) */
    private String clockTimezone;


    /**
     * The context is kept for the weekday strings in getWeekInfos.
     */
    public ClockPresenterImpl(Callback callback, Context context) {
        // A null context is accepted here, but getWeekInfos dereferences it.
        this.callback = callback;
        this.mContext = context;
    }

    /**
     * Caches task content per task type; in this class only getTaskContent reads this map, while
     * getRepeatText writes the single taskContent field instead.
     */
    @Override
    public void setTaskContent(Integer taskType, ClockTaskContent clockTaskContent) {
        taskContentMap.put(taskType, clockTaskContent);
    }

    @Override
    public ClockTaskContent getTaskContent(Integer taskType) {
        return taskContentMap.get(taskType);
    }

    /**
     * Caches repeat content per repeat type; in this class only getRepeatContent reads the map,
     * while getRepeatText serialises repeatContent.
     */
    @Override
    public void setRepeatContent(Integer repeatType, ClockRepeatContent clockRepeatContent) {
        repeatContentMap.put(repeatType, clockRepeatContent);
    }

    @Override
    public ClockRepeatContent getRepeatContent(Integer repeatType) {
        return repeatContentMap.get(repeatType);
    }

    /**
     * The flag decides which analytics branch getRepeatText takes on a posted new alarm; it is
     * checked before noticeSave.
     */
    @Override
    public void setRingEnabled(boolean isSave) {
        recommendSave = isSave;
    }

    @Override
    public void setTimeInfos(List<TimeInfo> timeInfos) {
        // This default-zone instance is always replaced by one of the two branches below.
        Calendar calendar = Calendar.getInstance();

        // An edited alarm whose stored zone is known keeps that zone; a new alarm, or one without
        // a zone, uses ClockHelper.getTimeZoneId(true, true). The same choice is repeated for each
        // entry's timezone field.
        if (editClockInfo != null && !TextUtils.isEmpty(clockTimezone)) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(clockTimezone));
        } else {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(ClockHelper.getTimeZoneId(true, true)));
        }

        List<ClockModelContentInfo> list = new ArrayList<>();

        // 常规闹钟
        if (modelType == 1) {
            // Reset so the check inside the loop lets the first entry of this call set the value.
            firstDiaboloTime = 0;
            for (TimeInfo clockModelContentInfo : timeInfos) {
                // Calendar is lenient by default, so month index 12 rolls over into January of the
                // next year. Every regular time therefore lands on the same fixed day, and only
                // hour and minute differ. For example, 07:45 becomes 1 January 2020 07:45:00 in
                // the chosen zone.
                calendar.set(2019, 12, 1, clockModelContentInfo.getHour(), clockModelContentInfo.getMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // Only the first entry whose hour-and-minute value parses above zero sets
                // firstDiaboloTime; later entries fail this check and leave it unchanged.
                if (firstDiaboloTime <= 0) {
                    firstDiaboloTime = TypeUtil.parseInt(String.valueOf(clockModelContentInfo.getHour()) + ClockHelper.formatMinute(clockModelContentInfo.getMinute()));
                }

                ClockModelContentInfo info = new ClockModelContentInfo();
                // Stored as whole seconds since the epoch, not milliseconds.
                info.setTime(calendar.getTimeInMillis() / 1000);
                // Regular alarms drop per-time notes; the daily and planned branches copy the note
                // from each TimeInfo.
                info.setNote("");
                info.setShow_hour(clockModelContentInfo.getHour());
                info.setShow_minute(clockModelContentInfo.getMinute());
                if (null != editClockInfo && !TextUtils.isEmpty(clockTimezone)) {
                    info.setTimezone(clockTimezone);
                } else {
                    info.setTimezone(ClockHelper.getTimeZoneId(true, true));
                }


                list.add(info);
            }
        } else if (modelType == 2) {
            firstDiaboloTime = 0;
            for (TimeInfo clockModelContentInfo : timeInfos) {
                // Starts from the picked instant, then clears seconds and moves the date to the
                // same fixed rolled-over day, keeping hour and minute as read in the chosen zone.
                calendar.setTimeInMillis(clockModelContentInfo.getTimeInMillis());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(2019, 12, 1);

                if (firstDiaboloTime <= 0) {
                    firstDiaboloTime = TypeUtil.parseInt(String.valueOf(clockModelContentInfo.getHour()) + ClockHelper.formatMinute(clockModelContentInfo.getMinute()));
                }

                ClockModelContentInfo info = new ClockModelContentInfo();
                info.setTime(calendar.getTimeInMillis() / 1000);
                info.setNote(clockModelContentInfo.getNote());
                info.setShow_hour(clockModelContentInfo.getHour());
                info.setShow_minute(clockModelContentInfo.getMinute());
                if (null != editClockInfo && !TextUtils.isEmpty(clockTimezone)) {
                    info.setTimezone(clockTimezone);
                } else {
                    info.setTimezone(ClockHelper.getTimeZoneId(true, true));
                }

                list.add(info);
            }
        } else {   // 计划任务
            firstDiaboloTime = 0;
            for (TimeInfo clockModelContentInfo : timeInfos) {
                // Planned-task times keep their month and day but are forced into the year 2020,
                // so the date still matters for this model.
                calendar.setTimeInMillis(clockModelContentInfo.getTimeInMillis());
                calendar.set(Calendar.YEAR, 2020);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                if (firstDiaboloTime <= 0) {
                    firstDiaboloTime = TypeUtil.parseInt(String.valueOf(clockModelContentInfo.getHour()) + ClockHelper.formatMinute(clockModelContentInfo.getMinute()));
                }

                ClockModelContentInfo info = new ClockModelContentInfo();
                info.setTime(calendar.getTimeInMillis() / 1000);
                info.setNote(clockModelContentInfo.getNote());
                info.setShow_hour(clockModelContentInfo.getHour());
                info.setShow_minute(clockModelContentInfo.getMinute());
                if (null != editClockInfo && !TextUtils.isEmpty(clockTimezone)) {
                    info.setTimezone(clockTimezone);
                } else {
                    info.setTimezone(ClockHelper.getTimeZoneId(true, true));
                }

                list.add(info);
            }
            // Any model other than 1 or 2 ends here, so the repeat type becomes 5; getRepeatText
            // also writes 5 for model type 3.
            repeatType = 5;
        }

        // A new object replaces any earlier model content, so calling this again discards the
        // previous list instead of appending to it.
        modelContent = new ClockModelContent();
        modelContent.setList(list);
        // When editing, the clone gets the new times at once. A new alarm receives them only when
        // getRepeatText builds its record.
        if (null != editClockInfo) {
            String str = new Gson().toJson(modelContent);
            editClockInfo.setModel_content(str);
            editClockInfo.clockModelContentObj = modelContent;
        }

    }

    @Override
    public void setClockInfo(ClockInfo clockInfo){
        try {
            // Later edits work on the object returned by clone() rather than the passed one. If
            // cloning throws, editClockInfo keeps its previous value, which is null on the first
            // call.
            editClockInfo = (ClockInfo) clockInfo.clone();
            if (editClockInfo != null) {
                // The first time entry's zone becomes clockTimezone, which setTimeInfos then
                // applies to every entry of the edited alarm.
                if (editClockInfo.clockModelContentObj != null && editClockInfo.clockModelContentObj.getList() != null) {
                    clockTimezone = editClockInfo.clockModelContentObj.getList().get(0).getTimezone();
                }
            }
        } catch (CloneNotSupportedException e) {
        }
    }

    /**
     * 生成闹钟JSON
     */
    @Override
    public String getDelayText(int type, boolean isAsyncNet) {
        // Delegates with isAsyncNet and isSwitch both false, so the call only builds the record
        // and returns its JSON, with no event, analytics or callback.
        return getRepeatText(type, false, false);
    }

    /**
     * 新建或编辑闹钟
     */
    @Override
    public String getRepeatText(int type, boolean isAsyncNet, boolean isSwitch) {
        // Builds the record from the presenter fields. With editClockInfo null a new ClockInfo is
        // filled from scratch; otherwise the held clone is overwritten in place. With isAsyncNet
        // true, the record is posted on EventBus as OPER_ADD or OPER_EDIT, analytics are logged,
        // callback.onSwitchChanged(isSwitch) runs and null is returned. With it false, the
        // record's Gson JSON is returned.
        ClockInfo protoInfo;
        if(editClockInfo == null){
            protoInfo = new ClockInfo();
            // A new record takes the current time in milliseconds as its client id, which the
            // note_success key below also uses; id and user id start at 0.
            protoInfo.setClient_id(System.currentTimeMillis());
            protoInfo.setId(0l);
            protoInfo.setUser_id(0l);
            protoInfo.setType(type);
            protoInfo.setRemind_way(remindWay);
            protoInfo.setModel_type(modelType);

            // Each content object is stored twice: as Gson JSON in its string column and as the
            // live object field. A null object gives an empty string and a null field.
            if (null != modelContent) {
                String str = new Gson().toJson(modelContent);
                protoInfo.setModel_content(str);
                protoInfo.clockModelContentObj = modelContent;
            } else {
                protoInfo.setModel_content("");
                protoInfo.clockModelContentObj = null;
            }
            // 计划任务
            if (modelType == 3) {
                // Model type 3 ignores repeatType and repeatContent and always stores repeat type
                // 5 with no content.
                protoInfo.setRepeat_type(5);
                protoInfo.setRepeat_content("");
                protoInfo.clockRepeatContentObj = null;
            } else {
                protoInfo.setRepeat_type(repeatType);

                if (null != repeatContent) {
                    String str = new Gson().toJson(repeatContent);
                    protoInfo.setRepeat_content(str);
                    protoInfo.clockRepeatContentObj = repeatContent;
                } else {
                    protoInfo.setRepeat_content("");
                    protoInfo.clockRepeatContentObj = null;
                }
            }
            protoInfo.setTask_type(taskType);

            if (null != taskContent) {
                String str = new Gson().toJson(taskContent);
                protoInfo.setTask_content(str);
                protoInfo.clockTaskContentObj = taskContent;
            } else {
                protoInfo.setTask_content("");
                protoInfo.clockTaskContentObj = null;
            }
            protoInfo.setRing_type(ringType);

            if (null != ringContent) {
                String str = new Gson().toJson(ringContent);
                protoInfo.setRing_content(str);
                protoInfo.clockRingContentObj = ringContent;
            } else {
                protoInfo.setRing_content("");
                protoInfo.clockRingContentObj = null;
            }

            if (snoozeContent != null) {
                // snoozeContent holds minutes, but the record stores seconds; setRingSettings(5,
                // 2) is saved as time 300, count 2.
                DelayContent delayContent = new DelayContent();
                // 贪睡时间单位分钟，存储为秒
                delayContent.setTime(snoozeContent.getTime() * 60);
                delayContent.setCount(snoozeContent.getCount());

                protoInfo.setDelay(new Gson().toJson(delayContent));
                protoInfo.delayContent = delayContent;

            } else {
                // Without snooze settings the defaults apply: 10 minutes and 3 times are saved as
                // time 600, count 3.
                DelayContent delayContent = new DelayContent();
                // 贪睡时间单位分钟，存储为秒
                delayContent.setTime(snoozeMinutes * 60);
                delayContent.setCount(snoozeCount);

                protoInfo.setDelay(new Gson().toJson(delayContent));
                protoInfo.delayContent = delayContent;
            }

            // A new alarm is saved switched on (switch value 1), with status 0, is_upload 0, not a
            // default clock, and add and update times in seconds.
            protoInfo.setNote(note);
            protoInfo.setIcon_id(0);
            protoInfo.setEarly_remind(0);
            protoInfo.setRemind_start_time(0);
            protoInfo.setVolume(volume);
            protoInfo.setStatus(0);
            protoInfo.setIs_upload(0);
            protoInfo.setAdd_time(System.currentTimeMillis() / 1000);
            protoInfo.setUpdate_time(System.currentTimeMillis() / 1000);
            protoInfo.setFirst_diabolo_time(firstDiaboloTime);
            protoInfo.setSwitch_value(1);
            protoInfo.setIs_def_clock(0);
            protoInfo.setVibrate(vibrate);
            protoInfo.setVolume_fadein(volumeFadeIn);
            protoInfo.setCover_volume(coverVolume);
            protoInfo.setIsmute(mute);

            protoInfo.setLater_remind_id("");

            if (isAsyncNet) {
                // note_success is logged at most once per client id; the ConfigMng flag keyed by
                // client id is set and committed synchronously so a second save skips it.
                if (!TextUtils.isEmpty(protoInfo.getNote()) && !ConfigMng.getInstance().loadBooleanKey("key_save_note_" + protoInfo.getClient_id(), false)) {
                    IggAgent.getInstance().onEvent(new TagClick("note_success"));
                    AppInitializer.logEvent("note_success", "");
                    ConfigMng.getInstance().saveBooleanKey("key_save_note_" + protoInfo.getClient_id(), true);
                    ConfigMng.getInstance().commitSync();
                }
                // Exactly one of three analytics branches runs: recommendSave wins over
                // noticeSave, and only the plain branch adds add_remind_success for type 3.
                if (recommendSave) {
                    IggAgent.getInstance().onEvent(new TagClick("recommend_setting_save"));
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                    AppInitializer.logEvent("add_alarm", "");
                    AppInitializer.logEvent("add_alarm_success", "");
                } else if (noticeSave) {
                    IggAgent.getInstance().onEvent(new TagClick("add_notice_alarm_success"));
                    AppInitializer.logEvent("add_notice_alarm_success", "");

                    IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                    AppInitializer.logEvent("add_alarm", "");
                    AppInitializer.logEvent("add_alarm_success", "");
                } else {
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                    AppInitializer.logEvent("add_alarm_success", "");
                    if (type == 3) {
                        IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
                        AppInitializer.logEvent("add_remind_success", "");
                    }
                }

                // Subscribers receive the same object held in protoInfo, including its live
                // content objects.
                ClockContentEvent event = new ClockContentEvent();
                event.clockInfo = protoInfo;
                event.operType = ClockContentEvent.OPER_ADD;
                EventBus.getDefault().post(event);
            }

        } else {
            // protoInfo is the held clone itself, so every setter below changes editClockInfo, and
            // later calls and the returned JSON see the changes.
            protoInfo = editClockInfo;
            protoInfo.setModel_type(modelType);
            // This repeat type is set again below, where model type 3 overrides it with 5.
            protoInfo.setRepeat_type(repeatType);
            //模式内容
            if (null != modelContent) {
                String str = new Gson().toJson(modelContent);
                protoInfo.setModel_content(str);
                protoInfo.clockModelContentObj = modelContent;
            } else {
                protoInfo.setModel_content("");
                protoInfo.clockModelContentObj = null;
            }

            // Unlike a new alarm, the id, client id, user id, add time, icon and reminder fields
            // are kept from the loaded record.
            protoInfo.setNote(note);
            protoInfo.setRemind_way(remindWay);
            protoInfo.setFirst_diabolo_time(firstDiaboloTime);

            //任务
            protoInfo.setTask_type(taskType);
            if (null != taskContent) {
                String str = new Gson().toJson(taskContent);
                protoInfo.setTask_content(str);
                protoInfo.clockTaskContentObj = taskContent;
            } else {
                protoInfo.setTask_content("");
                protoInfo.clockTaskContentObj = null;
            }

            // 计划任务
            if (modelType == 3) {
                protoInfo.setRepeat_type(5);
                protoInfo.setRepeat_content("");
                protoInfo.clockRepeatContentObj = null;
            } else {
                protoInfo.setRepeat_type(repeatType);

                if (null != repeatContent) {
                    String str = new Gson().toJson(repeatContent);
                    protoInfo.setRepeat_content(str);
                    protoInfo.clockRepeatContentObj = repeatContent;
                } else {
                    protoInfo.setRepeat_content("");
                    protoInfo.clockRepeatContentObj = null;
                }
            }
            //闹铃
            protoInfo.setRing_type(ringType);
            if (null != ringContent) {
                String str = new Gson().toJson(ringContent);
                protoInfo.setRing_content(str);
                protoInfo.clockRingContentObj = ringContent;
            } else {
                protoInfo.setRing_content("");
                protoInfo.clockRingContentObj = null;
            }

            if (snoozeContent != null) {
                DelayContent delayContent = new DelayContent();
                // 贪睡时间单位分钟，存储为秒
                delayContent.setTime(snoozeContent.getTime() * 60);
                delayContent.setCount(snoozeContent.getCount());

                protoInfo.setDelay(new Gson().toJson(delayContent));
                protoInfo.delayContent = delayContent;

            } else {
                DelayContent delayContent = new DelayContent();
                // 贪睡时间单位分钟，存储为秒
                delayContent.setTime(snoozeMinutes * 60);
                delayContent.setCount(snoozeCount);

                protoInfo.setDelay(new Gson().toJson(delayContent));
                protoInfo.delayContent = delayContent;
            }

            //闹铃音量
            protoInfo.setVolume(volume);
            protoInfo.setVibrate(vibrate);
            protoInfo.setVolume_fadein(volumeFadeIn);
            protoInfo.setCover_volume(coverVolume);
            protoInfo.setIsmute(mute);
            protoInfo.isNoFindImg = false;

            // A default clock logs the add events once per client id, guarded by a committed
            // ConfigMng flag, with extra remind and model-type events.
            if (isAsyncNet) {
                // 更新默认任务
                if (protoInfo.getIs_def_clock() == 1 && !ConfigMng.getInstance().loadBooleanKey("key_update_def_clock_" + editClockInfo.getClient_id(), false)) {
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                    AppInitializer.logEvent("add_alarm", "");
                    AppInitializer.logEvent("add_alarm_success", "");

                    if (editClockInfo.getType() == 3) {
                        IggAgent.getInstance().onEvent(new TagClick("add_remind"));
                        IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
                        AppInitializer.logEvent("add_remind", "");
                        AppInitializer.logEvent("add_remind_success", "");
                    }

                    if (editClockInfo.getModel_type() == 1) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_normal"));
                        AppInitializer.logEvent("alarm_normal", "");
                    } else {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_day"));
                        AppInitializer.logEvent("alarm_day", "");

                        // One alarm_day_number event is logged per time entry, so
                        // clockModelContentObj must be set for non-regular default clocks.
                        for (int i = 0; i < editClockInfo.clockModelContentObj.getList().size(); i++) {
                            IggAgent.getInstance().onEvent(new TagClick("alarm_day_number"));
                            AppInitializer.logEvent("alarm_day_number", "");
                        }
                    }

                    ConfigMng.getInstance().saveBooleanKey("key_update_def_clock_" + editClockInfo.getClient_id(), true);
                    ConfigMng.getInstance().commitSync();

                    // The switch value is read here, before it is set to 1 further down. A default
                    // clock that was off therefore triggers a reschedule of all alarms and a
                    // refresh of the upcoming notification.
                    if (editClockInfo.getSwitch_value() == 0) {

                        RemindAlarmHelper.rescheduleAllAlarms();
                        RemindAlarmHelper.refreshUpcomingNotification();
                    }
                }

                // Pending later reminders are cancelled while their ids are still in
                // later_remind_id; clearing that field first would leave those alarms scheduled.
                cancelLaterRemind(editClockInfo);

                editClockInfo.setLater_remind_id("");
                // Saving an edit always switches the alarm on, marks it not uploaded and stamps
                // the update time in seconds.
                editClockInfo.setSwitch_value(1);

                editClockInfo.setIs_upload(0);
                editClockInfo.setUpdate_time(System.currentTimeMillis() / 1000);

                ClockContentEvent event = new ClockContentEvent();
                event.clockInfo = editClockInfo;
                event.operType = ClockContentEvent.OPER_EDIT;
                EventBus.getDefault().post(event);
            }
        }


        // Only the posting path calls the callback, and it returns null; the other path returns
        // JSON.
        if (isAsyncNet) {
            if (callback != null) {
                callback.onSwitchChanged(isSwitch);
            }
            return null;
        } else {
            // In the edit path protoInfo and editClockInfo are the same object, so both branches
            // of this choice serialise the same record.
            return editClockInfo != null ? new Gson().toJson(editClockInfo) : new Gson().toJson(protoInfo);
        }
    }

    /**
     * Parses later_remind_id as a JSON array of LaterRemindInfo and cancels each id through
     * RemindAlarmHelper with the application context. A null record or an empty id returns early.
     */
    private void cancelLaterRemind(ClockInfo info) {
        if (info == null || TextUtils.isEmpty(info.getLater_remind_id())) {
            return;
        }
        List<LaterRemindInfo> laterRemindInfos = GsonUtil.getInstance().fromJson(info.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
        }.getType());

        for (int i = 0; i < laterRemindInfos.size(); i++) {
            RemindAlarmHelper.cancelAlarm(getAppContext(), laterRemindInfos.get(i).getLaterRemindId());
        }
    }

    /**
     * Stores remindWay, which both save paths write as remind_way.
     */
    @Override
    public void setSnoozeMinutes(int remindType) {
        remindWay = remindType;
    }

    /**
     * Stores the model type that setTimeInfos branches on, and mirrors it onto the clone when
     * editing. It must be called before setTimeInfos so the times are built for the right model.
     */
    @Override
    public void setHour(int hour) {
        modelType = hour;
        if (editClockInfo != null) {
            editClockInfo.setModel_type(modelType);
        }
    }

    /**
     * Stores repeatType; getRepeatText ignores it for model type 3.
     */
    @Override
    public void setMinute(int minute) {
        repeatType = minute;
    }

    @Override
    public void setRepeatContent(ClockRepeatContent clockRepeatContent) {
        repeatContent = clockRepeatContent;
    }

    /**
     * Stores taskType, which getRepeatText writes as task_type and getRepeatType returns.
     */
    @Override
    public void setRepeatType(int repeatType) {
        taskType = repeatType;
    }

    @Override
    public int getRepeatType() {
        return taskType;
    }

    @Override
    public void setTaskContent(ClockTaskContent clockTaskContent) {
        taskContent = clockTaskContent;
    }

    /**
     * Only types 6 and 7 do anything here: the first scan entry is registered as a QrCodeInfo by
     * name if none exists yet, with code type 1 for 6 and 2 for 7. The task content itself is set
     * by setTaskContent.
     */
    @Override
    public void setTaskContentAt(int type, ClockTaskContent clockTaskContent) {
        if (type == 6 || type == 7) {
            List<ClockScanQrCodeContent> list = clockTaskContent.getList();
            if (list != null && list.size() > 0) {
                ClockScanQrCodeContent clockScanQrCodeContent = list.get(0);
                // Lookup is by name only, so a second entry with an existing name leaves the
                // stored record unchanged.
                QrCodeInfo tempQrCodeInfo = ClockCore.getInstance().getClockModule().getQrCodeInfo(clockScanQrCodeContent.getName());
                if (tempQrCodeInfo == null) {
                    QrCodeInfo qrCodeInfo = new QrCodeInfo();
                    qrCodeInfo.setAddTime(System.currentTimeMillis());
                    qrCodeInfo.setAddUpdate(System.currentTimeMillis());
                    qrCodeInfo.setCodeType(type == 6 ? 1 : 2);
                    qrCodeInfo.setCodeName(clockScanQrCodeContent.getName());
                    qrCodeInfo.setCodeMemo(clockScanQrCodeContent.getNote());

                    ClockCore.getInstance().getClockModule().updateQrCodeInfo(qrCodeInfo);
                }
            }
        }
    }

    /**
     * Stores ringType, written as ring_type.
     */
    @Override
    public void setSnoozeFlag(int type) {
        ringType = type;
    }

    /**
     * Maps the arguments in order to volume, mute, vibrate, volumeFadeIn and coverVolume, the
     * fields getRepeatText writes as volume, ismute, vibrate, volume_fadein and cover_volume.
     */
    @Override
    public void setRingContent(ClockRingContent clockRingContents, int sounds, int isShowVolumeController, int isShakeUp, int isTransitionVolume, int isOnTopSound) {
        ringContent = clockRingContents;

        volume = sounds;
        mute = isShowVolumeController;
        vibrate = isShakeUp;
        volumeFadeIn = isTransitionVolume;
        coverVolume = isOnTopSound;
    }

    @Override
    public void setNote(String note) {
        this.note = note;

    }

    @Override
    public ClockInfo getClockInfo(long clockId) {
        // Loads by clock id with 0L as the second argument. A found record also gets its JSON
        // columns decoded into objects; null is returned unchanged.
        ClockInfo info = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clockId, 0L);
        if (null != info) {
            decodeContents(info);
        }
        return info;
    }

    @Override
    public List<ClockWeekModelInfo> getWeekInfos() {
        // Returns seven entries, Monday to Sunday with pos 1 to 7. Each starts selected, with
        // abbreviation and memo read from string resources.
        List<ClockWeekModelInfo> weekModelInfoList = new ArrayList<>();

        ClockWeekModelInfo clockWeekModelInfo = new ClockWeekModelInfo();
        clockWeekModelInfo.isSel = true;
        clockWeekModelInfo.pos = 1;
        clockWeekModelInfo.abbreviation = mContext.getResources().getString(R.string.repeat_txt_monday1);
        clockWeekModelInfo.memo = mContext.getResources().getString(R.string.repeat_txt_monday);

        ClockWeekModelInfo clockWeekModelInfo1 = new ClockWeekModelInfo();
        clockWeekModelInfo1.isSel = true;
        clockWeekModelInfo1.pos = 2;
        clockWeekModelInfo1.abbreviation = mContext.getResources().getString(R.string.repeat_txt_tuesday1);
        clockWeekModelInfo1.memo = mContext.getResources().getString(R.string.repeat_txt_tuesday);

        ClockWeekModelInfo clockWeekModelInfo2 = new ClockWeekModelInfo();
        clockWeekModelInfo2.isSel = true;
        clockWeekModelInfo2.pos = 3;
        clockWeekModelInfo2.abbreviation = mContext.getResources().getString(R.string.repeat_txt_wednesday1);
        clockWeekModelInfo2.memo = mContext.getResources().getString(R.string.repeat_txt_wednesday);

        ClockWeekModelInfo clockWeekModelInfo3 = new ClockWeekModelInfo();
        clockWeekModelInfo3.isSel = true;
        clockWeekModelInfo3.pos = 4;
        clockWeekModelInfo3.abbreviation = mContext.getResources().getString(R.string.repeat_txt_thursday1);
        clockWeekModelInfo3.memo = mContext.getResources().getString(R.string.repeat_txt_thursday);

        ClockWeekModelInfo clockWeekModelInfo4 = new ClockWeekModelInfo();
        clockWeekModelInfo4.isSel = true;
        clockWeekModelInfo4.pos = 5;
        clockWeekModelInfo4.abbreviation = mContext.getResources().getString(R.string.repeat_txt_friday1);
        clockWeekModelInfo4.memo = mContext.getResources().getString(R.string.repeat_txt_friday);

        ClockWeekModelInfo clockWeekModelInfo5 = new ClockWeekModelInfo();
        clockWeekModelInfo5.isSel = true;
        clockWeekModelInfo5.pos = 6;
        clockWeekModelInfo5.abbreviation = mContext.getResources().getString(R.string.repeat_txt_saturday1);
        clockWeekModelInfo5.memo = mContext.getResources().getString(R.string.repeat_txt_saturday);

        ClockWeekModelInfo clockWeekModelInfo6 = new ClockWeekModelInfo();
        clockWeekModelInfo6.isSel = true;
        clockWeekModelInfo6.pos = 7;
        clockWeekModelInfo6.abbreviation = mContext.getResources().getString(R.string.repeat_txt_sunday1);
        clockWeekModelInfo6.memo = mContext.getResources().getString(R.string.repeat_txt_sunday);

        weekModelInfoList.add(clockWeekModelInfo);
        weekModelInfoList.add(clockWeekModelInfo1);
        weekModelInfoList.add(clockWeekModelInfo2);
        weekModelInfoList.add(clockWeekModelInfo3);
        weekModelInfoList.add(clockWeekModelInfo4);
        weekModelInfoList.add(clockWeekModelInfo5);
        weekModelInfoList.add(clockWeekModelInfo6);

        return weekModelInfoList;
    }

    /**
     * 闹钟字段转换
     */
    static void decodeContents(ClockInfo info) {
        // Each JSON column is parsed with JsonUtil.toObject and overwrites its object field, so
        // call it again after changing any string column.
        info.clockModelContentObj = JsonUtil.toObject(info.getModel_content(), ClockModelContent.class);
        info.clockRepeatContentObj = JsonUtil.toObject(info.getRepeat_content(), ClockRepeatContent.class);
        info.clockTaskContentObj = JsonUtil.toObject(info.getTask_content(), ClockTaskContent.class);
        info.clockRingContentObj = JsonUtil.toObject(info.getRing_content(), ClockRingContent.class);
        info.delayContent = JsonUtil.toObject(info.getDelay(), DelayContent.class);
    }

    /**
     * Fetches a shared alarm by token. The result arrives asynchronously in onResult and is passed
     * to the callback: a built ClockInfo on errType 0, otherwise the error type.
     */
    @Override
    public void setLabel(String token) {
        ClockCore.getInstance().getClockModule().getShareClockInfo(token, new HttpApiCallBack(getRecycler()) {
            @Override
            public void onResult(int errType, String errMsg, Object info) {
                ClockInfoShareRs share = (ClockInfoShareRs) info;
                if (errType == 0) {
                    // A new ClockInfo is filled field by field from the server record, with
                    // encrypted columns decrypted through AESUtil.
                    ClockInfo info1 = new ClockInfo();

                    ClockInfo resultInfo = share.getClock_info();

                    Calendar calendar = Calendar.getInstance();

                    long firstTime = 0;

                    // The user id comes from the current account if there is one; otherwise from
                    // the stored app_useruid string, default "0", parsed with TypeUtil.parseLong.
                    if (info1.getUser_id() <= 0) {
                        AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
                        ConfigMng configMng = ConfigMng.getInstance();
                        if (null != accountInfo) {
                            info1.setUser_id(TypeUtil.parseLong(accountInfo.getUserId()));
                        } else {
                            info1.setUser_id(TypeUtil.parseLong(configMng.loadStringKey("app_useruid", "0")));
                        }
                    }
                    info1.setId(resultInfo.getId());
                    info1.setClient_id(resultInfo.getClient_id());
                    info1.setType(resultInfo.getType());
                    info1.setModel_type(resultInfo.getModel_type());
                    if (!TextUtils.isEmpty(resultInfo.getModel_content())) {
                        String modelContent = AESUtil.getInstance().decrypt(resultInfo.getModel_content());
                        ClockModelContent cont = GsonUtil.getInstance().fromJson(modelContent, new TypeToken<ClockModelContent>() {
                        }.getType());
                        if (null != cont.getList()) {
                            ClockModelContent content = new ClockModelContent();
                            List<ClockModelContentInfo> list = new ArrayList<>();

                            firstTime = 0;
                            for (ClockModelContentInfo clockModelContentInfo : cont.getList()) {
                                ClockModelContentInfo modelContentInfo = new ClockModelContentInfo();

                                // The calendar is reused across entries, so an entry without a
                                // timezone is read in the zone the previous entry set, or in the
                                // device zone for the first one.
                                if (!TextUtils.isEmpty(clockModelContentInfo.getTimezone())) {
                                    calendar.setTimeZone(TimeZone.getTimeZone(clockModelContentInfo.getTimezone()));
                                }
                                calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);

                                // 无法判断是哪种闹钟，按天或者普通闹钟只去时分
                                if (info1.getModel_type() == 3) {
                                    // Planned tasks keep their date with the year forced to 2020,
                                    // the same as in setTimeInfos.
                                    calendar.set(Calendar.YEAR, 2020);
                                    calendar.set(Calendar.SECOND, 0);
                                } else {
                                    // Other models collapse to the same rolled-over day; an entry
                                    // reading 06:15 in its zone becomes 1 January 2020 06:15:00 in
                                    // that zone.
                                    calendar.set(2019, 12, 1
                                            , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                                }
                                calendar.set(Calendar.MILLISECOND, 0);

                                if (firstTime <= 0) {
                                    Calendar ca = Calendar.getInstance();
                                    ca.set(2019, 12, 1
                                            , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                                    ca.set(Calendar.MILLISECOND, 0);

                                    // First-time value comes from show_hour and show_minute of the
                                    // first entry, not from the converted instant.
                                    firstTime = TypeUtil.parseInt(String.valueOf(clockModelContentInfo.getShow_hour()) + ClockHelper.formatMinute(clockModelContentInfo.getShow_minute()));
                                }

                                modelContentInfo.setTime(calendar.getTimeInMillis() / 1000);
                                modelContentInfo.setNote(clockModelContentInfo.getNote());
                                modelContentInfo.setShow_hour(clockModelContentInfo.getShow_hour());
                                modelContentInfo.setShow_minute(clockModelContentInfo.getShow_minute());
                                modelContentInfo.setTimezone(clockModelContentInfo.getTimezone());

                                list.add(modelContentInfo);
                            }
                            content.setList(list);
                            // If the decrypted content has no list, model_content is left unset on
                            // the new record.
                            info1.setModel_content(new Gson().toJson(content));
                        }
                    }
                    info1.setRepeat_type(resultInfo.getRepeat_type());
                    if (TextUtils.isEmpty(resultInfo.getRepeat_content())) {
                        info1.setRepeat_content("");
                    } else {
                        info1.setRepeat_content(AESUtil.getInstance().decrypt(resultInfo.getRepeat_content()));
                    }

                    info1.setTask_type(resultInfo.getTask_type());
                    if (TextUtils.isEmpty(resultInfo.getTask_content())) {
                        info1.setTask_content("");
                    } else {
                        info1.setTask_content(AESUtil.getInstance().decrypt(resultInfo.getTask_content()));
                    }

                    info1.setRing_type(resultInfo.getRing_type());
                    if (TextUtils.isEmpty(resultInfo.getRing_content())) {
                        info1.setRing_content("");
                    } else {
                        info1.setRing_content(AESUtil.getInstance().decrypt(resultInfo.getRing_content()));
                    }

                    if (TextUtils.isEmpty(resultInfo.getNote())) {
                        info1.setNote("");
                    } else {
                        info1.setNote(AESUtil.getInstance().decrypt(resultInfo.getNote()));
                    }
                    if (TextUtils.isEmpty(resultInfo.getDelay())) {
                        // With no delay on the server, the defaults are count 3 and 600 seconds,
                        // the same values getRepeatText writes by default.
                        DelayContent delayContent = new DelayContent();
                        delayContent.setCount(3);
                        delayContent.setTime(10 * 60);
                        info1.setDelay(new Gson().toJson(delayContent));
                    } else {
                        DelayContent delayContent = JsonUtil.toObject(AESUtil.getInstance().decrypt(resultInfo.getDelay()), DelayContent.class);
                        // If the decrypted delay does not parse, no delay is set on the record.
                        if (null != delayContent) {
                            info1.setDelay(new Gson().toJson(delayContent));
                        }
                    }
                    info1.setIcon_id(resultInfo.getIcon_id());
                    info1.setEarly_remind(resultInfo.getEarly_remind());
                    info1.setRemind_start_time(resultInfo.getRemind_start_time());
                    info1.setSwitch_value(resultInfo.getSwitch_value());

                    info1.setFirst_diabolo_time(firstTime);

                    info1.setAdd_time(resultInfo.getAdd_time());
                    info1.setUpdate_time(resultInfo.getUpdate_time());
                    info1.setShare_url(resultInfo.getShare_url());
                    info1.setIs_share_create(resultInfo.getIs_share_create());

                    // Playback settings are not taken from the share; fixed defaults are applied,
                    // and is_upload 1 marks the record as already on the server.
                    info1.setVibrate(1);
                    info1.setVolume(80);
                    info1.setStatus(0);
                    info1.setIs_upload(1);
                    info1.setIs_def_clock(0);
                    info1.setVolume_fadein(1);
                    info1.setCover_volume(1);
                    info1.setIsmute(0);

                    // Decoded so the callback receives both the JSON columns and the matching
                    // object fields.
                    decodeContents(info1);

                    if (ClockPresenterImpl.this.callback != null) {
                        ClockPresenterImpl.this.callback.onClockSaved(info1);
                    }
                } else {
                    if (ClockPresenterImpl.this.callback != null) {
                        ClockPresenterImpl.this.callback.onRepeatSelected(errType);
                    }
                }
            }
        });
    }

    @Override
    public ClockRingContent getRingContent() {
        return ringContent;
    }


    /**
     * Sets vibrate, which getRingType returns and getRepeatText saves.
     */
    @Override
    public void setSoundType(int soundType) {
        vibrate = soundType;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Sets mute, which getSnoozeTime returns and getRepeatText saves as ismute.
     */
    @Override
    public void setDayOfWeek(int dayOfWeek) {
        mute = dayOfWeek;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    /**
     * Returns the mute value set by setRingContent or setDayOfWeek.
     */
    @Override
    public int getSnoozeTime() {
        return mute;
    }

    /**
     * Returns the vibrate value set by setRingContent or setSoundType.
     */
    @Override
    public int getRingType() {
        return vibrate;
    }

    /**
     * Returns volumeFadeIn, set only through setRingContent.
     */
    @Override
    public int getVibrateType() {
        return volumeFadeIn;
    }

    /**
     * Returns coverVolume, set only through setRingContent.
     */
    @Override
    public int getSoundType() {
        return coverVolume;
    }

    /**
     * noticeSave picks the notice analytics branch in getRepeatText, but only when recommendSave
     * is false.
     */
    @Override
    public void setVibrateEnabled(boolean isSave) {
        noticeSave = isSave;
    }

    /**
     * Minutes are stored as given; getRepeatText multiplies them by 60 when saving.
     */
    @Override
    public void setRingSettings(int minutes, int number) {
        if (snoozeContent == null) {
            snoozeContent = new DelayContent();
        }
        snoozeContent.setTime(minutes);
        snoozeContent.setCount(number);
    }

    @Override
    public DelayContent getDelayContent() {
        // Created from the defaults on first call and kept, so a later setRingSettings changes
        // this same returned object.
        if (null == snoozeContent) {
            snoozeContent = new DelayContent();
            snoozeContent.setTime(snoozeMinutes);
            snoozeContent.setCount(snoozeCount);
        }
        return snoozeContent;
    }
}

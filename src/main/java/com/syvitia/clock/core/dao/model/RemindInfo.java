/*
 * Data holder tying a reminder time and two integer flags to a local clock id. Every getter except
 * the id one replaces null with 0.
 */
package com.syvitia.clock.core.dao.model;

public class RemindInfo {

    private Long client_id;//本地闹钟id
    private Long remindTime;
    private Integer isRemind;
    private Integer isShowRemindView;

    public RemindInfo() {
    }

    public RemindInfo(Long client_id) {
        this.client_id = client_id;
    }

    public RemindInfo(Long client_id, Long remindTime, Integer isRemind, Integer isShowRemindView) {
        this.client_id = client_id;
        this.remindTime = remindTime;
        this.isRemind = isRemind;
        this.isShowRemindView = isShowRemindView;
    }

    /**
     * Unlike the other getters, this returns null when no id was given, for example after the
     * no-argument constructor.
     */
    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    /**
     * An unset time reads as 0L rather than null.
     */
    public Long getRemindTime() {
        if (remindTime == null) return 0L;
        else return remindTime;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

    public Integer getIsRemind() {
        if (isRemind == null) return 0;
        else return isRemind;
    }

    public void setIsRemind(Integer isRemind) {
        this.isRemind = isRemind;
    }

    public Integer getIsShowRemindView() {
        if (isShowRemindView == null) return 0;
        else return isShowRemindView;
    }

    public void setIsShowRemindView(Integer isShowRemindView) {
        this.isShowRemindView = isShowRemindView;
    }
}

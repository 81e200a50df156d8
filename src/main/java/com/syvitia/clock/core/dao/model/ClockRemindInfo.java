/*
 * A reminder bookkeeping entity with four boxed fields and plain accessors. The three non-id
 * getters turn a stored null into 0. getId returns the id unchanged, so a record built without an
 * id reports null.
 */
package com.syvitia.clock.core.dao.model;

/**
 * ClockRemindInfo 实体类
 * 闹钟的提醒表，其中包含了用户是否存在无限提醒，提醒次数，提醒的id是什么，用来进行取消以及开启
 */

public class ClockRemindInfo {
    private Long id;
    /**
     * 已经提醒过的次数
     */
    private java.lang.Integer already_remind_count;
    /**
     * 稍后提醒的时间点（时间戳类型）
     */
    private Long remind_later_time;
    /**
     * 提醒的id，用于取消以及开启
     */
    private Long remind_id;

    public ClockRemindInfo() {
    }

    public ClockRemindInfo(Long id) {
        this.id = id;
    }

    public ClockRemindInfo(Long id, java.lang.Integer already_remind_count, Long remind_later_time, Long remind_id) {
        this.id = id;
        this.already_remind_count = already_remind_count;
        this.remind_later_time = remind_later_time;
        this.remind_id = remind_id;
    }

    public Long getId() {
        // Returned raw, unlike the other getters, so callers must handle null before unboxing.
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.lang.Integer getAlready_remind_count() {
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

    public Long getRemind_id() {
        // A null value reads as 0L. remind_id is a Long here, while ClockInfo keeps a field of the
        // same name as a String.
        return this.remind_id == null ? 0L : this.remind_id;
    }

    public void setRemind_id(Long remind_id) {
        this.remind_id = remind_id;
    }

}

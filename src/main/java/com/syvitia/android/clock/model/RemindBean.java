/*
 * Plain mutable holder for one reminder: client and reminder ids, a time as a long, a memo, a
 * display hour and minute kept as two separate ints, and the id of the next later reminder.
 * Setters accept any value, so the ranges of hour and minute are left to callers. Fields default
 * to 0 or null until set.
 */
package com.syvitia.android.clock.model;

public class RemindBean {

    private long clientId;

    private int remindId;

    private long remindTime;

    private String  remindMemo;

    private int showHour;

    private int showMinute;

    private int nextLaterRemindId;

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public int getRemindId() {
        return remindId;
    }

    public void setRemindId(int remindId) {
        this.remindId = remindId;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public String getRemindMemo() {
        return remindMemo;
    }

    public void setRemindMemo(String remindMemo) {
        this.remindMemo = remindMemo;
    }

    public int getShowHour() {
        return showHour;
    }

    public void setShowHour(int showHour) {
        this.showHour = showHour;
    }

    public int getShowMinute() {
        return showMinute;
    }

    public void setShowMinute(int showMinute) {
        this.showMinute = showMinute;
    }

    public int getNextLaterRemindId() {
        return nextLaterRemindId;
    }

    public void setNextLaterRemindId(int nextLaterRemindId) {
        this.nextLaterRemindId = nextLaterRemindId;
    }

}

/*
 * Plain mutable holder for one reminder notification. It carries ids for the client, the reminder
 * and a later reminder, a time as a long, a memo, a string named for clock JSON, and preview and
 * mute flags. It has no logic and no validation. Each field keeps its Java default (0, false or
 * null) until its setter is called.
 */
package com.syvitia.android.clock.model;

public class NotifiBean {

    private long clientId;

    private int reMindId;

    private long reMindTime;

    private String  reMindMemo;

    private String  clockInfoJson;

    private boolean isPreview;

    private boolean taskIsMute;

    private int remindLaterId;

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public int getReMindId() {
        return reMindId;
    }

    public void setReMindId(int reMindId) {
        this.reMindId = reMindId;
    }

    public long getReMindTime() {
        return reMindTime;
    }

    public void setReMindTime(long reMindTime) {
        this.reMindTime = reMindTime;
    }

    public String getReMindMemo() {
        return reMindMemo;
    }

    public void setReMindMemo(String reMindMemo) {
        this.reMindMemo = reMindMemo;
    }

    public String getClockInfoJson() {
        return clockInfoJson;
    }

    public void setClockInfoJson(String clockInfoJson) {
        this.clockInfoJson = clockInfoJson;
    }

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * The boolean field is named isPreview, so the accessors are isPreview and setPreview rather
     * than getter names built from the field.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public boolean isTaskIsMute() {
        return taskIsMute;
    }

    public void setTaskIsMute(boolean taskIsMute) {
        this.taskIsMute = taskIsMute;
    }

    public int getRemindLaterId() {
        return remindLaterId;
    }

    public void setRemindLaterId(int remindLaterId) {
        this.remindLaterId = remindLaterId;
    }
}

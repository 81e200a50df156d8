package com.syvitia.android.clock.ui.clock.model;

/**
 * One time point of an alarm being edited: its moment in milliseconds, the wall hour and minute
 * (-1 when none is stored), a note and a timezone id. Lists sort by timeInMillis, earliest first.
 */
public class TimeInfo implements Comparable<TimeInfo> {
    private long timeInMillis;
    private int hour = -1;
    private int minute = -1;
    private String note;
    private String timezone;

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public int compareTo(TimeInfo timeInfo) {
        return Long.compare(this.timeInMillis, timeInfo.getTimeInMillis());
    }
}

/*
 * One time point of an alarm model; its fields are public and also have accessors, so callers may
 * read and write them either way.
 */
package com.syvitia.clock.core.module.clock.model;

/**
 * 闹钟模型内容(model_content)中的一个时间点
 */
public class ClockModelContentInfo {

    /**
     * Time in seconds, the hour and minute shown, the timezone and a note.
     */
    public long time;
    /**
     * show_hour and show_minute are held apart from time and timezone, and nothing here keeps them
     * in step, so a caller that changes one must update the others itself.
     */
    public int show_hour;
    public int show_minute;
    public String timezone;
    public String note;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getShow_hour() {
        return show_hour;
    }

    public void setShow_hour(int show_hour) {
        this.show_hour = show_hour;
    }

    public int getShow_minute() {
        return show_minute;
    }

    public void setShow_minute(int show_minute) {
        this.show_minute = show_minute;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}

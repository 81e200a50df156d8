package com.syvitia.clock.core.module.clock.model;

import java.util.List;

/**
 * 重复内容(repeat_content)
 */
public class ClockRepeatContent {

    /**
     * Weekdays, days of the month or timestamps in seconds, depending on the repeat type.
     */
    public List<Long> time;

    public List<Long> getTime() {
        return time;
    }

    public void setTime(List<Long> time) {
        this.time = time;
    }
}

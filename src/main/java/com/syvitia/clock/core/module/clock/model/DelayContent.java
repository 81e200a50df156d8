package com.syvitia.clock.core.module.clock.model;

/**
 * 延后提醒内容(delay)
 */
public class DelayContent {
    /**
     * Snooze interval in seconds, and the maximum number of snoozes.
     */
    private int time;
    private int count;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

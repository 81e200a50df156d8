/*
 * Mutable record of a deferred reminder: its id, index, count and time point. Instances sort by
 * the time point in ascending order through compareTo, so a sorted list puts the earliest pending
 * reminder first.
 */
package com.syvitia.android.clock.ui.clock.model;

public class LaterRemindInfo implements Comparable<LaterRemindInfo>{
    /**
     * 提醒编号ID
     */
    private int laterRemindId;
    /**
     * 提醒较晚稍后索引
     */
    private int laterIndex;
    /**
     * 提醒较晚次数
     */
    private int laterRemindCount;
    /**
     * 提醒较晚时间点
     */
    private long laterRemindTime;

    public int getLaterRemindId() {
        return laterRemindId;
    }

    public void setLaterRemindId(int laterRemindId) {
        this.laterRemindId = laterRemindId;
    }

    public int getLaterIndex() {
        return laterIndex;
    }

    public void setLaterIndex(int laterIndex) {
        this.laterIndex = laterIndex;
    }

    public int getLaterRemindCount() {
        return laterRemindCount;
    }

    public void setLaterRemindCount(int laterRemindCount) {
        this.laterRemindCount = laterRemindCount;
    }

    public long getLaterRemindTime() {
        return laterRemindTime;
    }

    public void setLaterRemindTime(long laterRemindTime) {
        this.laterRemindTime = laterRemindTime;
    }

    /**
     * Compares the two values directly rather than subtracting them, because the difference of two
     * long times cast to int could overflow and flip the sign. For example, times 100 and 250 give
     * -1. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(LaterRemindInfo laterRemindInfo) {
        long other = laterRemindInfo.getLaterRemindTime();
        return this.laterRemindTime < other ? -1 : (this.laterRemindTime == other ? 0 : 1);
    }
}

/*
 * Mutable record of one stopwatch point: its index, its time in milliseconds and its gap from the
 * previous point. All three are int, and nothing checks that the gap matches the two times.
 */
package com.syvitia.android.clock.ui.clock.model;

public class StopWatchInfo {
    /**
     * 索引
     */
    private int index;
    /**
     * 当前时间点
     */
    private int milliseconds;
    /**
     * 与上一个点的时间差
     */
    private int differMilliseconds;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    public void setMilliseconds(int milliseconds) {
        this.milliseconds = milliseconds;
    }

    public int getDifferMilliseconds() {
        return differMilliseconds;
    }

    public void setDifferMilliseconds(int differMilliseconds) {
        this.differMilliseconds = differMilliseconds;
    }
}

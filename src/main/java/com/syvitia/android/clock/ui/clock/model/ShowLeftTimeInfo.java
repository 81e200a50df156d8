package com.syvitia.android.clock.ui.clock.model;

import com.syvitia.clock.core.dao.model.ClockInfo;

/**
 * The next ring of one clock: the clock, the index of its time point in the model list, and the
 * ring time in milliseconds.
 */
public class ShowLeftTimeInfo {
    private ClockInfo clockInfo;
    private int index;
    private long timeInMillis;

    public ClockInfo getClockInfo() {
        return clockInfo;
    }

    public void setClockInfo(ClockInfo clockInfo) {
        this.clockInfo = clockInfo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}

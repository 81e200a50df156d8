/*
 * Plain mutable holder for a task entry's two icons, count, memo, selection flag and task type.
 */
package com.syvitia.android.clock.ui.clock.model;

public class ClockTaskModelInfo {
    public int icon;
    public int selicon;
    public int count;
    public String memo;
    public boolean isSel;
    public int taskType;
}

/*
 * Plain mutable holder for a weekday entry's short label, position, memo and selection flag.
 */
package com.syvitia.android.clock.ui.clock.model;

public class ClockWeekModelInfo {
    public String abbreviation;
    public int pos;
    public String memo;
    public boolean isSel;
}

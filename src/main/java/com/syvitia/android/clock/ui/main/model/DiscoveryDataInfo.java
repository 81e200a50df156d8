package com.syvitia.android.clock.ui.main.model;

import com.syvitia.clock.core.dao.model.ClockInfo;

/**
 * One row of the discovery list. type 9 is the tips row, 1 a category header (id, name, total),
 * 2 a clock of that category (subIndex counts from 1; clockInfo is null for a filler row) and
 * 3 the category footer.
 */
public class DiscoveryDataInfo {
    private int type;
    private int category_id;
    private String category_name;
    private int total;
    private ClockInfo clockInfo;
    private int subIndex;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ClockInfo getClockInfo() {
        return clockInfo;
    }

    public void setClockInfo(ClockInfo clockInfo) {
        this.clockInfo = clockInfo;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }
}

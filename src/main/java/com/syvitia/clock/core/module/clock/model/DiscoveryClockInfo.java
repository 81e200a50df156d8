/*
 * One discovery category: its id, name, listed alarms and a total, which is read apart from list
 * and never checked against its size.
 */
package com.syvitia.clock.core.module.clock.model;

import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.List;

/**
 * 发现页的一个分类及其闹钟
 */
public class DiscoveryClockInfo {
    private int total;
    private int category_id;
    private String category_name;
    private List<ClockInfo> list;

    public int getTotal() {
        return total;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<ClockInfo> getList() {
        return list;
    }
}

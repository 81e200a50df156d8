/*
 * One type serves two replies: a submit fills id, and a list fetch fills list and sync_time;
 * fields a reply lacks stay 0 or null.
 */
package com.syvitia.clock.core.module.clock.model;

import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.List;

/**
 * 闹钟提交(id)与闹钟列表(list, sync_time)返回数据
 */
public class ClockInfoRs {
    private long id;
    private List<ClockInfo> list;
    private long sync_time;

    public long getId() {
        return id;
    }

    public List<ClockInfo> getList() {
        return list;
    }

    public long getSync_time() {
        return sync_time;
    }
}

/*
 * Wraps the discovery clock entries. The list stays null until set, because no default is created.
 */
package com.syvitia.clock.core.module.clock.model;

import java.util.List;

/**
 * 发现 闹钟 数据接口
 */
public class DiscoveryClockInfoRs {

    private List<DiscoveryClockInfo> list;

    public List<DiscoveryClockInfo> getList() {
        return list;
    }

    public void setList(List<DiscoveryClockInfo> list) {
        this.list = list;
    }
}

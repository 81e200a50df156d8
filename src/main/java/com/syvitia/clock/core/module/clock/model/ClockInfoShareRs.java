/*
 * Read-only share reply: the link to share and the shared alarm, each null when the reply omits
 * it.
 */
package com.syvitia.clock.core.module.clock.model;

import com.syvitia.clock.core.dao.model.ClockInfo;

/**
 * 闹钟分享返回数据
 */
public class ClockInfoShareRs {
    private String share_url;
    private ClockInfo clock_info;

    public String getShare_url() {
        return share_url;
    }

    public ClockInfo getClock_info() {
        return clock_info;
    }
}

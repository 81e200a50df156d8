/*
 * Wraps a banner ad list. getBanner and setBanner read and write the field named list.
 */
package com.syvitia.clock.core.module.clock.model;

import com.syvitia.clock.core.dao.model.ClockInfoAd;

import java.util.List;

public class BannerInfoRs {
    private List<ClockInfoAd> list;

    public List<ClockInfoAd> getBanner() {
        return list;
    }

    public void setBanner(List<ClockInfoAd> list) {
        this.list = list;
    }
}

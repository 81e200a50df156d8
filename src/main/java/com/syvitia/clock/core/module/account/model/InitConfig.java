/*
 * Holds five server init settings (default switch, ring notice, quick notice, guide and above app)
 * with getters and setters. Each is kept as a raw string with no parsing or default, so a field
 * stays null until it is set.
 */
package com.syvitia.clock.core.module.account.model;

public class InitConfig {
    private String default_switch;
    private String ring_notice;
    private String quick_notice;
    private String guide;
    private String above_app;

    public String getDefault_switch() {
        return default_switch;
    }

    public void setDefault_switch(String default_switch) {
        this.default_switch = default_switch;
    }

    public String getRing_notice() {
        return ring_notice;
    }

    public void setRing_notice(String ring_notice) {
        this.ring_notice = ring_notice;
    }

    public String getQuick_notice() {
        return quick_notice;
    }

    public void setQuick_notice(String quick_notice) {
        this.quick_notice = quick_notice;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getAbove_app() {
        return above_app;
    }

    public void setAbove_app(String above_app) {
        this.above_app = above_app;
    }
}

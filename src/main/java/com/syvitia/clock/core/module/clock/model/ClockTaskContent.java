/*
 * Task settings an alarm asks of the user; the fields are public, and count and difficulty have
 * setters but no getters, so they are read as fields.
 */
package com.syvitia.clock.core.module.clock.model;

import java.util.List;

/**
 * 闹钟任务内容(task_content)
 */
public class ClockTaskContent {

    /**
     * Shake or math count and difficulty, photo url, and the codes to scan.
     */
    public int count;
    public int difficulty;
    public String url;
    public int switch_value;
    /**
     * The codes to scan, one ClockScanQrCodeContent each; null unless set or filled by conversion.
     */
    public List<ClockScanQrCodeContent> list;

    public void setCount(int count) {
        this.count = count;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getUrl() {
        return url;
    }

    public int getSwitch_value() {
        return switch_value;
    }

    public void setSwitch_value(int switch_value) {
        this.switch_value = switch_value;
    }

    public List<ClockScanQrCodeContent> getList() {
        return list;
    }

    public void setList(List<ClockScanQrCodeContent> list) {
        this.list = list;
    }
}

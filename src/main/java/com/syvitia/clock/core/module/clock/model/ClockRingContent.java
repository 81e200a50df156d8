/*
 * Names the ring chosen for an alarm by a string id.
 */
package com.syvitia.clock.core.module.clock.model;

/**
 * 铃声内容(ring_content)
 */
public class ClockRingContent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

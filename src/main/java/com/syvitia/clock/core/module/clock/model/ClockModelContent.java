/*
 * Template list response. The list is public, so it can be read directly as well as through the
 * accessors.
 */
package com.syvitia.clock.core.module.clock.model;

import java.util.List;

/**
 * 闹钟模板返回model
 */
public class ClockModelContent {

    public List<ClockModelContentInfo> list;

    public List<ClockModelContentInfo> getList() {
        return list;
    }

    public void setList(List<ClockModelContentInfo> list) {
        this.list = list;
    }
}

/*
 * Wraps a list of ClockInfo entries in a public field.
 */
package com.syvitia.android.clock.ui.main.model;

import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.List;

public class UpdateShowLeftTimeEvent {
    public List<ClockInfo> clockInfoList;
}

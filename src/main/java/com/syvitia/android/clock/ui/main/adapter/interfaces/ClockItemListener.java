/*
 * Callback contract that clock list view holders use to report, for a given clock, row taps, menu
 * requests, ignore taps and changes to its on/off switch.
 */
package com.syvitia.android.clock.ui.main.adapter.interfaces;

import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.clock.core.dao.model.ClockInfo;

public interface ClockItemListener {
    void onSwitchChanged(ClockInfo clockInfo, boolean isCheck, SwitchButton fSwitchButton);

    void onItemClick(ClockInfo clockInfo);

    void onMenuClick(ClockInfo clockInfo);

    void onIgnoreClick(ClockInfo clockInfo);
}

/*
 * Passes the list of Long values chosen in DaySelector to ClockRmActivity.setRepeatMonth
 * unchanged, keeping no state beyond the activity reference.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.DaySelector;

import java.util.List;

final class DaySelectedListener implements DaySelector.DaysSelectedListener {
    DaySelectedListener(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDaysSelected(List<Long> selectedItems) {
        activity.setRepeatMonth(selectedItems);
    }

    final ClockRmActivity activity;
}

/*
 * Passes the list of Long values chosen in AlarmSelector to ClockRmActivity.setRepeatWeek
 * unchanged, keeping no state beyond the activity reference.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.AlarmSelector;

import java.util.List;

final class AlarmSelectedListener implements AlarmSelector.SelectedListListener {
    AlarmSelectedListener(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeeksSelected(List<Long> selectedDate) {
        activity.setRepeatWeek(selectedDate);
    }

    final ClockRmActivity activity;
}

package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.DateSelectDialog;

import java.util.List;

/**
 * Passes dates chosen in the dialog straight to the activity.
 */
final class AlarmSelectedListener implements DateSelectDialog.OnSelectListener {
    AlarmSelectedListener(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<Long> selectedDate) {
        activity.applyAlarmSelection(selectedDate);
    }

    final ClockRmActivity activity;
}

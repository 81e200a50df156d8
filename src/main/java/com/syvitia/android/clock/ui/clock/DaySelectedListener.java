package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.DaySelectDialog;

import java.util.List;

/**
 * Passes days chosen in the dialog straight to the activity.
 */
final class DaySelectedListener implements DaySelectDialog.OnSelectListener {
    DaySelectedListener(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<Long> selectedItems) {
        activity.applyDaySelection(selectedItems);
    }

    final ClockRmActivity activity;
}

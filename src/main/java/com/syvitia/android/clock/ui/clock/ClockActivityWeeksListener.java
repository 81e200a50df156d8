/*
 * Passes the weekday list chosen in the alarm selector unchanged to setWeeklyRepeat, the same
 * activity method the weekday chips call after each toggle.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.AlarmSelector;

import java.util.List;

final class ClockActivityWeeksListener implements AlarmSelector.SelectedListListener
{
    final ClockActivity activity;

    ClockActivityWeeksListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onWeeksSelected(List<Long> list)
	{
        activity.setWeeklyRepeat(list);
	}
}

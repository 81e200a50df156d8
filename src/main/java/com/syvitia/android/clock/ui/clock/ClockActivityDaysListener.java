/*
 * Hands the same list object received from the day selector straight to the activity's monthly
 * repeat setter, with no filtering or checks.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.DaySelector;

import java.util.List;

final class ClockActivityDaysListener implements DaySelector.DaysSelectedListener
{
    final ClockActivity activity;

    ClockActivityDaysListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onDaysSelected(List<Long> list)
	{
        activity.setMonthlyRepeat(list);
	}
}

/*
 * Forwards a picked date to the activity's yearly repeat after integer division by 1000, so 1500
 * becomes 1; no timezone is passed.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.DatePickerDialog;

final class ClockActivityDateListener implements DatePickerDialog.DateListener
{
    final ClockActivity activity;

    ClockActivityDateListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onDateSelected(long l)
    {
	    activity.setYearlyRepeat(l / 1000L);
    }
}

/*
 * Forwards a countdown pick to the activity's daily repeat, dividing the value by 1000 first
 * (90000 becomes 90, with any remainder dropped) and passing the activity's timezone.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.CountdownPicker;

final class ClockActivityCountdownListener implements CountdownPicker.CountdownListener
{
    final ClockActivity activity;

    ClockActivityCountdownListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onDateSelected(long l)
    {
	    activity.setDailyRepeat(l / 1000L, activity.timezone);
    }
}

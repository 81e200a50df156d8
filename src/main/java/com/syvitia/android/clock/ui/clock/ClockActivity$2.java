package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.DailyRepeatDialog;

final class ClockActivity$2 implements DailyRepeatDialog.DailyRepeatListener
{
    final ClockActivity activity;

    ClockActivity$2(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onCountdownTick(long l)
    {
	    // Converts the callback's milliseconds to seconds and passes the current timezone along.
	    activity.setDailyRepeat(l / 1000L, activity.timezone);
    }
}

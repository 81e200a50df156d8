package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.dialog.YearlyRepeatDialog;

final class ClockActivity$5 implements YearlyRepeatDialog.YearlyRepeatListener
{
    final ClockActivity activity;

    ClockActivity$5(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onTimerTick(long l)
    {
	    // Converts the tick's milliseconds to seconds for setYearlyRepeat.
	    activity.setYearlyRepeat(l / 1000L);
    }
}

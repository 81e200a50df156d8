package com.syvitia.android.clock.ui.clock;

final class ClockActivity$9 implements Runnable
{
    final ClockActivity activity;

    ClockActivity$9(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void run()
	{
		// Scrolls the root view back to the top-left.
		activity.scrollRoot.scrollTo(0, 0);
	}
}

package com.syvitia.android.clock.ui.clock;

final class ClockActivityDayMoreScroll implements Runnable
{
    final ClockActivity activity;

    ClockActivityDayMoreScroll(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void run()
	{
     	// Scrolls the page down by the list's height, bringing the list into view.
     	activity.scrollRoot.scrollBy(0, activity.dayMoreLayout.getHeight());
	}
}

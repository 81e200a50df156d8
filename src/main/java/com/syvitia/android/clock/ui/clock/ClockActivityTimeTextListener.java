/*
 * Updates the alarm-after label when the selected time's text changes, but only while
 * activity.modelType is 1. With repeatType 1 the given text is shown, and the label is hidden when
 * the text is null or empty. Any other repeat type ignores the text and calls refreshAlarmAfter
 * instead.
 */
package com.syvitia.android.clock.ui.clock;

import android.text.TextUtils;

import android.view.View;
import com.syvitia.android.clock.ui.clock.widget.ClockSelTimeOneView;

final class ClockActivityTimeTextListener implements ClockSelTimeOneView.TimeTextListener
{
    final ClockActivity activity;

    ClockActivityTimeTextListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onAlarmTextChanged(String timeText)
	{
		if (activity.modelType == 1)
		{
			if (activity.repeatType == 1)
			{
				if (!TextUtils.isEmpty(timeText))
				{
					activity.alarmAfterView.setVisibility(View.VISIBLE);
			        activity.alarmAfterView.setText(timeText);
				}
				else
				{
					activity.alarmAfterView.setVisibility(View.GONE);
				}
			}
		    else
			{
			    activity.refreshAlarmAfter();
			}
		}
	}
}

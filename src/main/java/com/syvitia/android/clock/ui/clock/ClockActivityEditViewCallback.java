/*
 * Reacts to ClockEditView callbacks, and only the switch change does anything. Every switch
 * change, on or off, shows a tip string from resources, and the activity is finished only when the
 * new state is true, after the toast is shown.
 */
package com.syvitia.android.clock.ui.clock;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.dao.model.ClockInfo;

final class ClockActivityEditViewCallback implements ClockEditView.Callback
{
    final ClockActivity activity;

    ClockActivityEditViewCallback(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onClockSaved(ClockInfo Clock)
	{
		
	}
	
	@Override
	public final void onRepeatSelected(int i)
	{
		
	}
	
	@Override
	public final void onSwitchChanged(boolean flag)
	{
		ToastUtil.show(activity.getResources().getString(R.string.index_txt_tips4));
		if (flag)
		{
			activity.finish();
		}
	}
}

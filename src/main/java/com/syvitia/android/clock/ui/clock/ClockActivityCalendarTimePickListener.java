/*
 * Applies a time picked for an existing entry back onto the activity. The picker's strings become
 * a 24-hour hour and a minute, which are written with an optional month and day into the Calendar
 * held since construction. The entry at the given position then gets the new hour, minute and
 * millisecond value. modelType 2 edits dayTimes and rebuilds dayMoreLayout, and any other value
 * edits daysTimes and rebuilds daysMoreLayout. After the edit the list is re-sorted and every row
 * view is recreated, so row indexes follow list order.
 */
package com.syvitia.android.clock.ui.clock;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.dialog.TimePickerDialog;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class ClockActivityCalendarTimePickListener implements TimePickerDialog.TimePickListener
{
    final ClockActivity activity;
    /**
     * This listener changes the calendar in place and never resets it, so a month and day from an
     * earlier pick stay set when a later pick passes a null list1.
     */
    final Calendar calendar;

    ClockActivityCalendarTimePickListener(ClockActivity clockactivity, Calendar calendar1) 
    {
        activity = clockactivity;
        calendar = calendar1;
    }
	
	@Override
	public final void onTimeConfirmed(List<String> list, List<String> list1)
	{
		
	}
	
	@Override
	public final void onTimeConfirmedWithIndex(List<String> list, List<String> list1, int position, int modelType)
	{
        //list: 时、分；list1: 月、日

		int hour;
		int min;
        // Three entries mean period, hour, minute, and the hour is mapped to 24 hours: afternoon
        // 12 stays 12, afternoon 3 becomes 15, other 12 becomes 0 and other 7 stays 7. Two entries
        // are already hour and minute.
        if (list.size() > 2)
        {
			if (list.get(0).equals(activity.getResources().getString(R.string.alarm_txt_afternoon)))
			{
				if (TypeUtil.parseInt(list.get(1)) == 12)
				{
					hour = 12;
			    }
				else
				{
				    hour = TypeUtil.parseInt(list.get(1)) + 12;
				}
		    }
			else
			{
				if (TypeUtil.parseInt(list.get(1)) == 12)
				{
				    hour = 0;
				}
				else
				{
					hour = TypeUtil.parseInt(list.get(1));
				}
			}
			
		    min = TypeUtil.parseInt(list.get(2));
		}
        else
        {
			hour = TypeUtil.parseInt(list.get(0));
	    	min = TypeUtil.parseInt(list.get(1));
		}
        
        if (list1 != null) 
		{
              int month = TypeUtil.parseInt(list1.get(0));
              int day = TypeUtil.parseInt(list1.get(1));
              calendar.set(Calendar.MONTH, month);
              calendar.set(Calendar.DAY_OF_MONTH, day);
		}
        
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
		// Seconds and milliseconds are cleared so the stored millisecond value depends only on the
		// picked fields.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
        if (modelType == 2)
		{
            //多个具体时间
			((TimeInfo)activity.dayTimes.get(position)).setHour(hour);
	    	((TimeInfo)activity.dayTimes.get(position)).setMinute(min);
		    ((TimeInfo)activity.dayTimes.get(position)).setTimeInMillis(calendar.getTimeInMillis());
      	    // Sorting can move the edited entry away from position, so all rows are removed and
      	    // re-added with their new indexes instead of one row being updated.
      	    Collections.sort(activity.dayTimes);
            activity.dayMoreLayout.removeAllViews();
            for (int min1 = 0; min1 < activity.dayTimes.size(); min1++)
            {	
                activity.addDayItemView(activity.dayTimes.get(min1), min1, 2);
            }
		}
        else
		{
            //带月、日的时间
			((TimeInfo)activity.daysTimes.get(position)).setHour(hour);
		    ((TimeInfo)activity.daysTimes.get(position)).setMinute(min);
		    ((TimeInfo)activity.daysTimes.get(position)).setTimeInMillis(calendar.getTimeInMillis());
		    Collections.sort(activity.daysTimes);
		    activity.daysMoreLayout.removeAllViews();
		    for (int j = 0; j < activity.daysTimes.size(); j++)
		    {
		    	activity.addDayItemView(activity.daysTimes.get( j), j, 3);
		    }
		}
	}
}

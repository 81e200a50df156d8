/*
 * Adds a newly picked time to one of the activity's time lists, choosing the path by
 * activity.modelType. Mode 1 may seed dayTimes with the picker's current time, then adds the
 * confirmed time, rebuilds the rows and calls switchModelType(2). Mode 2 appends to dayTimes, and
 * mode 3 appends a time with a month and day to daysTimes. Both rebuild their container and post
 * scrolls that bring the new rows into view. Every path ends by hiding the add-time view once its
 * list holds ten or more entries.
 */
package com.syvitia.android.clock.ui.clock;

import android.view.View;
import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.dialog.TimePickerDialog;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

final class ClockActivityRepeatTimePickListener implements TimePickerDialog.TimePickListener
{
    final ClockActivity activity;

    ClockActivityRepeatTimePickListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onTimeConfirmedWithIndex(List<String> list, List<String> list1, int i, int j) {
		
	}
	
	@Override
	public final void onTimeConfirmed(List<String> list, List<String> list1)
	{
	      if (activity.modelType == 1)
		  {
	            //选择时间
				int hour;
	    	    int min;
	    	    // With no entries yet, the time still shown on activity.timePicker becomes its own
	    	    // entry before the confirmed one. A first confirmation therefore leaves two
	    	    // entries, even when both are the same time.
	    	    if (activity.dayTimes.size() == 0)
	    	    {
		            //初次选择时间，先加入时间控件当前的时间
	    	    	List<String> time = activity.timePicker.getTime();
					// As with the confirmed list, three elements are period, hour, minute:
					// afternoon 12 gives 12, afternoon 4 gives 16, other 12 gives 0 and other 9
					// gives 9.
					if (time.size() > 2) 
	    	    	{
	    				if (time.get(0).equals(activity.getResources().getString(R.string.alarm_txt_afternoon)))
	    				{
	    					if (TypeUtil.parseInt(time.get(1)) == 12)
	    					{
	    						hour = 12;
	    					}
	    					else
	    					{
	    				        hour = TypeUtil.parseInt(time.get(1)) + 12;
	    					}
	  				    }
	    				else
	    				{
	    					if (TypeUtil.parseInt(time.get(1)) == 12)
	    					{
	    						hour = 0;
	    					}
	    					else
	    					{
	    						hour = TypeUtil.parseInt(time.get(1));
	    					}
	    				}
	    				
	    			    min = TypeUtil.parseInt(time.get(2));
	    		    }
					else
	    	    	{
						hour = TypeUtil.parseInt(time.get(0));
	    	            min = TypeUtil.parseInt(time.get(1));
	    	    	}
	    	    	
	    	    	// Only the time-of-day fields of the shared activity.calendar are replaced, so
	    	    	// the stored millisecond value falls on whatever date the calendar already
	    	    	// holds.
	    	    	activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
	    	    	activity.calendar.set(Calendar.MINUTE, min);
	    	    	activity.calendar.set(Calendar.SECOND, 0);
	    	        activity.calendar.set(Calendar.MILLISECOND, 0);
	    	        TimeInfo timeinfo = new TimeInfo();
	    	        timeinfo.setTimeInMillis(activity.calendar.getTimeInMillis());
	    	        timeinfo.setHour(hour);
	    	        timeinfo.setMinute(min);
	    	        activity.dayTimes.add(timeinfo);
	    	         
					// hour and min are overwritten here with the confirmed time, which is why the
					// seed entry has to be built and added before this step.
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
	    	    }
				else
	    	    {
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
	    	    }

	    	    // The time from either branch is written into the same shared calendar, replacing
	    	    // the seed time if one was set above.
	    	    activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
	    	    activity.calendar.set(Calendar.MINUTE, min);
	    	    activity.calendar.set(Calendar.SECOND, 0);
	    	    activity.calendar.set(Calendar.MILLISECOND, 0);
	            
	    	    TimeInfo timeinfo1 = new TimeInfo();
	    	    timeinfo1.setTimeInMillis(activity.calendar.getTimeInMillis());
	    	    timeinfo1.setHour(hour);
	    	    timeinfo1.setMinute(min);
	    	    activity.dayTimes.add(timeinfo1);
	    	     
	    	    // The list is sorted by TimeInfo's natural order, then the rows are rebuilt from
	    	    // scratch so the index passed to addDayItemView matches each entry's sorted
	    	    // position.
	    	    Collections.sort(activity.dayTimes);
	    	     
	    	    activity.dayMoreLayout.removeAllViews();
	    	     
	    	    for (int min1 = 0; min1 < activity.dayTimes.size(); min1++)
	             {
	    	    	activity.addDayItemView(activity.dayTimes.get(min1), min1, 2);
	             }
	    	 
	    	    activity.switchModelType(2);
	    	     
	    	    // The check runs after the add, so the count includes the new entry. With nine
	    	    // entries the add view stays visible and one more add reaches ten, which hides it.
	    	    if (activity.dayTimes.size() >= 10)
	             {
	    	    	activity.addTimeView.setVisibility(View.GONE);
	             } 
	    	    else 
	             {
	    	    	activity.addTimeView.setVisibility(View.VISIBLE);
	             }
		  }
	      else
		  {
	    	  if (activity.modelType == 2)
	    	  {
	    		//添加时间
	    		int hour;
		    	int min;
				// The same 12-to-24-hour mapping as in mode 1, applied only to the confirmed list,
				// because this mode adds no seed entry.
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
	    	    
	    	    activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
	      	    activity.calendar.set(Calendar.MINUTE, min);
	      	    activity.calendar.set(Calendar.SECOND, 0);
	      	    activity.calendar.set(Calendar.MILLISECOND, 0);
	            
	      	    TimeInfo timeinfo1 = new TimeInfo();
	      	    timeinfo1.setTimeInMillis(activity.calendar.getTimeInMillis());
	      	    timeinfo1.setHour(hour);
	      	    timeinfo1.setMinute(min);
	      	    // Entries are appended with no duplicate check, so confirming a time already in
	      	    // the list adds a second equal entry.
	      	    activity.dayTimes.add(timeinfo1);
	      	    Collections.sort(activity.dayTimes);
	      	    activity.dayMoreLayout.removeAllViews();
	      	    for (int min1 = 0; min1 < activity.dayTimes.size(); min1++)
	             {
	      	        activity.addDayItemView(activity.dayTimes.get( min1), min1, 2);
	      	        // One scroll is posted per row; each runs after layout and scrolls by the last
	      	        // row's measured height.
	      	        activity.dayMoreLayout.post(() -> activity.scrollRoot.scrollBy(0, activity.dayMoreLayout.getChildAt(activity.dayMoreLayout.getChildCount() - 1).getMeasuredHeight()));
	             }
	      	    if (activity.dayTimes.size() >= 10)
	             {
	                 activity.addTimeView.setVisibility(View.GONE);
	             } else {
	            	 activity.addTimeView.setVisibility(View.VISIBLE);
	             }
	      	      
	    	  } 
		      else if (activity.modelType == 3)
		      {
		    	//添加带月、日的时间
            	int month = TypeUtil.parseInt(list1.get(0));
            	// Month and day come from the first two entries of list1. They are parsed by
            	// TypeUtil and later set directly into the Calendar's MONTH and DAY_OF_MONTH
            	// fields.
            	int day = TypeUtil.parseInt(list1.get(1));
		    	int hour;
		    	int min;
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
            
            	// A fresh Calendar is used here instead of activity.calendar. It is pinned to a
            	// fixed year, and every date and time field is then overwritten, so entries differ
            	// only by month, day and time.
            	Calendar calendar = Calendar.getInstance();
            	calendar.set(Calendar.YEAR, 2020);
            	calendar.set(Calendar.MONTH, month);
            	calendar.set(Calendar.DAY_OF_MONTH, day);
            	calendar.set(Calendar.HOUR_OF_DAY, hour);
            	calendar.set(Calendar.MINUTE, min);
            	calendar.set(Calendar.SECOND, 0);
            	calendar.set(Calendar.MILLISECOND, 0);
            	TimeInfo timeinfo = new TimeInfo();
            	timeinfo.setTimeInMillis(calendar.getTimeInMillis());
            	timeinfo.setHour(hour);
            	timeinfo.setMinute(min);
            	// Only this path records a timezone: the ID of the default zone at the moment the
            	// entry is added.
            	timeinfo.setTimezone(TimeZone.getDefault().getID());
            	activity.daysTimes.add(timeinfo);
            	Collections.sort(activity.daysTimes);
            	activity.daysMoreLayout.removeAllViews();
            	for (int j = 0; j < activity.daysTimes.size(); j++)
        		{
            	    activity.addDayItemView(activity.daysTimes.get(j), j, 3);
            	    // Mirrors the per-row scroll of mode 2 for daysMoreLayout. Each posted task
            	    // reads whatever child is last when it runs.
            	    activity.daysMoreLayout.post(() -> activity.scrollRoot.scrollBy(0, activity.daysMoreLayout.getChildAt(activity.daysMoreLayout.getChildCount() - 1).getMeasuredHeight()));
        		}
            	
            	// The same ten-entry limit, counted on daysTimes instead of dayTimes.
            	if (activity.daysTimes.size() >= 10)
        		{
            		activity.addTimeView.setVisibility(View.GONE);
        		}
            	else
            	{
            	    activity.addTimeView.setVisibility(View.VISIBLE);
            	}
		      }
		  }
	}
}

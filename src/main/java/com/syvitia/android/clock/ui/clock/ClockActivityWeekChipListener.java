/*
 * Toggles a weekday chip and pushes the resulting weekly repeat to the activity, but refuses to
 * clear the only selected day. The selected days are collected from weekAdapter.weekList as Long
 * positions both before and after the toggle. Only the second collection is passed to
 * setWeeklyRepeat.
 */
package com.syvitia.android.clock.ui.clock;

import com.syvitia.android.clock.ui.clock.adapter.ClockWeekModelAdapter;
import com.syvitia.android.clock.ui.clock.model.ClockWeekModelInfo;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ClockActivityWeekChipListener implements ClockWeekModelAdapter.OnWeekSelectListener
{
    final ClockActivity activity;

    ClockActivityWeekChipListener(ClockActivity clockactivity) 
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onWeekClick(ClockWeekModelInfo clockweekmodelinfo)
	{
	    List list = new ArrayList();
	    Iterator iterator = activity.weekAdapter.weekList.iterator();
	    do
	    {
	        if (!iterator.hasNext())
	        {
	        	break;
	        }
	        ClockWeekModelInfo clockweekmodelinfo1 = (ClockWeekModelInfo)iterator.next();
	        if (clockweekmodelinfo1.isSel)
	        {
	        	list.add(Long.valueOf(TypeUtil.parseLong(Integer.valueOf(clockweekmodelinfo1.pos))));
	        }
	    } while (true);
	    
	    // The lookup assumes a weekList index is pos minus 1. With only day 3 selected, list is
	    // [3] and weekList.get(2) is checked, so a click on day 3 returns early while a click on
	    // day 5 goes on to select it.
	    if (list.size() > 0 && list.size() <= 1) //只剩一个选中的星期时不能再取消
		{
	    	List<ClockWeekModelInfo>	weekList	= activity.weekAdapter.weekList;
			if (weekList.get(((Long)list.get(0)).intValue() - 1).pos == clockweekmodelinfo.pos)
	        {
				return;
	        }
		}
	    
	    activity.weekAdapter.toggle(clockweekmodelinfo);
	    // The same list object is cleared and refilled, so setWeeklyRepeat receives the selection
	    // as it stands after the toggle.
	    list.clear();
	    Iterator iterator1 = activity.weekAdapter.weekList.iterator();
	    do
	    {
	        if (!iterator1.hasNext())
	        {
	        	break;
	        }
	        ClockWeekModelInfo clockweekmodelinfo2 = (ClockWeekModelInfo)iterator1.next();
	        if (clockweekmodelinfo2.isSel)
	        {
	        	list.add(Long.valueOf(TypeUtil.parseLong(Integer.valueOf(clockweekmodelinfo2.pos))));
	        }
	    } while (true);
	    
	    activity.setWeeklyRepeat(list);
	}
}

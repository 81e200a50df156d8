/*
 * Shows a time picker built from hour, separator, optional AM/PM and minute wheels, and reports
 * how long is left until the picked time as text through TimeTextListener. setCalendar must come
 * first: it stores the caller's Calendar, records its date, builds the wheels and sends the first
 * text. Each selection listener calls setAlarmAfterView with a type code. That method writes the
 * picked hour or minute into the same Calendar, pins the date back to the recorded one, and turns
 * the gap to now into text. getTime reads the current wheel items.
 */
package com.syvitia.android.clock.ui.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 只有时间选择
 */
public class ClockSelTimeOneView extends RelativeLayout {

    /**
     * Kept by reference, so the hour, minute and date changes made in setAlarmAfterView show up in
     * the caller's Calendar.
     */
    private Calendar calendar;

    private int year, month, day;   //  记录 Calendar中的 原始(开始)的 年月日，  使calendar.set(year,month,day);  不改变 calendar的 年月日


    /**
     * -1 means not yet computed. Only the first build derives hourIndex from the calendar, so a
     * later setCalendar keeps the earlier hour index, while minuteIndex is recomputed every time.
     */
    private int hourIndex = -1, minuteIndex = -1;
    private WheelView hourWheel;
    private WheelView separatorWheel;

    private ArrayList<String> hourItems = new ArrayList<>();
    private ArrayList<String> separatorItems = new ArrayList<>();
    private ArrayList<String> amPmItems = new ArrayList<>();
    private ArrayList<String> minuteItems = new ArrayList<>();

    private WheelView amPmWheel;        //上午下午
    private int amPmPosition;
    boolean is24Hour = true;
    private boolean touchDisabled;

	private TimeTextListener callback;

    public ClockSelTimeOneView(Context context) {
        super(context);
        init();
    }

    public ClockSelTimeOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockSelTimeOneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Chinese app languages get their own layout. Both layouts must hold the wv_hour, wv_sp,
        // wv_ap and wv_minute views that the init methods look up.
        if (ConfigMng.getAppLanguage().equals("zh_CN") || ConfigMng.getAppLanguage().equals("zh_TW") ||
                ConfigMng.getAppLanguage().equals("zh_HK")) {
            inflate(getContext(), R.layout.item_select_time1_cn, this);
        } else {
            inflate(getContext(), R.layout.item_select_time1, this);
        }

    }

    /**
     * Builds the hour wheel first because it decides 12- or 24-hour mode, which the AM/PM wheel
     * depends on. Then it shows the first countdown text. The touchDisabled flag is read only while
     * the wheels are built here.
     */
    public final void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        year = this.calendar.get(Calendar.YEAR);
        month = this.calendar.get(Calendar.MONTH);
        day = this.calendar.get(Calendar.DAY_OF_MONTH);
        initHourWheel();
        initSeparatorWheel();
        initAmPmWheel();
        initMinuteWheel();
        //设置闹钟提示
        setAlarmAfterView(1);
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    private void initHourWheel() {
        hourWheel = (WheelView) findViewById(R.id.wv_hour);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int h = ClockHelper.getHourFormat(getContext());

        // Items run 00..23 in 24-hour mode and 01..12 in 12-hour mode. So an item's index is the
        // hour in 24-hour mode and the hour minus one in 12-hour mode.
        int s = 0;
        int e = 23;
        //检测系统是否为12小时或24小时制
        if (h == 12) {
            is24Hour = false;
            s = 1;
            e = 12;
        }
        for (int i = s; i <= e; i++) {
            if (i < 10) {
                hourItems.add(String.valueOf("0" + i));
            } else {
                hourItems.add(String.valueOf(i));
            }
        }
        if (hourIndex < 0) {
            if (is24Hour) {
                hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
            } else {
                // Maps the 0-23 hour onto the 01..12 list. Midnight and noon both select index 11,
                // item "12"; 15:00 gives HOUR 3 and index 2, item "03"; 9:00 gives index 8. The
                // AM/PM wheel keeps the half of the day.
                if (hour == 12) {
                    hourIndex = 11;
                } else if (hour == 0) {
                    hourIndex = 11;
                } else if (hour > 12) {
                    hourIndex = calendar.get(Calendar.HOUR) - 1;
                } else {
                    hourIndex = hour - 1;
                }
            }
        }
        hourWheel.setTouchDisabled(touchDisabled);
        hourWheel.setData(hourItems, hourIndex);
        hourWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                setAlarmAfterView(1);
            }
        });
    }


    private void initSeparatorWheel() {
        separatorWheel = (WheelView) findViewById(R.id.wv_sp);

        separatorItems.add(":");

        separatorWheel.setData(separatorItems, 0);
    }


    private void initMinuteWheel() {
        minuteWheel = (WheelView) findViewById(R.id.wv_minute);
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteItems.add(String.valueOf("0" + i));
            } else {
                minuteItems.add(String.valueOf(i));
            }
        }
        minuteIndex = calendar.get(Calendar.MINUTE);
        minuteWheel.setTouchDisabled(touchDisabled);
        minuteWheel.setData(minuteItems, minuteIndex);
        minuteWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                //设置闹钟提示 参数type 0 上午下午，1 小时，2 分钟
                setAlarmAfterView(2);
            }
        });
    }


    private void initAmPmWheel() {
        amPmWheel = (WheelView) findViewById(R.id.wv_ap);
        if (!is24Hour) {
            amPmWheel.setVisibility(VISIBLE);
            // Item order must match Calendar.AM_PM (0 AM, 1 PM), because that value is the
            // starting position and setAlarmAfterView treats position 1 as afternoon.
            amPmItems.add(getResources().getString(R.string.alarm_txt_morning));
            amPmItems.add(getResources().getString(R.string.alarm_txt_afternoon));
            amPmPosition = calendar.get(Calendar.AM_PM);
            amPmWheel.setTouchDisabled(touchDisabled);
            amPmWheel.setData(amPmItems, amPmPosition);
            amPmWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int selectedIndex, String item) {
                    //设置闹钟提示 参数type 0 上午下午，1 小时，2 分钟
                    setAlarmAfterView(0);
                }
            });
        } else {
            amPmWheel.setVisibility(GONE);
        }
    }

    /**
     * 设置提示文本
     *
     * @param type 0 上午下午，1 小时，2 分钟
     */
    public void setAlarmAfterView(int type) {
        // Type 0 comes only from the AM/PM wheel, which only has a listener in 12-hour mode, so it
        // skips the is24Hour check that type 1 needs.
        Calendar curCal = Calendar.getInstance();
        if (type == 0) {
            int newHour = TypeUtil.parseInt(hourWheel.getSelectedItem());
            // With PM, 12 stays 12 and 1..11 become 13..23. With AM, 12 becomes 0. So 12 AM is
            // 00:00 and 12 PM is 12:00.
            if (amPmWheel.getSelectedPosition() == 1) {
                newHour = newHour == 12 ? 12 : newHour + 12;
                newHour = newHour >= 24 ? 0 : newHour;
            } else {
                if (newHour == 12) {
                    newHour = 0;
                }
            }
            calendar.set(Calendar.HOUR_OF_DAY, newHour);
        } else if (type == 1) {
            int newHour = TypeUtil.parseInt(hourWheel.getSelectedItem());
            if (!is24Hour && amPmWheel.getSelectedPosition() == 1) {
                newHour = newHour == 12 ? 12 : newHour + 12;
                newHour = newHour >= 24 ? 0 : newHour;
            } else {
                if (!is24Hour && newHour == 12) {
                    newHour = 0;
                }
            }
            calendar.set(Calendar.HOUR_OF_DAY, newHour);
        } else if (type == 2) {
            int newMinute = Integer.parseInt(minuteWheel.getSelectedItem());
            calendar.set(Calendar.MINUTE, newMinute);
        }

        // Restores the date recorded in setCalendar, so only the time of day changes between
        // calls.
        calendar.set(year, month, day);
        long ms = 0;
        // When the picked moment is not after now, the gap is measured from the same moment one
        // day earlier. For example, now 10:00 and picked 09:30 on the same date gives 23 h 30 min.
        if (calendar.getTimeInMillis() > curCal.getTimeInMillis()) {
            ms = calendar.getTimeInMillis() - curCal.getTimeInMillis();
        } else {
            curCal.add(Calendar.DAY_OF_MONTH, -1);
            ms = calendar.getTimeInMillis() - curCal.getTimeInMillis();
        }
        // Each unit counts the whole gap, so remainders come by subtraction. A gap of 1 day 2 h 5
        // min gives day 1, hour 26, min 1565, shown as 1, 2 and 5.
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = ms / (1000 * 60 * 60);
        long min = ms / (1000 * 60);
        String txtAfter;
        // Shows the largest non-zero unit with the smaller ones. With no whole minute left, the
        // text is alarm_txt_after3.
        if (day > 0) {
            txtAfter = getResources().getString(R.string.alarm_txt_after2, String.valueOf(day), String.valueOf(hour - (24 * day)), String.valueOf(min - (60 * hour)));
        } else if (hour > 0) {
            txtAfter = getResources().getString(R.string.alarm_txt_after1, String.valueOf(hour), String.valueOf(min - (60 * hour)));
        } else if (min > 0) {
            txtAfter = getResources().getString(R.string.alarm_txt_after, String.valueOf(min));
        } else {
            long sec = ms / 1000;
            if (sec < 60) {
                txtAfter = getResources().getString(R.string.alarm_txt_after3);
            } else {
                txtAfter = "";
            }
        }
		if(callback != null) {
			callback.onAlarmTextChanged(txtAfter);
		}
    }

	private WheelView minuteWheel;

	/**
	 * 返回选中的时间：上午下午（可见时）、小时、分钟
	 */
    public List<String> getTime() {
		// Holds three items (AM/PM text, hour, minute) when the AM/PM wheel is visible, as in
		// 12-hour mode, and two otherwise.
		List<String> list = new ArrayList<>();
		if (amPmWheel.getVisibility() == VISIBLE) {
			list.add(amPmWheel.getSelectedItem());
		}
		list.add(hourWheel.getSelectedItem());
		list.add(minuteWheel.getSelectedItem());
		return list;
	}

	public void setCallListener(TimeTextListener callback) {
		this.callback = callback;
	}

	/**
	 * Receives the text on every wheel change and once from setCalendar. It must be registered
	 * before setCalendar to get that first text.
	 */
	public interface TimeTextListener {
		void onAlarmTextChanged(String text);
	}
}

/*
 * Shows month and day wheels, split by a one-item colon wheel, for picking a month and day from a
 * starting Calendar. setCalendar builds the month wheel, then the separator, then the day wheel,
 * and getTime returns null until it has run. Changing the month rebuilds the day list to that
 * month's length and pulls a day that no longer exists back to the month's last day. No year is
 * involved, so February always gets 29 days.
 */
package com.syvitia.android.clock.ui.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.utils.ClockHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选日期
 *
 */
public class ClockSelDateDialogView extends RelativeLayout {

    private Calendar calendar;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView separatorWheel;
    private int selectedMonth = -1;
    /**
     * Zero-based day-wheel row, updated by the day listener and clamped by the month listener.
     */
    private int selectedDay = -1;

    private ArrayList<String>   monthItems      = new ArrayList<>();
    private ArrayList<String>   separatorItems  = new ArrayList<>();
    private ArrayList<String>   dayItems        = new ArrayList<>();

    public ClockSelDateDialogView(Context context) {
        super(context);
        init();
    }

    public ClockSelDateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockSelDateDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_select_time2_dialog, this);
    }

    public final void setCalendar(Calendar cal) {
        calendar = cal;
        initMonthWheel();
        initSeparatorWheel();
        initDayWheel();
    }

    /**
     * Months with 31 and with 30 days, stored as strings to match String.valueOf of a month
     * number; any other month (February) gets 29.
     */
    String[] longMonths = new String[] { "1", "3", "5", "7", "8", "10", "12" };
    String[] shortMonths = new String[] { "4", "6", "9", "11" };

    final List<String> longMonthList = Arrays.asList(longMonths);
    final List<String> shortMonthList = Arrays.asList(shortMonths);

    private void initMonthWheel() {
        monthWheel = (WheelView) findViewById(R.id.wv_month);
        for (int i = 1; i <= 12; i++) {
            monthItems.add(ClockHelper.padTwoDigits(i));
        }
        // Calendar.MONTH is zero-based, matching this list, where row 0 holds "01".
        selectedMonth = calendar.get(Calendar.MONTH);
        monthWheel.setData(monthItems, selectedMonth);
        monthWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i, String value) {
                dayItems.clear();
                // The wheel row i is zero-based, so i + 1 is the month number.
                int selectedMonth = i + 1;
                int maxDays = 29;
                if(longMonthList.contains(String.valueOf(selectedMonth))) {
                    maxDays = 31;
                } else {
                    if(shortMonthList.contains(String.valueOf(selectedMonth))) {
                        maxDays = 30;
                        // Row 30 is day 31, which 30-day months lack, so it becomes row 29:
                        // picking day 31 and then April shows day 30.
                        if(dayWheel.getSelectedPosition() > 29) {
                            selectedDay = 29;
                        }
                    } else {
                        // February keeps 29 rows, so rows 29 and 30 fall back to row 28 (day 29);
                        // 31-day months keep the last selection.
                        if(dayWheel.getSelectedPosition() > 28) {
                            selectedDay = 28;
                        }
                    }
                }
                for (int day = 1; day <= maxDays; day++) {
                    dayItems.add(ClockHelper.padTwoDigits(day));
                }
                // dayWheel is assigned by initDayWheel, which setCalendar runs after this method.
                dayWheel.setData(dayItems, selectedDay);
            }
        });
    }

    private void initDayWheel() {
        dayWheel = (WheelView) findViewById(R.id.wv_day);
        // Calendar.DATE is one-based, so subtracting 1 gives the day's row.
        selectedDay = calendar.get(Calendar.DATE) - 1;
        int selectedMonth = calendar.get(Calendar.MONTH) + 1;
        int maxDays = 29;
        if(longMonthList.contains(String.valueOf(selectedMonth))) {
            maxDays = 31;
        } else {
            if(shortMonthList.contains(String.valueOf(selectedMonth))) {
                maxDays = 30;
            }
        }
        for (int i = 1; i <= maxDays; i++) {
            dayItems.add(ClockHelper.padTwoDigits(i));
        }
        dayWheel.setData(dayItems, selectedDay);
        dayWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i, String value) {
                selectedDay = i;
            }
        });
    }

    private void initSeparatorWheel() {
        separatorWheel = (WheelView) findViewById(R.id.wv_sp);
        separatorItems.add(":");
        separatorWheel.setData(separatorItems, 0);
    }

    /**
     * The month comes back as its zero-based row, for example "0" for January, and the day as
     * one-based, for example "15".
     */
    public List<String> getTime() {
        if (monthWheel != null) {
            List<String> list = new ArrayList<>();
            list.add(String.valueOf(monthWheel.getSelectedPosition()));
            list.add(String.valueOf(dayWheel.getSelectedPosition() + 1));
            return list;
        }
        return null;
    }

}

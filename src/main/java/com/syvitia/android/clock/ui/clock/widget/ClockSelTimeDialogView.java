/*
 * Shows hour, colon and minute wheels, plus an AM/PM wheel when the device uses 12-hour time, all
 * preselected from a Calendar. setTime builds the hour wheel first because that step decides
 * use24Hour, which initAmPmWheel then reads to show or hide the AM/PM wheel. getTime returns the
 * selected texts in display order for the caller to interpret.
 */
package com.syvitia.android.clock.ui.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.utils.ClockHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选时间
 *
 */
public class ClockSelTimeDialogView extends RelativeLayout {

    private Calendar calendar;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView separatorWheel;
    private WheelView amPmWheel;
    /**
     * -1 means not yet chosen; initHourWheel derives it from the calendar only while it is
     * negative.
     */
    private int hourIndex = -1;
    private int minuteIndex = -1;
    private int amPmIndex;

    private ArrayList<String> hourItems = new ArrayList<>();
    private ArrayList<String> separatorItems = new ArrayList<>();
    private ArrayList<String> amPmItems = new ArrayList<>();
    private ArrayList<String> minuteItems = new ArrayList<>();
    /**
     * Stays true unless ClockHelper.getHourFormat reports 12.
     */
    boolean use24Hour = true;


    public ClockSelTimeDialogView(Context context) {
        super(context);
        init();
    }

    public ClockSelTimeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockSelTimeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_select_time1_dialog, this);
    }

    public final void setTime(int window, Calendar cal) {
        // Must run before getTime, which reads the wheels set up here.
        calendar = cal;
        initHourWheel();
        initSeparatorWheel();
        initAmPmWheel();
        initMinuteWheel();
    }

    private void initHourWheel() {
        hourWheel = (WheelView) findViewById(R.id.wv_hour);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hourFormat = ClockHelper.getHourFormat(getContext());
        int startHour = 0;
        int endHour = 23;
        if (hourFormat == 12) {
            use24Hour = false;
            startHour = 1;
            endHour = 12;
        }
        // Builds "00" to "23" in 24-hour mode or "01" to "12" in 12-hour mode, zero-padding hours
        // below 10.
        for (int i = startHour; i <= endHour; i++) {
            if(i < 10) {
                hourItems.add(String.valueOf("0" + i));
            }else {
                hourItems.add(String.valueOf(i));
            }
        }
        if (hourIndex < 0) {
            if (use24Hour) {
                // In 24-hour mode the list starts at "00", so the row equals HOUR_OF_DAY.
                hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
            } else {
                // Maps HOUR_OF_DAY to a row of the "01" to "12" list. Noon and midnight both go to
                // row 11 ("12"). Afternoon hours use Calendar.HOUR - 1, so 15 gives HOUR 3 and row
                // 2 ("03"). Morning hours use hour - 1, so 9 gives row 8.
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
        hourWheel.setData(hourItems, hourIndex);
        hourWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i, String value) {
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
            if(i < 10) {
                minuteItems.add("0" + i);
            }else {
                minuteItems.add(String.valueOf(i));
            }
        }
        // The list runs from "00" to "59", so each minute is its own row.
        minuteIndex = calendar.get(Calendar.MINUTE);
        minuteWheel.setData(minuteItems, minuteIndex);
        minuteWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i, String value) {
            }
        });
    }

    private void initAmPmWheel() {
        amPmWheel = (WheelView) findViewById(R.id.wv_ap);
        if (!use24Hour) {
            amPmWheel.setVisibility(VISIBLE);
            amPmItems.add(getResources().getString(R.string.alarm_txt_morning));
            amPmItems.add(getResources().getString(R.string.alarm_txt_afternoon));
            // AM_PM is 0 before noon and 1 after, matching the order of the two labels added
            // above.
            amPmIndex = calendar.get(Calendar.AM_PM);
            amPmWheel.setData(amPmItems, amPmIndex);
            amPmWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(int i, String value) {
                }
            });
        } else {
            amPmWheel.setVisibility(GONE);
        }
    }

    /**
     * Returns [AM/PM label, hour, minute] in 12-hour mode and [hour, minute] in 24-hour mode, for
     * example ["09", "05"]. Whether the AM/PM entry is included depends on the wheel's visibility,
     * which initAmPmWheel sets.
     */
    public List<String> getTime() {
        List<String> list = new ArrayList<>();
        if (amPmWheel.getVisibility() == View.VISIBLE) {
            list.add(amPmWheel.getSelectedItem());
        }
        list.add(hourWheel.getSelectedItem());
        list.add(minuteWheel.getSelectedItem());
        return list;
    }

}

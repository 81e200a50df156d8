/*
 * Shows a year, month and day picker made of three wheels and reports the selection through
 * OnDateSelectedListener. setCalendar builds the year wheel first, because February's length in
 * the day wheel reads the selected year. The year and month listeners rebuild the day list to fit
 * the month and pull dayIndex back when the old day no longer exists. Every listener, and
 * setCalendar, reports the year text, the zero-based month position and the one-based day, the
 * same three values getTime returns.
 */
package com.syvitia.android.clock.ui.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ClockSelYearDateDialogView extends RelativeLayout {

	private Calendar calendar;

	/**
	 * dayIndex is shared state. initDayWheel and the day listener set it, and the year and month
	 * listeners reuse it as the selection when they rebuild the day list.
	 */
	private int yearIndex = -1, monthIndex = -1, dayIndex = -1;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	private ArrayList<String> yearItems = new ArrayList<>();
	private ArrayList<String> monthItems = new ArrayList<>();
	private ArrayList<String> dayItems = new ArrayList<>();

	private boolean yearHidden;
	private OnDateSelectedListener callback;

	public ClockSelYearDateDialogView(Context context) {
		super(context);
		init();
	}

	public ClockSelYearDateDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClockSelYearDateDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.item_select_time3_dialog, this);
	}

	/**
	 * 是否隐藏年份选择器
	 *
	 * @param yearHidden
	 */
	public final void setCalendarHideYear(Calendar calendar, boolean yearHidden) {
		// The wheel can only be hidden after setCalendar has looked it up. A hidden year wheel
		// still holds a selected year, which is reported and used for February.
		this.yearHidden = yearHidden;
		setCalendar(calendar);
		if (this.yearHidden) {
			yearWheel.setVisibility(GONE);
		}
	}

	public final void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		initYearWheel();
		initMonthWheel();
		initDayWheel();
		if (callback != null) {
			callback.onDateSelected(String.valueOf(yearWheel.getSelectedItem()),
					String.valueOf(monthWheel.getSelectedPosition()),
					String.valueOf(dayWheel.getSelectedPosition() + 1));
		}
	}

	private void initYearWheel() {
		yearWheel = (WheelView) findViewById(R.id.wv_year);
		//默认显示6年 （包含当前年份）
		int year = TypeUtil.parseInt(DateFormatUtil.formatYear(System.currentTimeMillis() / 1000));
		int curYear = calendar.get(Calendar.YEAR);
		for (int i = 0; i < 6; i++) {
			yearItems.add(String.valueOf(year + i));
			if (curYear == (year + i)) {
				yearIndex = i;
			}
		}
		yearWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedIndex, String item) {
				String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
				List longMonthList = Arrays.asList(longMonths);
				String[] shortMonths = {"4", "6", "9", "11"};
				List shortMonthList = Arrays.asList(shortMonths);
				int monthIndex = monthWheel.getSelectedPosition() + 1;
				dayItems.clear();
				// Starts at 29, the leap-year February length; only the common-year branch lowers
				// it to 28.
				int maxDay = 29;
				if (longMonthList.contains(String.valueOf(monthIndex))) {
					maxDay = 31;
				} else if (shortMonthList.contains(String.valueOf(monthIndex))) {
					if (dayWheel.getSelectedPosition() > 29) {
						dayIndex = 29;
					}
					maxDay = 30;
				} else {
					// A year change only alters February. Going from a leap year with the 29th
					// selected to a common year moves dayIndex from 28 to 27, the 28th.
					boolean isLeapYear = ((TypeUtil.parseInt(yearWheel.getSelectedItem()) % 4 == 0) && (TypeUtil.parseInt(yearWheel.getSelectedItem()) % 100 != 0)) || (TypeUtil.parseInt(yearWheel.getSelectedItem()) % 400 == 0);
					if (isLeapYear) {
						if (dayWheel.getSelectedPosition() > 28) {
							dayIndex = 28;
						}
					} else {
						if (dayWheel.getSelectedPosition() > 27) {
							dayIndex = 27;
						}
						maxDay = 28;
					}
				}
				for (int i = 1; i <= maxDay; i++) {
					dayItems.add(ClockHelper.padTwoDigits(i));
				}
				// If the old day still fits, dayIndex keeps its earlier value, so the selected day
				// survives the rebuild.
				dayWheel.setData(dayItems, dayIndex);
				if (callback != null) {
					callback.onDateSelected(String.valueOf(yearWheel.getSelectedItem()),
							String.valueOf(monthWheel.getSelectedPosition()),
							String.valueOf(dayWheel.getSelectedPosition() + 1));
				}
			}
		});
		yearWheel.setData(yearItems, yearIndex);
	}

	private void initMonthWheel() {
		monthWheel = (WheelView) findViewById(R.id.wv_month);
		for (int i = 1; i <= 12; i++) {
			monthItems.add(ClockHelper.padTwoDigits(i));
		}
		// Calendar.MONTH is zero-based, matching the index in the 01..12 list. The callback also
		// sends this position, not the month number.
		monthIndex = calendar.get(Calendar.MONTH);
		monthWheel.setData(monthItems, monthIndex);
		monthWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedIndex, String item) {
				String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
				List longMonthList = Arrays.asList(longMonths);
				String[] shortMonths = {"4", "6", "9", "11"};
				List shortMonthList = Arrays.asList(shortMonths);
				// Example: with the 31st selected (position 30), moving to June clamps dayIndex to
				// 29, the 30th. Moving to July keeps position 30 within 31 items.
				int monthIndex = selectedIndex + 1;
				dayItems.clear();
				int maxDay = 29;

				if (longMonthList.contains(String.valueOf(monthIndex))) {
					maxDay = 31;
				} else if (shortMonthList.contains(String.valueOf(monthIndex))) {
					if (dayWheel.getSelectedPosition() > 29) {
						dayIndex = 29;
					}
					maxDay = 30;
				} else {
					boolean isLeapYear = ((TypeUtil.parseInt(yearWheel.getSelectedItem()) % 4 == 0) && (TypeUtil.parseInt(yearWheel.getSelectedItem()) % 100 != 0)) || (TypeUtil.parseInt(yearWheel.getSelectedItem()) % 400 == 0);
					if (isLeapYear) {
						if (dayWheel.getSelectedPosition() > 28) {
							dayIndex = 28;
						}
					} else {
						if (dayWheel.getSelectedPosition() > 27) {
							dayIndex = 27;
						}
						maxDay = 28;
					}
				}
				for (int i = 1; i <= maxDay; i++) {
					dayItems.add(ClockHelper.padTwoDigits(i));
				}
				dayWheel.setData(dayItems, dayIndex);
				if (callback != null) {
					callback.onDateSelected(String.valueOf(yearWheel.getSelectedItem()),
							String.valueOf(monthWheel.getSelectedPosition()),
							String.valueOf(dayWheel.getSelectedPosition() + 1));
				}
			}
		});
	}


	private void initDayWheel() {
		dayWheel = (WheelView) findViewById(R.id.wv_day);
		// DAY_OF_MONTH is one-based while the list starts at 01, hence the minus one. The month
		// comes from the calendar here. February reads the year wheel, so initYearWheel must have
		// run first.
		dayIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		final String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
		List<String> longMonthList = Arrays.asList(longMonths);
		final String[] shortMonths = {"4", "6", "9", "11"};
		List<String> shortMonthList = Arrays.asList(shortMonths);
		int month = calendar.get(Calendar.MONTH) + 1;
		final int maxDay;
		if (longMonthList.contains(String.valueOf(month))) {
			maxDay = 31;
		} else if (shortMonthList.contains(String.valueOf(month))) {
			maxDay = 30;
		} else {
			// February gets 29 items in a leap year and 28 otherwise.
			boolean isLeapYear = ((TypeUtil.parseInt(yearWheel.getSelectedItem()) % 4 == 0) && (TypeUtil.parseInt(yearWheel.getSelectedItem()) % 100 != 0)) || (TypeUtil.parseInt(yearWheel.getSelectedItem()) % 400 == 0);
			maxDay = isLeapYear ? 29 : 28;
		}
		for (int i = 1; i <= maxDay; i++) {
			dayItems.add(ClockHelper.padTwoDigits(i));
		}

		dayWheel.setData(dayItems, dayIndex);
		dayWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedIndex, String item) {
				// Recording the position lets the year and month listeners keep this day when they
				// rebuild the list.
				dayIndex = selectedIndex;
				if (callback != null) {
					callback.onDateSelected(String.valueOf(yearWheel.getSelectedItem()),
							String.valueOf(monthWheel.getSelectedPosition()),
							String.valueOf(dayWheel.getSelectedPosition() + 1));
				}
			}
		});
	}

	public interface OnDateSelectedListener {
		void onDateSelected(String yearString, String monthString, String dayString);
	}


	/**
	 * 返回选中的年份、月份位置和日期，未初始化时返回 null
	 */
	public List<String> getTime() {
		// yearWheel is assigned only in setCalendar, so null means nothing has been built yet.
		if (yearWheel != null) {
			List<String> list = new ArrayList<>();
			list.add(String.valueOf(yearWheel.getSelectedItem()));
			list.add(String.valueOf(monthWheel.getSelectedPosition()));
			list.add(String.valueOf(dayWheel.getSelectedPosition() + 1));
			return list;
		} else {
			return null;
		}
	}

	public void setSelectedCallback(OnDateSelectedListener callback) {
		this.callback = callback;
	}
}

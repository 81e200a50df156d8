/*
 * Applies an edited time from TimePickerDialog to one existing entry of the activity's time lists,
 * then rebuilds that list's rows. The Calendar given at construction is changed in place and its
 * millis are stored in the entry, so the entry keeps whatever year, and without a date list
 * whatever month and day, the calendar already held. Only the indexed callback does work;
 * onTimeConfirmed is empty.
 */
package com.syvitia.android.clock.ui.clock;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.dialog.TimePickerDialog;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class CalendarTimePickListener implements TimePickerDialog.TimePickListener {
    CalendarTimePickListener(ClockRmActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onTimeConfirmedWithIndex(List<String> timeList, List<String> dateList, int index, int selectType) {
        int hour;
        int minute;
        // 12-hour picker gives [am/pm, hour, minute], 24-hour picker gives [hour, minute]
        if (timeList.size() > 2) {
            // For hour strings 1 to 12 the result lands in 0..23: the afternoon label with 3 gives
            // 15, afternoon with 12 stays 12, and any other label with 12 gives 0.
            if (timeList.get(0).equals(activity.getResources().getString(R.string.alarm_txt_afternoon))) {
                if (TypeUtil.parseInt(timeList.get(1)) == 12) {
                    hour = 12;
                } else {
                    hour = TypeUtil.parseInt(timeList.get(1)) + 12;
                }
            } else if (TypeUtil.parseInt(timeList.get(1)) == 12) {
                hour = 0;
            } else {
                hour = TypeUtil.parseInt(timeList.get(1));
            }

            minute = TypeUtil.parseInt(timeList.get(2));
        } else {
            hour = TypeUtil.parseInt(timeList.get(0));
            minute = TypeUtil.parseInt(timeList.get(1));
        }

        // With no date list only the time fields change, so the calendar's current month and day
        // are kept.
        if (dateList != null) {
            int month = TypeUtil.parseInt(dateList.get(0));
            int day = TypeUtil.parseInt(dateList.get(1));
            // Fields 2 and 5 are Calendar.MONTH and DAY_OF_MONTH; the parsed values are set as
            // given.
            calendar.set(2, month);
            calendar.set(5, day);
        }

        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing the last two
        // makes the stored millis fall exactly on the minute.
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // selectType 2 edits timeInfoList shown in dayMoreLayout; any other value edits
        // daysTimeInfoList shown in daysMoreLayout.
        if (selectType == 2) {
            ((TimeInfo) activity.timeInfoList.get(index)).setHour(hour);
            ((TimeInfo) activity.timeInfoList.get(index)).setMinute(minute);
            ((TimeInfo) activity.timeInfoList.get(index)).setTimeInMillis(calendar.getTimeInMillis());
            // Sorting can move the edited entry, so every row is removed and re-added with its new
            // position as index.
            Collections.sort(activity.timeInfoList);
            activity.dayMoreLayout.removeAllViews();

            for (int t = 0; t < activity.timeInfoList.size(); ++t) {
                activity.addTimeView(activity.timeInfoList.get(t), t, 2);
            }
        } else {
            ((TimeInfo) activity.daysTimeInfoList.get(index)).setHour(hour);
            ((TimeInfo) activity.daysTimeInfoList.get(index)).setMinute(minute);
            ((TimeInfo) activity.daysTimeInfoList.get(index)).setTimeInMillis(calendar.getTimeInMillis());
            Collections.sort(activity.daysTimeInfoList);
            activity.daysMoreLayout.removeAllViews();

            for (int t = 0; t < activity.daysTimeInfoList.size(); ++t) {
                activity.addTimeView(activity.daysTimeInfoList.get(t), t, 3);
            }
        }
    }

    @Override
    public void onTimeConfirmed(List<String> timeList, List<String> dateList) {
    }

    final ClockRmActivity activity;
    final Calendar calendar;
}

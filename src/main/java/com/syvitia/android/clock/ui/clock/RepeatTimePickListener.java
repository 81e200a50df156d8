/*
 * Adds a newly picked time to one of the activity's time lists, chosen by activity.modelType, and
 * redraws that list. Modes 1 and 2 append to timeInfoList after rejecting an hour and minute pair
 * already present, taking the timestamp from the activity's shared calendar; mode 3 appends a
 * dated entry to daysTimeInfoList with no duplicate check. Each branch sorts its list, rebuilds
 * every row through addTimeView, and hides the add-time control once the list holds ten or more
 * entries. Only onTimeConfirmed does work; the indexed callback is empty.
 */
package com.syvitia.android.clock.ui.clock;

import android.view.View;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.dialog.TimePickerDialog;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class RepeatTimePickListener implements TimePickerDialog.TimePickListener {
    RepeatTimePickListener(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeConfirmed(List<String> timeList, List<String> dateList) {
        // Mode 1 turns the single time on screen into a list: when the list is empty, the time
        // currently shown in hourStr, minuteStr and amPmStr is stored first, so the picked time
        // becomes the second entry.
        if (activity.modelType == 1) {
            if (activity.timeInfoList.size() == 0) {
                int hour;
                int minute;
                if (!activity.is24Hour) {
                    // Here any label other than the morning one counts as afternoon: afternoon 12
                    // gives 24, which the cap turns back to 12, and morning 12 gives 0.
                    if (!activity.getResources().getString(R.string.alarm_txt_morning).equals(activity.amPmStr)) {
                        hour = TypeUtil.parseInt(activity.hourStr) + 12;
                        if (hour >= 24) {
                            hour = 12;
                        }
                    } else {
                        hour = TypeUtil.parseInt(activity.hourStr);
                        if (hour == 12) {
                            hour = 0;
                        }
                    }

                    minute = TypeUtil.parseInt(activity.minuteStr);
                } else {
                    hour = TypeUtil.parseInt(activity.hourStr);
                    minute = TypeUtil.parseInt(activity.minuteStr);
                }

                // Only time fields are set, so the seed keeps the calendar's current date; seconds
                // and millis are zeroed so equal times give equal millis.
                activity.calendar.set(11, hour);
                activity.calendar.set(12, minute);
                activity.calendar.set(13, 0);
                activity.calendar.set(14, 0);
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(activity.calendar.getTimeInMillis());
                timeInfo.setHour(hour);
                timeInfo.setMinute(minute);
                activity.timeInfoList.add(timeInfo);
            }

            int hour;
            int minute;
            // 12-hour picker gives [am/pm, hour, minute], 24-hour picker gives [hour, minute]
            if (timeList.size() > 2) {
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

            // A time whose hour and minute pair already exists in the list is rejected with a
            // toast, and nothing is added.
            //判断是否重复
            for (int i = 0; i < activity.timeInfoList.size(); i++) {
                if (activity.timeInfoList.get(i).getHour() == hour && activity.timeInfoList.get(i).getMinute() == minute) {
                    //提示重复
                    ToastUtil.show(activity.getResources().getString(R.string.alarm_txt_note2));
                    return;
                }
            }

            activity.calendar.set(11, hour);
            activity.calendar.set(12, minute);
            activity.calendar.set(13, 0);
            activity.calendar.set(14, 0);
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.setTimeInMillis(activity.calendar.getTimeInMillis());
            timeInfo.setHour(hour);
            timeInfo.setMinute(minute);
            activity.timeInfoList.add(timeInfo);
            // Sorting, clearing dayMoreLayout and re-adding every row keeps the shown order and
            // row indices in step with the list.
            Collections.sort(activity.timeInfoList);
            activity.dayMoreLayout.removeAllViews();

            for (int i = 0; i < activity.timeInfoList.size(); ++i) {
                activity.addTimeView(activity.timeInfoList.get(i), i, 2);
            }

            // Switches the activity to repeat mode 2 after the add.
            activity.switchRepeatMode(2);
            // Ten is the limit kept by the UI: at ten or more entries the add control is hidden,
            // below ten it is shown again.
            if (activity.timeInfoList.size() >= 10) {
                activity.addTimeLayout.setVisibility(View.GONE);
            } else {
                activity.addTimeLayout.setVisibility(View.VISIBLE);
            }
        } else if (activity.modelType == 2) {
            int hour;
            int minute;
            if (timeList.size() > 2) {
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

            //判断是否重复
            for (int i = 0; i < activity.timeInfoList.size(); i++) {
                if (activity.timeInfoList.get(i).getHour() == hour && activity.timeInfoList.get(i).getMinute() == minute) {
                    //提示重复
                    ToastUtil.show(activity.getResources().getString(R.string.alarm_txt_note2));
                    return;
                }
            }

            activity.calendar.set(11, hour);
            activity.calendar.set(12, minute);
            activity.calendar.set(13, 0);
            activity.calendar.set(14, 0);
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.setTimeInMillis(activity.calendar.getTimeInMillis());
            timeInfo.setHour(hour);
            timeInfo.setMinute(minute);
            activity.timeInfoList.add(timeInfo);
            Collections.sort(activity.timeInfoList);
            activity.dayMoreLayout.removeAllViews();

            for (int i = 0; i < activity.timeInfoList.size(); ++i) {
                activity.addTimeView(activity.timeInfoList.get(i), i, 2);
            }

            if (activity.timeInfoList.size() >= 10) {
                activity.addTimeLayout.setVisibility(View.GONE);
            } else {
                activity.addTimeLayout.setVisibility(View.VISIBLE);
            }
        } else if (activity.modelType == 3) {
            // Mode 3 needs dateList: index 0 is parsed as the month and index 1 as the day.
            int month = TypeUtil.parseInt(dateList.get(0));
            int day = TypeUtil.parseInt(dateList.get(1));
            int hour;
            int minute;
            if (timeList.size() > 2) {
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

            // A fresh Calendar leaves activity.calendar untouched; field 1 is Calendar.YEAR, and
            // fixing it means entries' timestamps differ only by month, day, hour and minute.
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.set(1, 2020);
            dateCalendar.set(2, month);
            dateCalendar.set(5, day);
            dateCalendar.set(11, hour);
            dateCalendar.set(12, minute);
            dateCalendar.set(13, 0);
            dateCalendar.set(14, 0);
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.setTimeInMillis(dateCalendar.getTimeInMillis());
            timeInfo.setHour(hour);
            timeInfo.setMinute(minute);
            // No duplicate check runs in this mode, so the same date and time can be added twice.
            activity.daysTimeInfoList.add(timeInfo);
            Collections.sort(activity.daysTimeInfoList);
            activity.daysMoreLayout.removeAllViews();

            for (int i = 0; i < activity.daysTimeInfoList.size(); ++i) {
                activity.addTimeView(activity.daysTimeInfoList.get(i), i, 3);
            }

            // The limit counts daysTimeInfoList but toggles the same addTimeLayout the other modes
            // use.
            if (activity.daysTimeInfoList.size() >= 10) {
                activity.addTimeLayout.setVisibility(View.GONE);
            } else {
                activity.addTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTimeConfirmedWithIndex(List<String> timeList, List<String> dateList, int index, int selectType) {
    }

    final ClockRmActivity activity;
}

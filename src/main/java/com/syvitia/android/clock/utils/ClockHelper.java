package com.syvitia.android.clock.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.app.framework.util.permission.overlay.PermissionSettingsHelper;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Clock helpers shared by the screens, widgets and services: time and date texts, the next ring
 * of a repeat rule, ringtone lookup, math questions, task settings, screen wake and the overlay
 * window.
 *
 * Repeat types: 1 every day, 2 once (time[0] is the date in seconds), 3 weekly (Monday=1 to
 * Sunday=7), 4 monthly (days 1 to 31), 5 yearly (month and day of time[0]). Model type 3 clocks
 * carry their own date in each point's time (seconds). Times passed in seconds are named so.
 */
public final class ClockHelper {
    /** Ringtones of type 1 (ring) and type 2 (noisy); id 0 of each is shuffle. */
    private static final int RING_COUNT = 23;
    private static final int NOISY_COUNT = 7;
    private static final Random random = new Random();
    private static View floatView;

    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static String formatMinute(int minute) {
        return padTwoDigits(minute);
    }

    /** "HH:mm". */
    public static String formatHourMinute(int hour, int minute) {
        return padTwoDigits(hour) + ":" + padTwoDigits(minute);
    }

    /** "hh:mm" on the 12-hour clock: 0:05 gives "12:05", 13:30 gives "01:30". */
    public static String formatTime12(int hour, int minute) {
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return padTwoDigits(hour12) + ":" + padTwoDigits(minute);
    }

    /**
     * The time mode chosen in the settings ("key_show_time_mode": 12, 24, or 0 for the system's).
     */
    public static boolean is24HourFormat(Context context) {
        int mode = ConfigMng.getInstance().loadIntKey(ConfigMng.KEY_SHOW_TIME_MODE, 0);
        return mode == 0 ? DateFormat.is24HourFormat(context) : mode == 24;
    }

    public static int getHourFormat(Context context) {
        return is24HourFormat(context) ? 24 : 12;
    }

    /** The device's current offset from GMT, e.g. "GMT+08:00", usable with TimeZone.getTimeZone. */
    public static String getGmtOffsetString(boolean withPrefix, boolean withColon) {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String sign = minutes < 0 ? "-" : "+";
        minutes = Math.abs(minutes);
        return (withPrefix ? "GMT" : "") + sign + padTwoDigits(minutes / 60) + (withColon ? ":" : "")
                + padTwoDigits(minutes % 60);
    }

    /** The timezone id stored with new clock points: the GMT offset string. */
    public static String getTimeZoneId(boolean withPrefix, boolean withColon) {
        return getGmtOffsetString(withPrefix, withColon);
    }

    public static String formatCalendarDate(Context context, Calendar calendar, String timezone) {
        return formatDay(context, calendar.getTimeInMillis() / 1000L, true, timezone, false);
    }

    public static String formatDateTime(Context context, long seconds, boolean withYear) {
        return formatDay(context, seconds, withYear, "", false);
    }

    public static String formatDateTimeZone(Context context, long seconds, boolean withYear, String timezone) {
        return formatDay(context, seconds, withYear, timezone, false);
    }

    public static String formatYearDate(Context context, long seconds, boolean withYear, String timezone) {
        return formatDay(context, seconds, withYear, timezone, false);
    }

    /** "Today", "Tomorrow" or the date. */
    public static String formatRelativeDate(Context context, long seconds, boolean withYear) {
        return formatDay(context, seconds, withYear, "", true);
    }

    public static String formatRelativeDateZone(Context context, long seconds, boolean withYear, String timezone) {
        return formatDay(context, seconds, withYear, timezone, true);
    }

    public static String formatDayLabel(Context context, long seconds, boolean withYear, String timezone) {
        return formatDay(context, seconds, withYear, timezone, true);
    }

    public static String formatOnceDate(Context context, long seconds, boolean withYear, String timezone) {
        return formatDay(context, seconds, withYear, timezone, true);
    }

    /**
     * The day of a moment in the timezone ("" for the device's): the localised today or tomorrow
     * label when relative is set and it applies, otherwise the month and day, with the year if
     * asked.
     */
    private static String formatDay(Context context, long seconds, boolean withYear, String timezone, boolean relative) {
        Calendar day = calendarIn(timezone);
        day.setTimeInMillis(seconds * 1000L);
        if (relative) {
            Calendar today = calendarIn(timezone);
            if (isSameDay(day, today)) {
                return context.getResources().getString(R.string.index_txt_today);
            }
            today.add(Calendar.DATE, 1);
            if (isSameDay(day, today)) {
                return context.getResources().getString(R.string.index_txt_tomorrow);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), withYear ? "yMMMd" : "MMMd"), Locale.getDefault());
        format.setTimeZone(day.getTimeZone());
        return format.format(new Date(seconds * 1000L));
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar calendarIn(String timezone) {
        return TextUtils.isEmpty(timezone) ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timezone));
    }

    /**
     * The next ring in milliseconds of hour:minute under the repeat rule, read in the timezone
     * ("" for the device's). A once rule gives its date even when it has passed; 0 when no day
     * matches.
     */
    public static long getNextAlarmTime(ClockRepeatContent repeatContent, int repeatType, int hour, int minute, String timezone) {
        Calendar calendar = calendarIn(timezone);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (repeatType == 2) {
            Calendar date = calendarIn(timezone);
            date.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
            calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            return calendar.getTimeInMillis();
        }
        long now = System.currentTimeMillis();
        // Four years and a day reach every date, 29 February included.
        for (int i = 0; i <= 4 * 366; i++) {
            if (calendar.getTimeInMillis() > now && isRepeatDay(calendar, repeatContent, repeatType, timezone)) {
                return calendar.getTimeInMillis();
            }
            calendar.add(Calendar.DATE, 1);
        }
        return 0;
    }

    private static boolean isRepeatDay(Calendar day, ClockRepeatContent repeatContent, int repeatType, String timezone) {
        switch (repeatType) {
            case 3:
                // Calendar counts Sunday=1 to Saturday=7; the rule counts Monday=1 to Sunday=7.
                long weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                return repeatContent.getTime().contains(weekday);
            case 4:
                return repeatContent.getTime().contains((long) day.get(Calendar.DAY_OF_MONTH));
            case 5:
                Calendar date = calendarIn(timezone);
                date.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                return day.get(Calendar.MONTH) == date.get(Calendar.MONTH)
                        && day.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH);
            default:
                return true;
        }
    }

    /**
     * The next ring of a model type 3 point in milliseconds, as RemindAlarmHelper schedules it:
     * the stored date carries a fixed year and repeats yearly.
     */
    public static long getNextTriggerTime(ClockModelContentInfo info) {
        return RemindAlarmHelper.getYearlyDateTriggerTime(info);
    }

    /**
     * The next ring, or the snooze time when that is still ahead and comes first; 0 when the
     * ring has passed and no snooze is pending.
     */
    public static long getEffectiveRemindTime(LaterRemindInfo laterRemindInfo, ClockRepeatContent repeatContent,
                                              int repeatType, int hour, int minute, String timezone) {
        long remindTime = getNextAlarmTime(repeatContent, repeatType, hour, minute, timezone);
        long now = System.currentTimeMillis();
        boolean laterAhead = laterRemindInfo != null && laterRemindInfo.getLaterRemindTime() > now;
        if (remindTime <= now) {
            return laterAhead ? laterRemindInfo.getLaterRemindTime() : 0;
        }
        return laterAhead && laterRemindInfo.getLaterRemindTime() < remindTime ? laterRemindInfo.getLaterRemindTime() : remindTime;
    }

    private static long getPointTime(ClockModelContentInfo info, ClockRepeatContent repeatContent, int modelType, int repeatType) {
        if (modelType == 3) {
            return getNextTriggerTime(info);
        }
        return getNextAlarmTime(repeatContent, repeatType, info.getShow_hour(), info.getShow_minute(), info.getTimezone());
    }

    /**
     * Index of the time point that rings in the given order (1 next, 2 the one after); points
     * whose time has passed come after the others.
     */
    public static int findNextClockIndex(List<ClockModelContentInfo> list, ClockRepeatContent repeatContent, int order,
                                         int modelType, int repeatType) {
        final long now = System.currentTimeMillis();
        final long[] times = new long[list.size()];
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            times[i] = getPointTime(list.get(i), repeatContent, modelType, repeatType);
            indexes.add(i);
        }
        Collections.sort(indexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer left, Integer right) {
                boolean leftPast = times[left] <= now;
                boolean rightPast = times[right] <= now;
                if (leftPast != rightPast) {
                    return leftPast ? 1 : -1;
                }
                return Long.compare(times[left], times[right]);
            }
        });
        return indexes.get(Math.min(order, indexes.size()) - 1);
    }

    /**
     * Texts of one time point: [time, morning or afternoon label ("" in 24-hour mode), day of
     * its next ring (today, tomorrow or the date)].
     */
    public static List<String> buildClockItemTexts(Context context, int modelType, int repeatType, ClockModelContentInfo info,
                                                   ClockRepeatContent repeatContent, boolean is24Hour) {
        int hour = info.getShow_hour();
        int minute = info.getShow_minute();
        String amPm = "";
        if (!is24Hour) {
            amPm = context.getResources().getString(hour < 12 ? R.string.alarm_txt_morning : R.string.alarm_txt_afternoon);
        }
        long ringTime = getPointTime(info, repeatContent, modelType, repeatType);
        return new ArrayList<>(Arrays.asList(
                is24Hour ? formatHourMinute(hour, minute) : formatTime12(hour, minute),
                amPm,
                formatDay(context, ringTime / 1000L, false, info.getTimezone(), true)));
    }

    /**
     * Texts of the first (part 1) or second (part 2) line of a multi-time row: [time, morning or
     * afternoon label, note, day]. A clock that is on shows its next points in ring order, one
     * that is off its first points in list order.
     */
    public static List<String> buildClockTexts(List<ClockModelContentInfo> list, ClockRepeatContent repeatContent, int part,
                                               int switchValue, Context context, int modelType, int repeatType, boolean is24Hour) {
        int index = switchValue != 0 ? findNextClockIndex(list, repeatContent, part, modelType, repeatType) : part - 1;
        ClockModelContentInfo info = list.get(index);
        List<String> texts = buildClockItemTexts(context, modelType, repeatType, info, repeatContent, is24Hour);
        texts.add(2, TextUtils.isEmpty(info.getNote()) ? "" : info.getNote());
        return texts;
    }

    /**
     * Time left until the next ring, e.g. "1d 2h 5min", in the same units as the home header;
     * "" when the ring has passed.
     */
    public static String getRemainingText(Context context, ClockRepeatContent repeatContent, int repeatType,
                                          int hour, int minute, String timezone) {
        long left = getNextAlarmTime(repeatContent, repeatType, hour, minute, timezone) - System.currentTimeMillis();
        if (left < 0) {
            return "";
        }
        long day = left / (24 * 60 * 60 * 1000);
        long hours = left / (60 * 60 * 1000);
        long min = left / (60 * 1000);
        String dayText = context.getResources().getString(R.string.alarm_txt_day);
        String hourText = context.getResources().getString(R.string.alarm_txt_hour);
        String minuteText = context.getResources().getString(R.string.alarm_txt_minute);
        if (day > 0) {
            return day + dayText + " " + (hours - day * 24) + hourText + " " + (min - hours * 60) + minuteText;
        } else if (hours > 0) {
            return hours + hourText + " " + (min - hours * 60) + minuteText;
        } else if (min > 0) {
            return min + minuteText;
        }
        return context.getResources().getString(R.string.alarm_txt_less);
    }

    /**
     * Raw resource of a ringtone, looked up by name: "ring_<id>" for type 1, "noisy_<id>" for
     * type 2 (0 when there is none).
     */
    public static int getRingResId(int ringType, String ringId) {
        Context context = ClockCore.getInstance().getAppContext();
        String name = (ringType == 2 ? "noisy_" : "ring_") + ringId;
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    /** The ringtone's raw resource; id "0" (shuffle) or none picks a random one of the type. */
    public static int getRingtoneRawId(int ringType, String ringId) {
        if (TextUtils.isEmpty(ringId) || "0".equals(ringId)) {
            return getRandomRingtoneId(ringType);
        }
        return getRingResId(ringType, ringId);
    }

    public static int getRandomRingtoneId(int ringType) {
        int count = ringType == 2 ? NOISY_COUNT : RING_COUNT;
        return getRingResId(ringType, String.valueOf(random.nextInt(count) + 1));
    }

    /** Shown name of a ringtone: its type label and number, e.g. "Ring 3". */
    public static String getRingName(Context context, int ringType, String ringId) {
        return context.getResources().getString(ringType == 2 ? R.string.ring_txt_noisy : R.string.ring_txt_ring) + " " + ringId;
    }

    public static String getRingtoneName(Context context, int ringType, String ringId) {
        if (TextUtils.isEmpty(ringId) || "0".equals(ringId)) {
            return context.getResources().getString(R.string.ring_txt_shuffle);
        }
        return getRingName(context, ringType, ringId);
    }

    /**
     * A question for the math task and its answer, [question, answer], harder with difficulty
     * 1 to 5: "2+6", "2*9", "45+38", "150-111+35", "16*9+75".
     */
    public static List<String> generateMathQuestion(int difficulty) {
        int a;
        int b;
        int c;
        String question;
        int answer;
        switch (difficulty) {
            case 1:
                a = random.nextInt(9) + 1;
                b = random.nextInt(9) + 1;
                question = a + "+" + b;
                answer = a + b;
                break;
            case 3:
                a = random.nextInt(90) + 10;
                b = random.nextInt(90) + 10;
                question = a + "+" + b;
                answer = a + b;
                break;
            case 4:
                a = random.nextInt(100) + 100;
                b = random.nextInt(a - 99) + 100;
                c = random.nextInt(90) + 10;
                question = a + "-" + b + "+" + c;
                answer = a - b + c;
                break;
            case 5:
                a = random.nextInt(90) + 10;
                b = random.nextInt(8) + 2;
                c = random.nextInt(90) + 10;
                question = a + "*" + b + "+" + c;
                answer = a * b + c;
                break;
            default:
                a = random.nextInt(8) + 2;
                b = random.nextInt(8) + 2;
                question = a + "*" + b;
                answer = a * b;
                break;
        }
        return new ArrayList<>(Arrays.asList(question, String.valueOf(answer)));
    }

    /** Seconds a ringing task allows, from the task settings. */
    public static int getTaskTime() {
        return ConfigMng.getInstance().loadIntKey(ConfigMng.KEY_TASK_TIME, 40);
    }

    /** Whether the ring is muted while a task is being done, from the task settings. */
    public static boolean isTaskMuted() {
        return ConfigMng.getInstance().loadBooleanKey(ConfigMng.KEY_TASK_ISMUTE, true);
    }

    /** Whether the server marked the current user as new ("key_is_new_user_<uid>"). */
    public static boolean isNewUser() {
        AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
        String uid = accountInfo != null ? accountInfo.getUserId() : ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        return ConfigMng.getInstance().loadBooleanKey("key_is_new_user_" + uid, false);
    }

    /**
     * Once the overlay permission is granted, keeps a 1-pixel window above other apps so that the
     * system treats the app as visible and leaves its alarms running. Added once per process.
     */
    public static void showFloatWindow(Context context) {
        if (floatView != null || !PermissionSettingsHelper.canDrawOverlays(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        floatView = new View(appContext);
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
    }

    /**
     * Turns the screen on; the wake lock's ACQUIRE_CAUSES_WAKEUP does it at acquire, so it is
     * released at once. Failures are ignored.
     */
    public static void wakeUpScreen(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "clock:wakeup");
            wakeLock.acquire();
            wakeLock.release();
        } catch (Exception e) {
        }
    }
}

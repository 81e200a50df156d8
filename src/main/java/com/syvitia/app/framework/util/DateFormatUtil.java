package com.syvitia.app.framework.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats epoch seconds as day keys and clock texts. A timezone of "" means the default zone.
 */
public final class DateFormatUtil {

    private static String format(String pattern, long seconds, String timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        if (!TextUtils.isEmpty(timezone)) {
            sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return sdf.format(new Date(seconds * 1000L));
    }

    /**
     * Day key, for example "20200105".
     */
    public static String formatDay(long seconds) {
        return formatDate(seconds, "");
    }

    /**
     * Day key in the given zone, in the same form as formatDay.
     */
    public static String formatDate(long seconds, String timezone) {
        return format("yyyyMMdd", seconds, timezone);
    }

    /**
     * Hour key, for example "2020010507".
     */
    public static String formatHour(long seconds) {
        return format("yyyyMMddHH", seconds, "");
    }

    public static String formatDateTime(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds, "");
    }

    public static String formatYear(long seconds) {
        return format("yyyy", seconds, "");
    }

    /**
     * Time of day as digits only, for example "0705", for building remind ids.
     */
    public static String formatTimeKey(long seconds) {
        return format("HHmm", seconds, "");
    }

    /**
     * "07:05" style 24-hour time.
     */
    public static String formatTime(long seconds) {
        return formatTime(seconds, true, "");
    }

    /**
     * "07:05" style 12-hour time; callers add the morning or afternoon label.
     */
    public static String formatTime12(long seconds) {
        return formatTime(seconds, false, "");
    }

    public static String formatTime(long seconds, boolean is24Hour, String timezone) {
        return format(is24Hour ? "HH:mm" : "hh:mm", seconds, timezone);
    }

    /**
     * Date with year, followed by the time when the clock has a single time (model type 1).
     */
    public static String formatFullDate(long seconds, boolean is24Hour, boolean withTime, String timezone) {
        String date = format("yyyy-MM-dd", seconds, timezone);
        return withTime ? date + " " + formatTime(seconds, is24Hour, timezone) : date;
    }

    /**
     * Month and day, followed by the time when the clock has a single time (model type 1).
     */
    public static String formatMonthDay(long seconds, boolean is24Hour, boolean withTime, String timezone) {
        String date = format("MM-dd", seconds, timezone);
        return withTime ? date + " " + formatTime(seconds, is24Hour, timezone) : date;
    }

    public static String getHour(long seconds) {
        return format("HH", seconds, "");
    }

    public static String getMinute(long seconds) {
        return format("mm", seconds, "");
    }

    public static String getHourInZone(long seconds, String timezone) {
        return format("HH", seconds, timezone);
    }

    public static String getMinuteInZone(long seconds, String timezone) {
        return format("mm", seconds, timezone);
    }

    /**
     * Pads to two digits: 7 gives "07".
     */
    public static String formatTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * "AM" or "PM" for the given time.
     */
    public static String getAmPm(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    /**
     * "AM" or "PM" for the shown hour, or for the time when hour and minute are both -1 (not set).
     */
    public static String getAmPm(long seconds, int hour, int minute) {
        if (hour == -1 && minute == -1) {
            return getAmPm(seconds);
        }
        return hour < 12 ? "AM" : "PM";
    }
}

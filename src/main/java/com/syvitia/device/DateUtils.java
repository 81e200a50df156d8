/*
 * Returns today's date from the system clock as yyyy-MM-dd, with Locale.US keeping the digits
 * ASCII.
 */
package com.syvitia.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    // 获取当前的日期, 格式为年-月-日
    public static String today() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd" , Locale.US).format(date);
    }
}

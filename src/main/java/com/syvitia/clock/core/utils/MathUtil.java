/*
 * Small numeric helpers: inserting thousands separators into a digit string, formatting a birth
 * date, computing an age from year/month/day or a "yyyy-MM-dd" string against the current calendar
 * date, and abbreviating large counts with k or M.
 */
package com.syvitia.clock.core.utils;

import com.syvitia.device.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MathUtil {

	/**
	 * 以逗号作为千位分隔符
	 * @param number
	 * String
	 */
	public static String getNumBySplit(String number) {
		// Emits the leading nlen % 3 characters, then each group of three, with a comma between
		// groups. Example: "1234567" has g=1 and j=2, giving "1," then "234," then "567" =
		// "1,234,567"; "123456" has g=0 and gives "123,456". Strings of three characters or fewer
		// come back unchanged, and every character, digit or not, counts toward a group.
		String no = String.valueOf(number);
 
		int nlen = no.length();
		if (nlen > 3) {
			int j = nlen / 3;
			int g = nlen % 3;
			String str = "";
			if (g > 0) {
				str = no.substring(0, g) + ",";
			}
			for (int i = 0; i < j; i++) {
				if (i == j - 1) {
					str = str + no.substring(g + i * 3, g + i * 3 + 3);
				} else {
					str = str + no.substring(g + i * 3, g + i * 3 + 3) + ",";
				}
			}
			return str;
		}
		return no;
	}

    /**
     * Pads month and day to two digits, so month 6 and day 5 give "-06-05" after the year.
     */
    public static String getStrBirthDay(int year, int month, int day) {
        return String.format("%d-%02d-%02d", year, month, day);
    }
    /**
     * 根据年月日计算年龄，
     */
    public static int getAge(int birthYear, int birthMonth, int birthDay) {
        // Any zero component yields -1. Months are 1-based here, matching the +1 applied to
        // Calendar.MONTH. The year difference drops by one when this year's birthday has not come
        // yet: birth month 6 day 15 against today's month 6 day 10 subtracts one.
        if (birthYear == 0 || birthMonth == 0 || birthDay == 0) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH) + 1;
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        int age = curYear - birthYear;
        if (curMonth < birthMonth) {
            --age;
        } else if (curMonth == birthMonth && curDay < birthDay) {
            --age;
        }
        return age;
    }

	/**
	 * strBirthDay:yyyy-MM-dd
	 */
    public static int getAge(String strBirthDay) {
        if (strBirthDay == null) {
            return -1;// String is null.
        }
        Date birthDay;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Text that does not parse returns -1, and so does a birth date later than the current
            // time.
            birthDay = sdf.parse(strBirthDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(birthDay)) {
            Logger.debug("The birthDay is before Now.");
            return -1;
        }

        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH) + 1;
        int curDay = cal.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused for the birth date only after the current fields have been
        // read, since setTime overwrites them.
        cal.setTime(birthDay);
        int birthYear = cal.get(Calendar.YEAR);
        int birthMonth = cal.get(Calendar.MONTH) + 1;
        int birthDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        int age = curYear - birthYear;

        if (curMonth < birthMonth) {
            --age;
        } else if (curMonth == birthMonth && curDay < birthDayOfMonth) {
            --age;
        }
        return age;

    }

	/**
	* 
	* 数值的缩写显示
	* @param count eg: 123,456,789 -> last 3digit: 456 abbreviation is k, last 6digit: 456,789 abbreviation is M
	*/
    public static String getCountString(int count) {
        // Negative counts show "0". Values below 10000 are shown in full, so 9999 stays "9999";
        // 10000 to 999999 are divided by 1000 with truncation, so 12345 becomes "12k"; larger
        // values are divided by a million, so 2500000 becomes "2M".
        if (count < 0) {
            return "0";
        }
        String strCount;
        if (count < 10000) {
            strCount = String.valueOf(count);
        } else if (count < 1000000) {
            strCount = String.valueOf(count/1000) + "k";
        } else {
            strCount = String.valueOf(count/1000000) + "M";
        }
        return strCount;
    }
}

/*
 * Checks the trigger times that RemindAlarmHelper.scheduleClockAlarms sets for one clock across
 * repeat types and model types, reading them back from Robolectric's shadow AlarmManager. Each
 * case builds its clock points relative to a "now" fixed to the whole minute in setup, so the
 * expected times stay valid on any run date. The schedule helper cancels what the previous call
 * set, turns the given moments into model JSON, runs the scheduler and returns the trigger times;
 * at turns expected Calendars into the same millisecond form for comparison. Cases that depend on
 * a particular month or year pin Calendar.getInstance with a static Mockito mock instead of using
 * "now". One case goes further and saves a dated reminder, opens the home screen against the stub
 * server, and reads the countdown shown in the list.
 */
package com.syvitia.android.clock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.HomeJobsTest;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.clock.core.ClockCore;

import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.ClockServer;

/**
 * The next ring that RemindAlarmHelper.scheduleClockAlarms sets, by repeat type (1 daily, 2 one
 * date, 3 weekly, 4 monthly, 5 yearly) and model type (1 one time, 2 several times, 3 dated
 * times). The cases are chosen to hold on any day the tests run.
 */
@RunWith(RobolectricTestRunner.class)
public class NextRingRulesTest {
    private Context app;
    /**
     * Shadow of the system AlarmManager: every assertion reads the triggers that the scheduler
     * registered through it.
     */
    private ShadowAlarmManager alarms;
    /**
     * The start of the current minute; the expected triggers are built from it and compared to the
     * exact millisecond.
     */
    private Calendar now;

    @Before
    public void start() throws InterruptedException {
        app = FreshCore.start();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Waits out a minute's last seconds, so that the minute cannot roll over between fixing
        // "now" and the scheduler reading the clock; a point set one minute ahead would otherwise
        // already count as due.
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(500);
        }
        now = Calendar.getInstance();
        // Zeroed so that expected times fall on a whole minute, as the scheduler's triggers do for
        // these equality checks.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Works on a clone, so "now" is never moved; for example, shifted(Calendar.DATE, 1) is the
     * same minute tomorrow.
     */
    private Calendar shifted(int field, int amount) {
        Calendar c = (Calendar) now.clone();
        c.add(field, amount);
        return c;
    }

    /**
     * One model point as JSON: epoch seconds plus the hour and minute in the default zone, so
     * 09:05 gives show_hour 9 and show_minute 5.
     */
    private static String point(Calendar at) {
        return "{\"time\":" + at.getTimeInMillis() / 1000 + ",\"show_hour\":" + at.get(Calendar.HOUR_OF_DAY)
                + ",\"show_minute\":" + at.get(Calendar.MINUTE) + "}";
    }

    /** Sets the alarm of one clock and returns the trigger times set, soonest first. */
    private List<Long> schedule(int modelType, int repeatType, String repeat, Calendar... points) {
        // The shadow keeps alarms until they are cancelled, so earlier calls in the same test are
        // cleared first; the returned list then holds only this clock's triggers.
        for (ShadowAlarmManager.ScheduledAlarm old : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(old.operation);
        }
        List<String> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (Calendar at : points) {
            list.add(point(at));
            // Remind ids 100, 101, and so on, one for each point; ids.toString() gives text such
            // as "[100, 101]".
            ids.add(100 + ids.size());
        }
        ClockInfo info = new ClockInfo(1L);
        info.setType(2);
        info.setModel_type(modelType);
        info.setRepeat_type(repeatType);
        info.setRemind_id(ids.toString());
        // The parsed content objects are set directly; repeat is a raw JSON array, such as "[15]"
        // for a day of the month or "[<seconds>]" for a date.
        info.clockModelContentObj = JsonUtil.toObject("{\"list\":" + list + "}", ClockModelContent.class);
        info.clockRepeatContentObj = JsonUtil.toObject("{\"time\":" + repeat + "}", ClockRepeatContent.class);
        RemindAlarmHelper.scheduleClockAlarms(app, info);
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.triggerAtTime);
        }
        return times;
    }

    private List<Long> at(Calendar... times) {
        List<Long> list = new ArrayList<>();
        for (Calendar time : times) {
            list.add(time.getTimeInMillis());
        }
        return list;
    }

    /**
     * Worked through: Sunday (1) gives (1+5)%7+1 = 7, Monday (2) gives 7%7+1 = 1, and Saturday (7)
     * gives 12%7+1 = 6.
     */
    private static int weekday(Calendar c) {
        // The app numbers the week Monday 1 .. Sunday 7.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    @Test
    public void dailyRingsTodayIfTheTimeIsAheadElseTomorrow() {
        assertEquals(at(shifted(Calendar.MINUTE, 1)), schedule(1, 1, "[]", shifted(Calendar.MINUTE, 1)));
        // A point equal to now is not ahead of the clock, so its ring moves to the same minute
        // tomorrow.
        assertEquals(at(shifted(Calendar.DATE, 1)), schedule(1, 1, "[]", now));
        // Several times a day: one alarm for each.
        assertEquals(at(shifted(Calendar.MINUTE, 1), shifted(Calendar.DATE, 1)),
                schedule(2, 1, "[]", now, shifted(Calendar.MINUTE, 1)));
    }

    @Test
    public void oneDateRingsOnThatDateAndNotOnceItIsPast() {
        // The repeat content of a one-date clock is that date in epoch seconds; a date in the past
        // leaves no alarm set at all.
        long tomorrow = shifted(Calendar.DATE, 1).getTimeInMillis() / 1000;
        long yesterday = shifted(Calendar.DATE, -1).getTimeInMillis() / 1000;
        assertEquals(at(shifted(Calendar.DATE, 1)), schedule(1, 2, "[" + tomorrow + "]", now));
        assertTrue(schedule(1, 2, "[" + yesterday + "]", now).isEmpty());
    }

    @Test
    public void weeklyRingsOnTheNextChosenWeekday() {
        assertEquals(at(shifted(Calendar.DATE, 1)), schedule(1, 3, "[" + weekday(shifted(Calendar.DATE, 1)) + "]", now));
        // Today is the only chosen day and its time has passed: the same day next week.
        assertEquals(at(shifted(Calendar.DATE, 7)), schedule(1, 3, "[" + weekday(now) + "]", now));
    }

    @Test
    public void monthlyRingsOnTheNextChosenDayOfTheMonth() {
        // Days 1 to 31 are all chosen, so the only question is the time: since it has passed
        // today, the ring is tomorrow, even across a month's end such as 31 January to 1 February.
        StringBuilder everyDay = new StringBuilder("[1");
        for (int day = 2; day <= 31; day++) {
            everyDay.append(',').append(day);
        }
        assertEquals(at(shifted(Calendar.DATE, 1)), schedule(1, 4, everyDay + "]", now));
        Calendar fifteenth = (Calendar) now.clone();
        fifteenth.set(Calendar.DAY_OF_MONTH, 15);
        // A 15th at the same minute as now is not after now, so when today is the 15th or later,
        // the expected ring is in the next month.
        if (!fifteenth.after(now)) {
            fifteenth.add(Calendar.MONTH, 1);
        }
        assertEquals(at(fifteenth), schedule(1, 4, "[15]", now));
    }

    @Test
    public void monthlyDays30And31FromAFebruaryDayRingInMarch() {
        // 2027 is a common year and 2028 a leap year, so February has 28 and then 29 days; neither
        // contains the 30th or the 31st.
        for (int year : new int[] {2027, 2028}) {
            Calendar february = new GregorianCalendar(year, Calendar.FEBRUARY, 10, 8, 0);
            // CALLS_REAL_METHODS leaves every other Calendar method real; each getInstance call
            // returns a fresh clone of 10 February 08:00, so the code under test cannot move the
            // pinned time. The mock ends with the try block.
            try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
                clock.when(Calendar::getInstance).thenAnswer(call -> february.clone());
                Calendar march = new GregorianCalendar(year, Calendar.MARCH, 31, 9, 0);
                // Days that February lacks are neither clamped to February's last day nor skipped
                // to April: the ring falls on that day in March at 09:00.
                assertEquals(at(march), schedule(1, 4, "[31]", march));
                march.set(Calendar.DATE, 30);
                assertEquals(at(march), schedule(1, 4, "[30]", march));
            }
        }
    }

    @Test
    public void yearlyOnTheLastDayOfMarchFromAFebruaryDayRingsThisMarch() {
        Calendar february = new GregorianCalendar(2027, Calendar.FEBRUARY, 10, 8, 0);
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(call -> february.clone());
            Calendar march = new GregorianCalendar(2027, Calendar.MARCH, 31, 9, 0);
            // From 10 February, the yearly date of 31 March in the same year is still ahead, so it
            // rings this March rather than a year on.
            assertEquals(at(march), schedule(1, 5, "[" + march.getTimeInMillis() / 1000 + "]", march));
        }
    }

    @Test
    public void yearlyChosenInAnEarlierYearCountsAsDueLaterToday() {
        Calendar june = new GregorianCalendar(2027, Calendar.JUNE, 15, 8, 0);
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(call -> june.clone());
            // The chosen date is exactly one year before the pinned today and one hour later in
            // the day.
            Calendar chosen = new GregorianCalendar(2026, Calendar.JUNE, 15, 9, 0);
            ClockInfo info = new ClockInfo(1L);
            info.setType(2);
            info.setModel_type(1);
            info.setRepeat_type(5);
            info.clockModelContentObj = JsonUtil.toObject("{\"list\":[" + point(chosen) + "]}", ClockModelContent.class);
            info.clockRepeatContentObj = JsonUtil.toObject("{\"time\":[" + chosen.getTimeInMillis() / 1000 + "]}", ClockRepeatContent.class);
            // The date from 2026 still counts as one ring today, because only its month and day
            // are matched against 15 June 2027.
            assertEquals(1, RemindAlarmHelper.countTodayReminds(info));
            long todayAtNine = new GregorianCalendar(2027, Calendar.JUNE, 15, 9, 0).getTimeInMillis() / 1000;
            // The date is passed as yyyyMMdd text, and the first ring comes back in epoch seconds:
            // 15 June 2027 at 09:00.
            assertEquals(todayAtNine, RemindAlarmHelper.getFirstRemindTimeOnDate(info, "20270615", true));
        }
    }

    @Test
    public void datedReminderDueSoonestIsCountedDownInTheHomeHeader() throws Exception {
        ClockServer server = TestServer.start();
        // No sample alarms are added, so the home list shows only the reminder saved below.
        ConfigMng.setIsSetDefClockInfo(true);
        // As the reminder editor stores a dated time: its month and day in the fixed year 2020.
        Calendar soon = shifted(Calendar.MINUTE, 9);
        Calendar stored = (Calendar) soon.clone();
        stored.set(Calendar.YEAR, 2020);
        ClockInfo dated = new ClockInfo(1L);
        dated.setStatus(0);
        dated.setSwitch_value(1);
        dated.setType(3);
        dated.setModel_type(3);
        dated.setRepeat_type(5);
        // Adds the default zone's id to the point by replacing its closing brace, giving the dated
        // point a timezone field.
        dated.setModel_content("{\"list\":[" + point(stored).replace("}", ",\"timezone\":\"" + TimeZone.getDefault().getID() + "\"}") + "]}");
        dated.setRepeat_content("{\"time\":[" + stored.getTimeInMillis() / 1000 + "]}");
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(dated);
        // Built after the reminder is in the database, so the home screen loads it on setup.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, new Intent(app, MainHomeActivity.class)).setup().get();

        // The header counts down to it: 8 or 9 minutes, as the moment within this minute has it.
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // A regex: the digit 8 or 9 followed by the app's minute word. The whole shown text must
        // match.
        String minutes = "[89]" + app.getString(R.string.alarm_txt_minute);
        HomeJobsTest.waitFor(() -> HomeJobsTest.shown(list).stream().anyMatch(text -> text.matches(minutes)));
        server.stop();
    }

    @Test
    public void yearlyRingsOnTheNextAnniversaryOfItsDate() {
        // The chosen date of a year ago, the day after today: tomorrow.
        Calendar chosen = shifted(Calendar.DATE, 1);
        chosen.add(Calendar.YEAR, -1);
        // A year back plus one day: the yearly rule uses only month, day and time, so the ring is
        // tomorrow.
        assertEquals(at(shifted(Calendar.DATE, 1)), schedule(1, 5, "[" + chosen.getTimeInMillis() / 1000 + "]", now));
        // Dated times (model type 3) ring on their own date, or a year on once it is past.
        Calendar past = shifted(Calendar.DATE, -3);
        Calendar nextYear = (Calendar) past.clone();
        nextYear.add(Calendar.YEAR, 1);
        // Expected soonest first: the date two days ahead, then the past date moved one year on.
        assertEquals(at(shifted(Calendar.DATE, 2), nextYear),
                schedule(3, 5, "[]", shifted(Calendar.DATE, 2), past));
    }
}

/*
 * Robolectric tests that drive the alarm and reminder editors the way a user would: tapping the
 * home screen, turning wheels and confirming dialogs. The tests then check the stored ClockInfo
 * rows, the home list and the alarms set on the shadow AlarmManager. Activities started by a tap
 * are not run on their own, so each test takes the next started intent and builds the activity
 * from it. Results from the note screen are either fed back directly or copied from a real note
 * activity. Saving and scheduling can finish after the tap, so assertions on stored rows, list
 * text and alarms wait through waitFor.
 */
package com.syvitia.android.clock.ui.clock;

import static com.syvitia.android.clock.ui.main.HomeJobsTest.shown;
import static com.syvitia.android.clock.ui.main.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.clock.widget.ClockSelYearDateDialogView;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.JsonUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm and reminder editors as a user reaches them from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private Context app;
    private MainHomeActivity home;
    private ShadowAlarmManager alarms;

    @Before
    public void startHome() {
        // Each test starts from a freshly started core and a newly built home screen, so rows and
        // alarms from one test don't reach the next.
        app = FreshCore.start();
        ConfigMng.setIsSetDefClockInfo(true);
        home = Robolectric.buildActivity(MainHomeActivity.class, new Intent(app, MainHomeActivity.class)).setup().get();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static List<ClockInfo> stored() {
        return ClockCore.getInstance().getClockModule().getClockInfosForDatabase();
    }

    private ClockActivity openAlarmEditor() {
        home.findViewById(R.id.ll_add_clock).performClick();
        home.findViewById(R.id.ll_alarm_icon).performClick();
        // The two taps only record the editor's start intent; the editor runs once it is built
        // from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
    }

    /** Turns a wheel to a row as a finished scroll does: selection, then the listener. */
    static void turn(WheelView wheel, int position) {
        // The row is set first and the listener is then called with the item now selected, as a
        // finished scroll would do; setting the row alone would not tell the editor.
        wheel.setInitPosition(position);
        wheel.getOnItemSelectedListener().onItemSelected(position, wheel.getSelectedItem());
    }

    /** Turns the editor's hour and minute wheels (and the AM/PM one on a 12-hour clock). */
    static void pickTime(View picker, int hour, int minute) {
        WheelView amPm = picker.findViewById(R.id.wv_ap);
        if (amPm.getVisibility() == View.VISIBLE) {
            // On a 12-hour clock, hours below 12 take AM row 0. The hour row is (hour + 11) % 12,
            // so 6 gives row 5, 21 gives 8, and both 0 and 12 give 11; on a 24-hour clock the row
            // is the hour itself.
            turn(amPm, hour < 12 ? 0 : 1);
            turn(picker.findViewById(R.id.wv_hour), (hour + 11) % 12);
        } else {
            turn(picker.findViewById(R.id.wv_hour), hour);
        }
        turn(picker.findViewById(R.id.wv_minute), minute);
    }

    private static void writeNote(Activity editor, String note) {
        editor.findViewById(R.id.ll_clock_memo).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SetClockNoteActivity.class.getName(), started.getComponent().getClassName());
        // The note screen's result is handed back directly with the value under "key_note_value",
        // without running that screen.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("key_note_value", note));
    }

    /** Taps the weekday chips whose values (1 Monday … 7 Sunday) are given. */
    private static void tapWeekdays(Activity editor, int... days) {
        RecyclerView week = editor.findViewById(R.id.recycler_week_view);
        for (int day : days) {
            // The list is measured and laid out again before each tap so that a view holder exists
            // at the position after the previous tap; chip positions are the weekday values minus
            // one.
            week.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            week.layout(0, 0, 1080, 300);
            week.findViewHolderForAdapterPosition(day - 1).itemView.performClick();
        }
    }

    /** The next moment at hour:minute on one of the weekdays (1 Monday … 7 Sunday). */
    private static long nextRing(int hour, int minute, int... weekdays) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Eight days are tried so that a time already past today still finds the same weekday a
        // week on. An empty weekday list falls through to the exception.
        for (int i = 0; i < 8; i++, at.add(Calendar.DAY_OF_MONTH, 1)) {
            // Converts Calendar's Sunday-first 1…7 into Monday-first 1…7: Monday 2 gives (2+5)%7+1
            // = 1, Saturday 7 gives 6, Sunday 1 gives 7.
            int weekday = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            for (int w : weekdays) {
                if (w == weekday && at.getTimeInMillis() > System.currentTimeMillis()) {
                    return at.getTimeInMillis();
                }
            }
        }
        throw new IllegalStateException();
    }

    private long onlyAlarm() {
        // Fails unless exactly one alarm is set, then gives that alarm's trigger time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getScheduledAlarms().get(0).getTriggerAtMs();
    }

    private static ClockModelContentInfo firstTime(ClockInfo info) {
        // model_content holds JSON; the first entry of its list carries the shown hour and minute.
        return JsonUtil.toObject(info.getModel_content(), ClockModelContent.class).getList().get(0);
    }

    private RecyclerView homeList() {
        return home.findViewById(R.id.recycler_view);
    }

    /** Saves a weekday alarm through the editor as a user does, and gives its stored row. */
    private ClockInfo createAlarm(int hour, int minute, String note) {
        ClockActivity editor = openAlarmEditor();
        pickTime(editor.findViewById(R.id.cst_one), hour, minute);
        // The later assertions expect these taps on days 1, 3, 5, 6 and 7 to leave 2 and 4 as the
        // stored days.
        tapWeekdays(editor, 1, 3, 5, 6, 7);
        writeNote(editor, note);
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        // Saving closes the editor at once, but the row may be stored later, hence the wait.
        assertTrue(editor.isFinishing());
        waitFor(() -> stored().size() == 1);
        return stored().get(0);
    }

    @Test
    public void createWeeklyAlarmIsStoredListedAndScheduled() {
        ClockInfo saved = createAlarm(6, 45, "Gym");

        assertEquals(Integer.valueOf(2), saved.getType());
        assertEquals(Integer.valueOf(1), saved.getSwitch_value());
        assertEquals(Integer.valueOf(3), saved.getRepeat_type());
        assertEquals("{\"time\":[2,4]}", saved.getRepeat_content());
        assertEquals("Gym", saved.getNote());
        assertEquals(6, firstTime(saved).getShow_hour());
        assertEquals(45, firstTime(saved).getShow_minute());
        // The set alarm must fall exactly at the next 6:45 on a Tuesday or Thursday from now.
        assertEquals(nextRing(6, 45, 2, 4), onlyAlarm());
        waitFor(() -> shown(homeList()).contains("Gym"));
    }

    @Test
    public void editAlarmTimeMovesRowAndScheduledAlarm() {
        ClockInfo saved = createAlarm(6, 45, "Gym");
        waitFor(() -> shown(homeList()).contains("Gym"));

        // The row's main area opens the editor for that row, and the intent carries its client id
        // under "oper_cliendid".
        homeList().findViewById(R.id.rl_main).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(saved.getClient_id().longValue(), intent.getLongExtra("oper_cliendid", 0L));
        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
        pickTime(editor.findViewById(R.id.cst_one), 8, 15);
        editor.findViewById(R.id.tv_save_clock_time).performClick();

        waitFor(() -> firstTime(stored().get(0)).getShow_hour() == 8);
        // Still one row and the same days after the save, so the edit changed the row in place
        // instead of adding one.
        assertEquals(1, stored().size());
        assertEquals(15, firstTime(stored().get(0)).getShow_minute());
        assertEquals("{\"time\":[2,4]}", stored().get(0).getRepeat_content());
        waitFor(() -> alarms.getScheduledAlarms().size() == 1 && onlyAlarm() == nextRing(8, 15, 2, 4));
    }

    @Test
    public void deleteFromListMenuRemovesRowAndCancelsAlarm() {
        createAlarm(6, 45, "Gym");
        waitFor(() -> shown(homeList()).contains("Gym") && alarms.getScheduledAlarms().size() == 1);

        homeList().findViewById(R.id.rl_menu).performClick();
        // The menu dialog's delete opens a second dialog, so getLatestDialog is asked again for
        // the confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        waitFor(() -> stored().isEmpty());
        assertEquals(0, alarms.getScheduledAlarms().size());
        waitFor(() -> !shown(homeList()).contains("Gym"));
    }

    @Test
    public void duplicateFromListMenuAddsSecondRowWithSameContent() {
        ClockInfo first = createAlarm(6, 45, "Gym");
        waitFor(() -> shown(homeList()).contains("Gym"));

        homeList().findViewById(R.id.rl_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();

        waitFor(() -> stored().size() == 2);
        // Rows come back in no set order, so the copy is the one whose client id differs from the
        // original's.
        ClockInfo copy = stored().get(0).getClient_id().equals(first.getClient_id()) ? stored().get(1) : stored().get(0);
        assertEquals(first.getModel_content(), copy.getModel_content());
        assertEquals(first.getRepeat_content(), copy.getRepeat_content());
        assertEquals(first.getNote(), copy.getNote());
        assertEquals(first.getType(), copy.getType());
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
    }

    @Test
    public void reminderWithPopupDeliveryAndDatedTimesIsStoredAndScheduled() {
        home.findViewById(R.id.ll_add_clock).performClick();
        home.findViewById(R.id.ll_remind_icon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ClockRmActivity editor = Robolectric.buildActivity(ClockRmActivity.class, intent).setup().get();

        editor.findViewById(R.id.ll_clock_remindtype).performClick();
        // Delivery choice ll_main2 is stored as remind_way 2, and mode row tv_model3 as model_type
        // 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_main2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        editor.findViewById(R.id.ll_select_mod).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_model3).performClick();
        // Half a second of looper time lets the editor switch to the chosen mode before the add
        // button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.tv_addd_clock_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pickTime(picker.findViewById(R.id.cst_one), 21, 30);
        // Wheel rows count from zero: month row 11 is December, as in Calendar.MONTH, and day row
        // 24 is the 25th.
        turn(picker.findViewById(R.id.wv_month), 11);
        turn(picker.findViewById(R.id.wv_day), 24);
        picker.findViewById(R.id.btnOk).performClick();
        writeNote(editor, "Presents");
        editor.findViewById(R.id.tv_save_clock_time).performClick();

        waitFor(() -> stored().size() == 1);
        ClockInfo saved = stored().get(0);
        assertEquals(Integer.valueOf(3), saved.getType());
        assertEquals(Integer.valueOf(2), saved.getRemind_way());
        assertEquals(Integer.valueOf(3), saved.getModel_type());
        List<ClockModelContentInfo> times = JsonUtil.toObject(saved.getModel_content(), ClockModelContent.class).getList();
        assertEquals(3, times.size());
        boolean christmas = false;
        for (ClockModelContentInfo time : times) {
            Calendar at = Calendar.getInstance();
            // Stored times are in seconds, so they are scaled to milliseconds; at least one of the
            // three times must fall on 25 December at 21:30.
            at.setTimeInMillis(time.getTime() * 1000L);
            christmas |= at.get(Calendar.MONTH) == 11 && at.get(Calendar.DAY_OF_MONTH) == 25 && time.getShow_hour() == 21 && time.getShow_minute() == 30;
        }
        assertTrue(christmas);
        waitFor(() -> alarms.getScheduledAlarms().size() > 0);
    }

    /** Chooses a time mode (row tv_model1..3) in the editor's mode dialog and lets it switch. */
    private static void chooseMode(Activity editor, int row) {
        editor.findViewById(R.id.ll_select_mod).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // Half a second of looper time lets the mode switch run before the caller uses the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the picker of the editor's add button, turned to hour:minute. */
    private static Dialog addTimePicker(Activity editor, int hour, int minute) {
        editor.findViewById(R.id.tv_addd_clock_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pickTime(picker.findViewById(R.id.cst_one), hour, minute);
        return picker;
    }

    @Test
    public void reminderTimeAddedTwiceIsListedOnceWithADuplicateToast() {
        home.findViewById(R.id.ll_add_clock).performClick();
        home.findViewById(R.id.ll_remind_icon).performClick();
        ClockRmActivity editor = Robolectric.buildActivity(ClockRmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        chooseMode(editor, R.id.tv_model2);
        int rows = editor.dayMoreLayout.getChildCount();
        // Half an hour off the seeded times, which share one minute.
        TimeInfo seeded = editor.timeInfoList.get(0);
        for (int i = 0; i < 2; i++) {
            // The added time keeps the seeded hour and moves the minute half an hour, wrapping at
            // 60, so a seeded 8:45 gives 8:15. Adding it twice must add one row and show the
            // duplicate toast once.
            addTimePicker(editor, seeded.getHour(), (seeded.getMinute() + 30) % 60).findViewById(R.id.btnOk).performClick();
        }
        assertEquals(rows + 1, editor.dayMoreLayout.getChildCount());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.alarm_txt_note2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datedAlarmTimeCarriesTheDeviceTimezone() {
        ClockActivity editor = openAlarmEditor();
        chooseMode(editor, R.id.tv_model3);
        Dialog picker = addTimePicker(editor, 21, 30);
        turn(picker.findViewById(R.id.wv_month), 11);
        turn(picker.findViewById(R.id.wv_day), 24);
        picker.findViewById(R.id.btnOk).performClick();
        // The seeded dated times carry none, the added one the device's.
        int zoned = 0;
        for (TimeInfo time : editor.daysTimes) {
            // A time counts when its timezone equals the device default's id; exactly one must,
            // and the test's comment puts that on the added time.
            zoned += TimeZone.getDefault().getID().equals(time.getTimezone()) ? 1 : 0;
        }
        assertEquals(1, zoned);
    }

    @Test
    public void quickAlarmRingsAfterThePickedHoursAndMinutes() {
        home.findViewById(R.id.ll_add_clock).performClick();
        home.findViewById(R.id.ll_quick_icon).performClick();
        Dialog quick = ShadowDialog.getLatestDialog();
        turn(quick.findViewById(R.id.wv_hour), 2);
        turn(quick.findViewById(R.id.wv_minute), 30);
        // The time is read before the confirm tap, so the expected ring is at or before the true
        // one.
        long now = System.currentTimeMillis();
        quick.findViewById(R.id.btnOk).performClick();

        waitFor(() -> stored().size() == 1);
        assertEquals(Integer.valueOf(1), stored().get(0).getType());
        // Two hours and thirty minutes make 150 minutes, or 9,000,000 ms after now; a minute's
        // leeway allows for rounding to whole minutes.
        long expected = now + (2 * 60 + 30) * 60_000L;
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        assertTrue(Math.abs(onlyAlarm() - expected) < 60_000L);
    }

    /** Opens the editor's repeat dialog and taps the row with the given id. */
    private static void chooseRepeat(ClockActivity editor, int row) {
        editor.findViewById(R.id.ll_clock_repeat).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /** Saves the editor and gives the new row, found by its note. */
    private ClockInfo saveNew(ClockActivity editor, String note) {
        // The row count is taken before saving so that the wait ends on this save's row and not on
        // an earlier one.
        int before = stored().size();
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        waitFor(() -> stored().size() == before + 1);
        for (ClockInfo info : stored()) {
            if (info.getNote().equals(note)) {
                return info;
            }
        }
        // No stored row carries the note.
        throw new AssertionError();
    }

    private ClockActivity editorAt(int hour, int minute, String note) {
        ClockActivity editor = openAlarmEditor();
        pickTime(editor.findViewById(R.id.cst_one), hour, minute);
        writeNote(editor, note);
        return editor;
    }

    @Test
    public void eachOtherRepeatModeIsStoredWithItsRuleAndScheduled() {
        ClockActivity daily = editorAt(23, 50, "daily");
        chooseRepeat(daily, R.id.tv_model2);
        ClockInfo dailySaved = saveNew(daily, "daily");
        assertEquals(Integer.valueOf(1), dailySaved.getRepeat_type());
        // Daily repeat is stored as repeat_type 1 and set for the next 23:50 on any weekday. This
        // is the first save, so exactly one alarm exists here.
        assertEquals(nextRing(23, 50, 1, 2, 3, 4, 5, 6, 7), onlyAlarm());

        // the once-alarm on tomorrow's date, so that 23:59 is ahead at any time of day
        ClockActivity once = editorAt(23, 59, "once");
        chooseRepeat(once, R.id.tv_model1);
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wv_year);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The year row is the offset of tomorrow's year from the year shown when the dialog opens,
        // treating that year as row 0. It is 1 only when tomorrow falls in the next year.
        turn(years, tomorrow.get(Calendar.YEAR) - Integer.parseInt(years.getSelectedItem()));
        turn(dates.findViewById(R.id.wv_month), tomorrow.get(Calendar.MONTH));
        // Month rows follow Calendar.MONTH and day rows are the day minus one, so the 5th is row
        // 4.
        turn(dates.findViewById(R.id.wv_day), tomorrow.get(Calendar.DAY_OF_MONTH) - 1);
        dates.findViewById(R.id.btnOk).performClick();
        ClockInfo onceSaved = saveNew(once, "once");
        assertEquals(Integer.valueOf(2), onceSaved.getRepeat_type());
        Calendar onceDay = Calendar.getInstance();
        // The once date is stored in seconds and must fall on tomorrow's day of the year.
        onceDay.setTimeInMillis(JsonUtil.toObject(onceSaved.getRepeat_content(), ClockRepeatContent.class).getTime().get(0) * 1000L);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), onceDay.get(Calendar.DAY_OF_YEAR));

        Calendar today = Calendar.getInstance();
        ClockActivity monthly = editorAt(7, 0, "monthly");
        chooseRepeat(monthly, R.id.tv_model4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        ClockInfo monthlySaved = saveNew(monthly, "monthly");
        assertEquals(Integer.valueOf(4), monthlySaved.getRepeat_type());
        // Monthly repeat keeps the day of the month that was current when the dialog opened, as a
        // one-element "time" list.
        assertEquals("{\"time\":[" + today.get(Calendar.DAY_OF_MONTH) + "]}", monthlySaved.getRepeat_content());

        // Today is read again right before the yearly editor opens, so the month and day compared
        // are those the editor saw.
        today = Calendar.getInstance();
        ClockActivity yearly = editorAt(7, 5, "yearly");
        chooseRepeat(yearly, R.id.tv_model5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        ClockInfo yearlySaved = saveNew(yearly, "yearly");
        assertEquals(Integer.valueOf(5), yearlySaved.getRepeat_type());
        Calendar yearDay = Calendar.getInstance();
        yearDay.setTimeInMillis(JsonUtil.toObject(yearlySaved.getRepeat_content(), ClockRepeatContent.class).getTime().get(0) * 1000L);
        assertEquals(today.get(Calendar.MONTH), yearDay.get(Calendar.MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), yearDay.get(Calendar.DAY_OF_MONTH));

        ClockActivity several = editorAt(9, 0, "several");
        several.findViewById(R.id.ll_select_mod).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_model2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        several.findViewById(R.id.tv_addd_clock_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pickTime(picker.findViewById(R.id.cst_one), 13, 20);
        picker.findViewById(R.id.btnOk).performClick();
        ClockInfo severalSaved = saveNew(several, "several");
        assertEquals(Integer.valueOf(2), severalSaved.getModel_type());
        List<ClockModelContentInfo> times = JsonUtil.toObject(severalSaved.getModel_content(), ClockModelContent.class).getList();
        assertEquals(3, times.size());
        // The several-times mode keeps the 9:00 pick and a 10 o'clock time ahead of the added
        // 13:20, giving three times in all.
        assertEquals(9, times.get(0).getShow_hour());
        assertEquals(10, times.get(1).getShow_hour());
        assertEquals(13, times.get(2).getShow_hour());
        assertEquals(20, times.get(2).getShow_minute());

        // The daily, once, monthly and yearly alarms set one each and the several-times alarm
        // three, which makes at least seven.
        waitFor(() -> alarms.getScheduledAlarms().size() >= 7);
    }

    @Test
    public void noteEditorDropsEmojiAndLineBreaksAndABlankNoteLeavesThePlaceholder() {
        ClockActivity editor = openAlarmEditor();
        editor.findViewById(R.id.ll_clock_memo).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        SetClockNoteActivity note = Robolectric.buildActivity(SetClockNoteActivity.class, started).setup().get();
        EditText field = note.findViewById(R.id.et_note);
        field.setText("Gym");
        // Neither the appended emoji nor the line break reaches the field, which still reads
        // "Gym".
        field.append("\uD83C\uDFCB");
        field.append("\n");
        assertEquals("Gym", field.getText().toString());
        note.findViewById(R.id.rl_title_right).performClick();
        // The real note screen's result code and intent are passed to the editor.
        shadowOf(editor).receiveResult(started, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        assertEquals("Gym", ((TextView) editor.findViewById(R.id.tv_clock_memo)).getText().toString());

        editor.findViewById(R.id.ll_clock_memo).performClick();
        started = shadowOf(editor).getNextStartedActivity();
        note = Robolectric.buildActivity(SetClockNoteActivity.class, started).setup().get();
        ((EditText) note.findViewById(R.id.et_note)).setText("   ");
        note.findViewById(R.id.rl_title_right).performClick();
        shadowOf(editor).receiveResult(started, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        // A note of spaces shows the placeholder text in the editor and is stored as an empty
        // note.
        assertEquals(app.getString(R.string.alarm_txt_note3), ((TextView) editor.findViewById(R.id.tv_clock_memo)).getText().toString());
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        waitFor(() -> stored().size() == 1);
        assertEquals("", stored().get(0).getNote());
    }

    @Test
    public void editorForAClockThatIsNoLongerStoredOpensAsANewAlarm() {
        // Client id 424242 matches no stored row, so the editor must open as a new alarm and save
        // one row.
        ClockActivity.startForClient(home, 2, 424242L);
        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pickTime(editor.findViewById(R.id.cst_one), 6, 45);
        editor.findViewById(R.id.tv_save_clock_time).performClick();

        waitFor(() -> stored().size() == 1);
        assertEquals(6, firstTime(stored().get(0)).getShow_hour());
        assertEquals(45, firstTime(stored().get(0)).getShow_minute());
    }

    @Test
    public void onceReminderDatedInJanuaryReopensItsDatePickerOnThatDate() {
        home.findViewById(R.id.ll_add_clock).performClick();
        home.findViewById(R.id.ll_remind_icon).performClick();
        ClockRmActivity editor = Robolectric.buildActivity(ClockRmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        chooseMode(editor, R.id.tv_model2);
        editor.findViewById(R.id.ll_clock_time).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        turn(dates.findViewById(R.id.wv_year), 1);
        turn(dates.findViewById(R.id.wv_month), 0);
        // Year row 1, month row 0 and day row 14 pick 15 January of the year after the one shown
        // at row 0.
        turn(dates.findViewById(R.id.wv_day), 14);
        String year = ((WheelView) dates.findViewById(R.id.wv_year)).getSelectedItem();
        dates.findViewById(R.id.btnOk).performClick();
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        waitFor(() -> stored().size() == 1);

        ClockRmActivity.startForEdit(home, 2, stored().get(0).getClient_id());
        ClockRmActivity reopened = Robolectric.buildActivity(ClockRmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        reopened.findViewById(R.id.ll_clock_time).performClick();
        ClockSelYearDateDialogView picker = ShadowDialog.getLatestDialog().findViewById(R.id.cst_one);
        // The reopened picker reports the month zero-based and the day one-based, so January 15
        // reads as "0" and "15".
        assertEquals(Arrays.asList(year, "0", "15"), picker.getTime());
    }

    @Test
    public void onceDateOnTheThirtyFirstMovedToFebruaryOfACommonYearBecomesTheTwentyEighth() {
        ClockActivity once = editorAt(9, 0, "feb");
        chooseRepeat(once, R.id.tv_model1);
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wv_year);
        // Two years in a row can't both be divisible by 4. If row 1's year is, row 2 is taken
        // instead, so the chosen year is a common one.
        turn(years, Integer.parseInt(years.getItems().get(1)) % 4 == 0 ? 2 : 1);
        turn(dates.findViewById(R.id.wv_month), 0);
        turn(dates.findViewById(R.id.wv_day), 30);
        // January 31 (day row 30) is chosen first, and the month is then turned to February, which
        // has no 31st.
        turn(dates.findViewById(R.id.wv_month), 1);
        dates.findViewById(R.id.btnOk).performClick();
        ClockInfo saved = saveNew(once, "feb");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(JsonUtil.toObject(saved.getRepeat_content(), ClockRepeatContent.class).getTime().get(0) * 1000L);
        assertEquals(Calendar.FEBRUARY, day.get(Calendar.MONTH));
        assertEquals(28, day.get(Calendar.DAY_OF_MONTH));
    }
}

/*
 * Runs whole ring cycles through a fresh Ringer built for each test: saving clocks and setting
 * their alarms, firing a chosen shadow alarm into RemindIntentService, opening whatever screen it
 * started, and waiting until the sound plays. After each ring, the tests check the screen's
 * contents, snooze and stop buttons, notifications, toasts, the clock's stored status and the
 * alarms left set. Every clock rings at the current minute, so a daily ring's next trigger is
 * daysLater(1). Later cases cover popup and notification-only reminders, a second reminder handed
 * to an open popup, the speaker setting with a headset, skipping from the upcoming notification,
 * missed rings, a ring screen that never opened, and restoring alarms on the next start.
 */
package com.syvitia.android.clock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.TestApp;
import com.syvitia.android.clock.ui.clock.ClockActivity;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;
import com.syvitia.android.clock.ui.clock.RemindDialogClockActivity;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.main.HomeJobsTest;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.main.dialog.PermissionTipsDialog;
import com.syvitia.android.clock.ui.main.presenter.ReminderPresenter;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ClockServer;

/**
 * An alarm set by the app fires through AlarmManager, RemindReceiver and RemindIntentService, rings,
 * is snoozed or dismissed, and its next ring is set (see {@link Ringer} for how alarms are fired).
 */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    /**
     * Rebuilt before every test, which resets the core, the sound player and the app's static
     * flags.
     */
    private Ringer r;

    @Before
    public void start() throws Exception {
        r = new Ringer();
    }

    @Test
    public void alarmFiresRingsFullScreenAndIsSetForTheNextDay() throws Exception {
        r.save(r.alarm(7L, 2, 1, ""));
        // The alarm's minute is already here when it is saved, so its first trigger is the same
        // minute tomorrow.
        assertEquals(r.daysLater(1), r.scheduled(7L).triggerAtTime);

        r.fire(r.scheduled(7L));
        ActivityController<RemindClockActivity> screen = r.open(RemindClockActivity.class);
        assertEquals("Gym", ((TextView) screen.get().findViewById(R.id.tv_time1_memo)).getText().toString());
        Ringer.await(r::ringing);
        // Ring type 1 with content id "3" maps through ClockHelper.getRingResId to the resource
        // being played.
        assertEquals(ClockHelper.getRingResId(1, "3"), AlarmSoundPlayer.getInstance(r.app).currentResId);
        assertNotNull(r.notification(6));

        // The next ring is set, and the ring record now waits for it.
        assertEquals(1, r.alarms.getScheduledAlarms().size());
        assertEquals(r.daysLater(1), r.scheduled(7L).triggerAtTime);
        // The record is looked up by client id and the next trigger in milliseconds.
        RemindInfo record = r.clock.getRemindInfo(7L, r.daysLater(1));
        assertEquals(Integer.valueOf(0), record.getIsRemind());
    }

    @Test
    public void quickAlarmIsDismissedSilencedAndSwitchedOff() throws Exception {
        // "Ring in 24 hours": a one-off alarm (type 1) on tomorrow's date.
        r.save(r.alarm(8L, 1, 2, "{\"time\":[" + r.daysLater(1) / 1000 + "]}"));

        r.fire(r.scheduled(8L));
        ActivityController<RemindClockActivity> screen = r.open(RemindClockActivity.class);
        Ringer.await(r::ringing);
        // The snooze frame is hidden for this alarm, and after firing it leaves no alarm set,
        // because its only date has now rung.
        assertEquals(View.GONE, screen.get().findViewById(R.id.fl_later).getVisibility());
        assertTrue(r.alarms.getScheduledAlarms().isEmpty());

        screen.get().findViewById(R.id.btn_close).performClick();
        assertTrue(r.silent());
        // Pressing stop switches the one-off alarm off: its stored status becomes 1.
        assertEquals(Integer.valueOf(1), r.clock.getClockInfoForDatabase(8L, 0).getStatus());
        assertEquals(r.app.getString(R.string.index_txt_tips7), ShadowToast.getTextOfLatestToast());
        assertEquals(MainHomeActivity.class.getName(), r.startedActivity().getComponent().getClassName());
        Ringer.close(screen);
    }

    @Test
    public void snoozeRingsAgainAfterItsMinutesUntilTheSnoozesAreUsedUp() throws Exception {
        r.save(r.alarm(9L, 2, 1, ""));
        r.fire(r.scheduled(9L));
        ActivityController<RemindClockActivity> screen = r.open(RemindClockActivity.class);

        // The alarm allows two snoozes of 300 s.
        for (int snooze = 1; snooze <= 2; snooze++) {
            Ringer.await(r::ringing);
            assertEquals(View.VISIBLE, screen.get().findViewById(R.id.fl_later).getVisibility());
            // Read before the click, so the expected trigger uses the minute in which snooze was
            // pressed.
            long pressed = System.currentTimeMillis();
            screen.get().findViewById(R.id.btn_later).performClick();
            assertTrue(r.silent());
            assertEquals(r.app.getString(R.string.alarm_txt_after, "5"), ShadowToast.getTextOfLatestToast());
            Ringer.close(screen);

            // The next day's ring stays; the snooze is set at the minute five minutes on.
            assertEquals(2, r.alarms.getScheduledAlarms().size());
            // The first entry is taken to be the snooze; its exact trigger below tells it apart
            // from tomorrow's ring.
            ShadowAlarmManager.ScheduledAlarm later = r.alarms.getScheduledAlarms().get(0);
            // The snooze starts from the minute of the press plus five: a press at 10:03:27 gives
            // 10:03:00 + 5 min = 10:08:00.
            assertEquals(pressed / 60000 * 60000 + 5 * 60000, later.triggerAtTime);

            // Firing the snooze runs the same receiver and service path as the first ring, and a
            // new ring screen is opened for it.
            r.fire(later);
            screen = r.open(RemindClockActivity.class);
        }
        Ringer.await(r::ringing);
        // With both snoozes used, the third ring offers only stop.
        assertEquals(View.GONE, screen.get().findViewById(R.id.fl_later).getVisibility());
        screen.get().findViewById(R.id.btn_close).performClick();
        Ringer.close(screen);
    }

    @Test
    public void reminderRingsAsAPopupWhenItsWayIsTwo() throws Exception {
        ClockInfo reminder = r.alarm(10L, 3, 1, "");
        // Remind way 2 makes the ring open RemindDialogClockActivity instead of the full-screen
        // RemindClockActivity.
        reminder.setRemind_way(2);
        r.save(reminder);

        r.fire(r.scheduled(10L));
        ActivityController<RemindDialogClockActivity> popup = r.open(RemindDialogClockActivity.class);
        Ringer.await(r::ringing);
        popup.get().findViewById(R.id.btn_close).performClick();
        assertTrue(r.silent());
        Ringer.close(popup);
    }

    @Test
    public void aReminderHandedToTheOpenPopupTakesItsPlace() throws Exception {
        ClockInfo first = r.alarm(20L, 3, 1, "");
        ClockInfo second = r.alarm(21L, 3, 1, "");
        first.setRemind_way(2);
        second.setRemind_way(2);
        r.save(first, second);
        // Read while alarm 21 is still set: cancelAll below removes it, and its remind id goes
        // into the handed-over intent.
        int secondRemindId = r.remindId(21L);
        r.fire(r.scheduled(20L));
        Intent shown = r.startedActivity();
        ActivityController<RemindDialogClockActivity> popup = Ringer.open(RemindDialogClockActivity.class, shown);
        Ringer.await(r::ringing);

        // Delivers the second reminder's ids to the popup that is already showing, in the same
        // extras that the service fills in.
        popup.newIntent(new Intent(shown).putExtra("key_cliend_id", 21L).putExtra("key_remind_id", secondRemindId));
        // Clears every alarm, including tomorrow's and the second reminder's, so the only alarm
        // left after the snooze shows which reminder the popup now holds.
        r.cancelAll();
        popup.get().findViewById(R.id.btn_later).performClick();
        assertEquals(1, r.alarms.getScheduledAlarms().size());
        assertNotNull(r.scheduled(21L));
        Ringer.close(popup);
    }

    @Test
    public void withAHeadsetInTheSpeakerSettingTurnedOffGivesTheNextRingTheNormalAudioMode() throws Exception {
        AudioManager audio = (AudioManager) r.app.getSystemService(Context.AUDIO_SERVICE);
        // With a wired headset in, the first ring runs with the speaker setting on, and the
        // setting is turned off after each ring, so the loop checks the on mode first and the off
        // mode second.
        audio.setWiredHeadsetOn(true);
        ConfigMng.getInstance().saveBooleanKey("key_clock_speaker", true);
        r.save(r.alarm(22L, 2, 1, ""));
        for (int mode : new int[] {AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_NORMAL}) {
            r.fire(r.scheduled(22L));
            ActivityController<RemindClockActivity> screen = r.open(RemindClockActivity.class);
            Ringer.await(r::ringing);
            assertEquals(mode, audio.getMode());
            screen.get().findViewById(R.id.btn_close).performClick();
            Ringer.close(screen);
            ConfigMng.getInstance().saveBooleanKey("key_clock_speaker", false);
        }
    }

    @Test
    public void reminderInNotificationModeIsPostponedAndDismissedFromItsButtons() throws Exception {
        ClockInfo reminder = r.alarm(11L, 3, 1, "");
        // Remind way 0 rings through a notification only: no screen is started, and the vibrator
        // is set up.
        reminder.setRemind_way(0);
        r.save(reminder);
        // The notification is posted under the alarm's remind id, so the id is read before the
        // alarm is fired.
        int remindId = r.remindId(11L);

        r.fire(r.scheduled(11L));
        Ringer.await(() -> r.notification(remindId) != null);
        assertNull(shadowOf(r.app).peekNextStartedActivity());
        assertNotNull(AlarmSoundPlayer.getInstance(r.app).vibrator);

        r.tap(r.notification(remindId), R.id.noti_later);
        // Two alarms: tomorrow's ring and the five-minute postpone.
        assertEquals(2, r.alarms.getScheduledAlarms().size());
        assertEquals(r.app.getString(R.string.alarm_txt_after, "5"), ShadowToast.getTextOfLatestToast());

        // The postpone is taken as the first listed alarm, and firing it posts the same
        // notification again.
        r.fire(r.alarms.getScheduledAlarms().get(0));
        Ringer.await(() -> r.notification(remindId) != null);
        r.tap(r.notification(remindId), R.id.noti_gotit);
        assertTrue(r.silent());
        assertEquals(r.app.getString(R.string.index_txt_tips7), ShadowToast.getTextOfLatestToast());
        // Dismissing sets a flag whose key ends in the client id, 11.
        assertTrue(ConfigMng.getInstance().loadBooleanKey("key_noti_remind_later11", false));
    }

    @Test
    public void savingAnAlarmPostsTheUpcomingNotificationWhoseSkipLetsTheNextRingPassSilently() throws Exception {
        // The server's start switches turn the upcoming notification on; no sample alarms.
        ClockServer server = TestServer.start();
        ConfigMng.setIsSetDefClockInfo(true);
        // 24-hour display, so the hour wheel below is turned straight to HOUR_OF_DAY.
        ConfigMng.getInstance().saveIntKey(ConfigMng.KEY_SHOW_TIME_MODE, 24);
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        // Waits until the server's start switches have stored the upcoming-notification flag;
        // until an alarm exists, notification 5 is absent.
        HomeJobsTest.waitFor(() -> ConfigMng.getInstance().loadBooleanKey("key_upcoming_notifi", false));
        assertNull(r.notification(5));

        // Home "+": an alarm at this minute, every day as the editor offers it.
        home.get().findViewById(R.id.ll_add_clock).performClick();
        home.get().findViewById(R.id.ll_alarm_icon).performClick();
        // Builds the editor from the intent that the home screen started when the alarm icon was
        // pressed.
        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Each pair is a wheel id and its position; the listener is called as a scroll would call
        // it, so the editor takes the hour and minute of r.now.
        for (int[] wheel : new int[][] {{R.id.wv_hour, r.now.get(Calendar.HOUR_OF_DAY)}, {R.id.wv_minute, r.now.get(Calendar.MINUTE)}}) {
            WheelView turned = editor.findViewById(wheel[0]);
            turned.setInitPosition(wheel[1]);
            turned.getOnItemSelectedListener().onItemSelected(wheel[1], turned.getSelectedItem());
        }
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        HomeJobsTest.waitFor(() -> r.notification(5) != null);
        // The client id is given by the app on save, so it is read back from the saved alarms.
        long id = TestApp.ownAlarms().get(0).getClient_id();
        assertEquals(r.daysLater(1), r.scheduled(id).triggerAtTime);

        // Pressing the upcoming notification's button skips the next ring and removes the
        // notification.
        r.tap(r.notification(5), R.id.noti_gotit);
        assertNull(r.notification(5));

        r.fire(r.scheduled(id));
        shadowOf(Looper.getMainLooper()).idle();
        // The skipped ring starts no screen and plays no sound.
        assertNull(shadowOf(r.app).peekNextStartedActivity());
        assertTrue(r.silent());

        // The ring after the skipped one is set, and rings.
        assertEquals(r.daysLater(1), r.scheduled(id).triggerAtTime);
        r.fire(r.scheduled(id));
        ActivityController<RemindClockActivity> screen = r.open(RemindClockActivity.class);
        Ringer.await(r::ringing);
        screen.get().findViewById(R.id.btn_close).performClick();
        Ringer.close(screen);
        // Closes the home screen and stops the stub server started for this test.
        home.destroy();
        server.stop();
    }

    @Test
    public void alarmDuringAnotherRingIsReportedMissed() throws Exception {
        // Two daily alarms at the same minute: the second fires while the first is still ringing
        // on its open screen.
        r.save(r.alarm(13L, 2, 1, ""), r.alarm(14L, 2, 1, ""));
        r.fire(r.scheduled(13L));
        ActivityController<RemindClockActivity> screen = r.open(RemindClockActivity.class);

        // The missed notification is posted under the second alarm's remind id.
        int remindId = r.remindId(14L);
        r.fire(r.scheduled(14L));
        Ringer.await(() -> r.notification(remindId) != null);
        Notification missed = r.notification(remindId);
        View view = missed.contentView.apply(r.app, new FrameLayout(r.app));
        assertEquals(r.app.getString(R.string.alarm_txt_missed), ((TextView) view.findViewById(R.id.title)).getText().toString());
        // The description is the alarm's time as HH:mm followed by its note.
        assertEquals(String.format("%02d:%02d Gym", r.now.get(Calendar.HOUR_OF_DAY), r.now.get(Calendar.MINUTE)),
                ((TextView) view.findViewById(R.id.desc)).getText().toString());
        assertEquals("notification_miss_remind_id", missed.getChannelId());
        screen.destroy();
    }

    @Test
    public void ringScreenThatCouldNotOpenIsOfferedOnTheNextStart() throws Exception {
        r.save(r.alarm(15L, 2, 1, ""));
        r.fire(r.scheduled(15L));
        // The intent is taken but the screen is never built, so the ring screen does not open.
        Intent blocked = r.startedActivity();
        // The screen is not opened: after a second the service keeps the ring for the next start
        // (a late keep from an earlier test's ring comes first, so the wait is for this alarm's).
        Ringer.await(() -> ConfigMng.getInstance().loadIntKey("key_cliend_remind_type", -1) == 1
                && ConfigMng.getInstance().loadLongKey("key_cliend_id", -1) == 15L);

        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        Intent offered = r.startedActivity();
        // On start, the home screen opens the kept ring with the same client id and remind id that
        // the blocked intent carried.
        assertEquals(RemindClockActivity.class.getName(), offered.getComponent().getClassName());
        assertEquals(15L, offered.getLongExtra("key_cliend_id", -1));
        assertEquals(blocked.getIntExtra("key_remind_id", 0), offered.getIntExtra("key_remind_id", -1));
        home.destroy();
    }

    @Test
    public void alarmsLostWhileTheAppWasStoppedAreSetAgainOnTheNextStart() throws Exception {
        ClockInfo off = r.alarm(17L, 2, 1, "");
        // Stored switched off, and saved apart from save(), which waits for one alarm per clock it
        // is given.
        off.setSwitch_value(0);
        // Alarm 18 repeats weekly on all seven days, Monday 1 to Sunday 7.
        r.save(r.alarm(16L, 2, 1, ""), r.alarm(18L, 2, 3, "{\"time\":[1,2,3,4,5,6,7]}"));
        r.clock.updateClockInfoToDatabase(off);
        // The app is stopped: its alarms are gone and the ring that was due has not happened.
        r.cancelAll();
        assertTrue(r.alarms.getScheduledAlarms().isEmpty());
        // A ring record for alarm 16 dated one minute before now, standing for the due ring that
        // did not happen.
        r.clock.addRemindInfo(new RemindInfo(16L, r.now.getTimeInMillis() - 60000, 0, 0));

        new ReminderPresenter(() -> { }).checkReminders();
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        // The home screen warns that an alarm could not ring, and sets every enabled alarm again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the two enabled alarms come back; the switched-off alarm 17 stays unset.
        Ringer.await(() -> r.alarms.getScheduledAlarms().size() == 2);
        assertNotNull(r.scheduled(16L));
        assertNotNull(r.scheduled(18L));
        assertNull(r.scheduled(17L));
        home.destroy();
    }
}

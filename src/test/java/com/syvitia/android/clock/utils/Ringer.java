package com.syvitia.android.clock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.service.RemindIntentService;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;

import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.ClockModule;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Sets alarms as the app does and fires them through AlarmManager, RemindReceiver and
 * RemindIntentService, for the ringing and dismiss-task tests. Robolectric keeps the real wall
 * clock, which RemindReceiver compares with the alarm's hour and minute: the alarms made here ring
 * at the current minute of a later day, so firing them now is firing them at their time.
 */
public final class Ringer {
    public final Application app;
    public final ClockModule clock;
    public final ShadowAlarmManager alarms;
    /** The current minute. */
    public final Calendar now;

    /** A fresh process: core, sound player and the app's static flags as at start. */
    public Ringer() throws Exception {
        app = (Application) FreshCore.start();
        clock = ClockCore.getInstance().getClockModule();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ActivityStackUtil.clear();
        AppInitializer.crashReportEnabled = false;
        AppInitializer.notificationEnabled = false;
        AppInitializer.clipboardEnabled = false;
        Field player = AlarmSoundPlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        player.set(null, null);
        AlarmSoundPlayer.playing = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keep clear of a minute's end, so that "now" stays in one minute for the whole test.
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
            Thread.sleep(500);
        }
        now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
    }

    /** An alarm (type 2) or reminder (type 3) with one time, the current minute, and no task. */
    public ClockInfo alarm(long clientId, int type, int repeatType, String repeat) {
        ClockInfo info = new ClockInfo(clientId);
        info.setUser_id(0L);
        info.setStatus(0);
        info.setSwitch_value(1);
        info.setType(type);
        info.setModel_type(1);
        info.setAdd_time(clientId);
        info.setIs_upload(1);
        info.setModel_content("{\"list\":[{\"time\":" + now.getTimeInMillis() / 1000 + ",\"show_hour\":"
                + now.get(Calendar.HOUR_OF_DAY) + ",\"show_minute\":" + now.get(Calendar.MINUTE) + "}]}");
        info.setRepeat_type(repeatType);
        info.setRepeat_content(repeat);
        info.setRing_type(1);
        info.setRing_content("{\"id\":\"3\"}");
        info.setTask_type(1);
        info.setDelay("{\"time\":300,\"count\":2}");
        info.setVolume(80);
        info.setVibrate(1);
        info.setIsmute(0);
        info.setVolume_fadein(0);
        info.setCover_volume(0);
        info.setNote("Gym");
        return info;
    }

    /** A daily alarm demanding a task. */
    public ClockInfo alarmWithTask(long clientId, int taskType, String taskContent) {
        ClockInfo info = alarm(clientId, 2, 1, "");
        info.setTask_type(taskType);
        info.setTask_content(taskContent);
        return info;
    }

    public long daysLater(int days) {
        Calendar day = (Calendar) now.clone();
        day.add(Calendar.DATE, days);
        return day.getTimeInMillis();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Saves the alarms and sets them as the home screen does on start. */
    public void save(ClockInfo... infos) throws InterruptedException {
        for (ClockInfo info : infos) {
            clock.updateClockInfoToDatabase(info);
        }
        RemindAlarmHelper.rescheduleAllAlarms();
        await(() -> alarms.getScheduledAlarms().size() == infos.length);
    }

    public ShadowAlarmManager.ScheduledAlarm scheduled(long clientId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("key_cliend_id", -1) == clientId) {
                return alarm;
            }
        }
        return null;
    }

    public int remindId(long clientId) {
        return shadowOf(scheduled(clientId).operation).getSavedIntent().getIntExtra("key_remind_id", -1);
    }

    public void cancelAll() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
    }

    /** AlarmManager fires the alarm; the receiver starts the service, which is run to its end. */
    public void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws InterruptedException {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(RemindIntentService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        ServiceController<RemindIntentService> controller =
                Robolectric.buildService(RemindIntentService.class, service).create().startCommand(0, 1);
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
    }

    public Intent startedActivity() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen that was started last, which must be of the given class. */
    public <T extends Activity> ActivityController<T> open(Class<T> screen) throws InterruptedException {
        return open(screen, startedActivity());
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Rings the alarm full screen and presses its stop button, which asks for its task. */
    public ActivityController<RemindClockActivity> ringAndStop(ClockInfo alarm) throws InterruptedException {
        save(alarm);
        fire(scheduled(alarm.getClient_id()));
        ActivityController<RemindClockActivity> screen = open(RemindClockActivity.class);
        await(this::ringing);
        screen.get().findViewById(R.id.btn_close).performClick();
        return screen;
    }

    /** The screen the activity started last, for a result. */
    public static Intent startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The screen has finished: its result goes back to the screen that started it. */
    public static void handBack(ActivityController<? extends Activity> screen, Activity caller, Intent started) {
        close(screen);
        shadowOf(caller).receiveResult(started, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }

    /** The screen has finished itself: Android stops and destroys it. */
    public static void close(ActivityController<?> screen) {
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** The alarm's ring sound is playing. */
    public boolean ringing() {
        AlarmSoundPlayer player = AlarmSoundPlayer.getInstance(app);
        return AlarmSoundPlayer.playing && player.mediaPlayer != null && player.mediaPlayer.isPlaying();
    }

    /** No ring sound: stopped, or at most the muted loop that keeps audio focus during a task. */
    public boolean silent() {
        return !AlarmSoundPlayer.playing;
    }

    public Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Taps a button of a notification's own layout. */
    public void tap(Notification notification, int button) {
        View view = notification.contentView.apply(app, new FrameLayout(app));
        view.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

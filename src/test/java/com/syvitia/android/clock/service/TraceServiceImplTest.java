/*
 * Checks the keep-alive service from app start through its restarts. The service started at
 * start-up launches a watchdog that schedules a periodic job; the job and the boot broadcast start
 * the service again; a timer hands due reminders to RemindReceiver; and the buttons of an ongoing
 * notification open screens through the home activity. The tests read Robolectric's queues of
 * started services, activities and broadcasts, and nextStartedService consumes them in order.
 * Static fields of TraceServiceImpl and the RxJava computation scheduler are shared between tests,
 * so start resets them and stop disposes and restores them.
 */
package com.syvitia.android.clock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.model.RemindBean;
import com.syvitia.android.clock.receiver.RemindReceiver;
import com.syvitia.android.clock.service.wakeup.JobSchedulerService;
import com.syvitia.android.clock.service.wakeup.WatchDogService;
import com.syvitia.android.clock.ui.clock.ClockActivity;
import com.syvitia.android.clock.ui.clock.StopWatchActivity;
import com.syvitia.android.clock.ui.clock.dialog.QuickAlarmDialog;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.setting.SettingActivity;
import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.SharePreferenceUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The keep-alive trace service that MyApplication starts, and the shortcut tool bar it posts. */
@RunWith(RobolectricTestRunner.class)
public class TraceServiceImplTest {

    private Application app;
    /**
     * TestScheduler's clock moves only when advanceTimeBy is called, so time-based work on the
     * computation scheduler runs exactly when the test says.
     */
    private final TestScheduler ticks = new TestScheduler();

    @Before
    public void start() {
        app = (Application) FreshCore.start();
        ActivityStackUtil.clear();
        // remindBeans is static and would otherwise keep entries from an earlier test in the same
        // JVM.
        TraceServiceImpl.remindBeans.clear();
        // Every later Schedulers.computation() call returns ticks. This must come before the
        // service starts, so that its timer is built on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> ticks);
    }

    @After
    public void stop() {
        // The static subscription may still be running from this test's service. Disposing it and
        // resetting the plugins keeps both out of the next test.
        if (TraceServiceImpl.subscription != null) {
            TraceServiceImpl.subscription.dispose();
        }
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service MyApplication.onCreate started, run as Android runs it. */
    private ServiceController<TraceServiceImpl> startTraceService() {
        // Expects the first queued service start to be the trace service. create and then
        // startCommand with start id 1 follow the order the system uses.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TraceServiceImpl.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(TraceServiceImpl.class, started).create().startCommand(0, 1);
    }

    /**
     * Pops started-service intents until one names cls, and returns null once the queue is empty.
     * Intents of other services popped on the way are lost, so a later search sees only starts
     * queued after this match.
     */
    private Intent nextStartedService(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void appStartKeepsTheTraceServiceAliveWithItsTickTheJobAndBoot() {
        startTraceService();

        // The watchdog the service starts schedules the periodic wake-up job.
        Intent watchDog = nextStartedService(WatchDogService.class);
        assertNotNull(watchDog);
        Robolectric.buildService(WatchDogService.class, watchDog).create().startCommand(0, 1);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // The job wakes the trace service.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        assertNotNull(nextStartedService(TraceServiceImpl.class));

        // Each 3 s tick hands an alarm due this minute to RemindReceiver, once.
        Calendar minute = Calendar.getInstance();
        // Truncating the current time to the minute makes the reminder due in this minute: at
        // 10:42:37.512 its time becomes 10:42:00.000. The map key "7" matches the remind id.
        minute.set(Calendar.SECOND, 0);
        minute.set(Calendar.MILLISECOND, 0);
        RemindBean due = new RemindBean();
        due.setClientId(42L);
        due.setRemindId(7);
        due.setRemindTime(minute.getTimeInMillis());
        TraceServiceImpl.remindBeans.put("7", due);
        ticks.advanceTimeBy(3, TimeUnit.SECONDS);
        // This second tick comes after the first hand-off. The count of exactly one below shows
        // the reminder is not handed over again, and the empty map shows it was removed.
        ticks.advanceTimeBy(3, TimeUnit.SECONDS);
        int handed = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Implicit broadcasts have no component and are skipped.
            if (sent.getComponent() != null && sent.getComponent().getClassName().equals(RemindReceiver.class.getName())) {
                assertEquals(42L, sent.getLongExtra("key_cliend_id", -1));
                assertEquals(7, sent.getIntExtra("key_remind_id", -1));
                handed++;
            }
        }
        assertEquals(1, handed);
        assertTrue(TraceServiceImpl.remindBeans.isEmpty());

        // After a reboot the boot receiver starts the trace service again.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver runs on the main looper, so idle is what delivers the broadcast.
        idle();
        assertNotNull(nextStartedService(TraceServiceImpl.class));
    }

    @Test
    public void toolBarButtonsOpenAlarmQuickAlarmStopwatchAndSettings() {
        // Notifications allowed on the device, and the tool bar turned on in the settings.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_bar", true);
        ConfigMng.getInstance().commitSync();
        startTraceService();

        // The notification is looked up by its id, which equals the layout's resource id.
        Notification toolBar = shadowOf(manager).getNotification(R.layout.view_notification_ongoing_tool);
        assertNotNull(toolBar);
        assertTrue((toolBar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflating the RemoteViews gives real buttons whose clicks send their pending intents,
        // and these are recorded as activity starts on the application.
        View bar = toolBar.contentView.apply(app, new FrameLayout(app));

        int[] buttons = {R.id.ll_add_clock, R.id.ll_add_quick_clock, R.id.ll_add_stopwatch_clock, R.id.ll_add_setting};
        // Parallel to buttons: button i must open the home screen with jump type i + 1, so i = 1
        // gives type 2. A null entry marks the quick alarm, which is shown as a dialog instead of
        // a screen.
        Class<?>[] screens = {ClockActivity.class, null, StopWatchActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            idle();
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(i + 1, home.getIntExtra("intent_jump_to_type", 0));
            MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class, home).setup().get();
            idle();
            if (screens[i] == null) {
                boolean quickAlarmShown = false;
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // Ors over all shown dialogs, since dialogs from earlier rounds also remain in
                    // the list.
                    quickAlarmShown |= dialog instanceof QuickAlarmDialog && dialog.isShowing();
                }
                assertTrue(quickAlarmShown);
            } else {
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void toolBarStaysOffWhenTheSettingIsOffOrAfterARemoteCrash() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        ServiceController<TraceServiceImpl> service = startTraceService();
        // With the tool bar setting not turned on, no tool bar is posted.
        assertNull(shadowOf(manager).getNotification(R.layout.view_notification_ongoing_tool));

        // The first instance is destroyed before a second one is started with start id 2.
        service.destroy();
        ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_bar", true);
        ConfigMng.getInstance().commitSync();
        SharePreferenceUtils.setEntryPreference(app, "key_remote_crash", true);
        Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(R.layout.view_notification_ongoing_tool));
        // The crash flag suppresses only the tool bar, and the service's timer subscription is
        // still live.
        assertTrue(TraceServiceImpl.subscription != null && !TraceServiceImpl.subscription.isDisposed());
    }

    @Test
    public void killedTraceServiceStopsItsJobAndStartsItselfAndTheWatchdogAgain() {
        ServiceController<TraceServiceImpl> service = startTraceService();
        Robolectric.buildService(WatchDogService.class, nextStartedService(WatchDogService.class)).create().startCommand(0, 1);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());

        service.destroy();
        idle();
        // Destroying the service disposes its static timer subscription.
        assertTrue(TraceServiceImpl.subscription.isDisposed());
        // the cancel request names the app, so that it reaches the manifest's WakeUpReceiver
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> app.getPackageName().equals(sent.getPackage())
                && "com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB".equals(sent.getAction())));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        // The trace service is queued again, and after it a new watchdog start, which schedules
        // the job once more.
        assertNotNull(nextStartedService(TraceServiceImpl.class));
        Intent watchDog = nextStartedService(WatchDogService.class);
        assertNotNull(watchDog);
        Robolectric.buildService(WatchDogService.class, watchDog).create().startCommand(0, 2);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}

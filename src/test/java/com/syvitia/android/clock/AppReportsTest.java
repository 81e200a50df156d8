/*
 * Runs the app under Robolectric against a fresh stub server per test and checks what reaches its
 * report address. received scans the collected reports for an event field value, and
 * TestServer.await waits on such a condition. One test follows the launch, screen and alarm-count
 * events. Another stops the server so an event is kept locally, then restarts it on the same port
 * and reruns initialization. The last throws an uncaught crash, runs the scheduled crash-sender
 * job by hand, and checks that the crash log is written, reported and deleted.
 */
package com.syvitia.android.clock;

import static com.syvitia.android.clock.TestApp.firstStart;
import static com.syvitia.clock.core.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.pm.ServiceInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.app.common.util.CrashLogUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DeviceUtil;

import java.io.File;

import org.acra.sender.JobSenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ClockServer;

/** Usage and crash reports reaching the report address of the app server. */
@RunWith(RobolectricTestRunner.class)
public class AppReportsTest {
    private ClockServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Each test gets a freshly started core, and its context is used as the Application.
        app = (Application) FreshCore.start();
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        // Stopped after every test, whether it failed or passed.
        server.stop();
    }

    /** The first report the server took in with an event whose field has that value; null when none. */
    private JsonObject received(String field, String value) {
        // Holds the lock of the reports list while walking it, keeping out writers that lock the
        // same list.
        synchronized (server.reports()) {
            for (JsonObject report : server.reports()) {
                for (JsonElement event : report.getAsJsonArray("data")) {
                    JsonElement got = event.getAsJsonObject().get(field);
                    // getAsString lets a JSON number match its text, e.g. 1000 matches "1000"; a
                    // missing field is skipped.
                    if (got != null && value.equals(got.getAsString())) {
                        return report;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theLaunchAndTheScreensEventsWaitForTheUserAndReachTheReportAddressWithTheDevice() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        // the launch screen's event is held until the server has given the user
        await("the launch screen's event", () -> received("behavior_id", "opening_page") != null);
        // User and device sit in the report's property object, while app_id is read at the
        // report's top level, not from the event.
        JsonObject property = received("behavior_id", "opening_page").getAsJsonObject("property");
        assertEquals("1000", property.get("user_id").getAsString());
        assertEquals(DeviceUtil.getDeviceUuid(app), property.get("device_id").getAsString());
        assertEquals("1001", received("behavior_id", "opening_page").get("app_id").getAsString());
        await("the home screen's event", () -> received("behavior_id", "home") != null);
        // Looked up by the event field rather than behavior_id, so this is a different kind of
        // entry in the same reports.
        await("the launch", () -> received("event", "launch") != null);
        // a new alarm: today's count of alarms to ring
        TestApp.addAlarm(home.get());
        await("today's alarm count", () -> received("event", "remind_clock") != null);
    }

    @Test
    public void anEventTheServerDidNotTakeIsKeptAndSentOnTheNextStart() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        await("the home screen's event", () -> received("behavior_id", "home") != null);
        // The port is the digits after the last colon of baseUrl, e.g. ":8080" gives 8080, so the
        // restarted server listens where the app already sends.
        int port = Integer.parseInt(ApiConfig.baseUrl.substring(ApiConfig.baseUrl.lastIndexOf(':') + 1));
        server.stop();
        home.pause().stop().destroy();
        // A new home screen with the same intent raises the home event again while nothing is
        // listening.
        Robolectric.buildActivity(MainHomeActivity.class, home.getIntent()).setup();
        await("the kept event", () -> {
            for (ReportEventInfo info : ClockCore.getInstance().getReportEventModule().getAllReportEventInfoList(0)) {
                if (info.getEventContent().contains("\"home\"")) {
                    return true;
                }
            }
            return false;
        });
        // The earlier home report would satisfy the next wait at once; clearing it makes that wait
        // prove the kept event was resent.
        server.reports().clear();
        server.start(port);
        // Initialization runs again as the next start, after which the kept event must reach the
        // server and leave the local store.
        AppInitializer.initClock(app);
        await("the kept event sent", () -> received("behavior_id", "home") != null);
        await("the kept event dropped", () -> ClockCore.getInstance().getReportEventModule().getAllReportEventInfoList(-1).isEmpty());
    }

    @Test
    public void anUncaughtCrashIsWrittenByTheAppsSenderAndReportedOnTheNextStart() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("the alarm list broke");
        });
        worker.start();
        // The uncaught handler runs on the dying thread, so after join the crash has been handled
        // and its job scheduled.
        worker.join();
        // the job ACRA scheduled runs the manifest's service it names (in ACRA's own process),
        // which hands the stored report to the app's sender
        JobInfo job = null;
        // If several jobs name the sender service, the last one found is used.
        for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(JobSenderService.class.getName())) {
                job = pending;
            }
        }
        assertNotNull(job);
        ServiceInfo declared = app.getPackageManager().getServiceInfo(job.getService(), 0);
        // JobScheduler binds only job services that require this permission, so the manifest must
        // declare it or the real system would refuse the job.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, declared.permission);
        // Builds the class the manifest declares, through Robolectric's service controller so its
        // onCreate runs.
        JobService sender = (JobService) Robolectric.buildService(Class.forName(declared.name).asSubclass(Service.class)).create().get();
        // Only the job's id and extras are passed; every other argument is null, 0 or false.
        sender.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        // The job may end after onStartJob returns, so the test waits until the shadow records
        // jobFinished.
        await("the job's end", () -> shadowOf(sender).getIsJobFinished());
        String crashLog = CrashLogUtil.readFile(CrashLogUtil.getCrashLogPath(app));
        // The log is the failure message, so a failing run shows what was written.
        assertTrue(crashLog, crashLog.contains("the alarm list broke") && crashLog.contains("guest"));

        // The next start must send the stored crash log to the report address.
        AppInitializer.initClock(app);
        await("the crash report", () -> received("type", "crash") != null);
        JsonObject report = received("type", "crash");
        assertTrue(report.toString(), report.toString().contains("the alarm list broke"));
        // The test requires the log file to be gone once its report has been sent.
        await("the crash log dropped", () -> !new File(CrashLogUtil.getCrashLogPath(app)).exists());
    }
}

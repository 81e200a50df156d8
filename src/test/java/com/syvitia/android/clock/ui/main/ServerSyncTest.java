/*
 * Runs the home screen against a stub clock server started for each test after the core is reset.
 * It covers anonymous registration and the first sync, alarms made, edited and deleted on the
 * phone, an upload while the server is down, stale banner cards and a new push token. Waits go
 * through TestServer.await with a label, and alarm state is read through ownAlarms and uploaded. A
 * restart destroys the home controller and builds a new MainHomeActivity from its intent. Across
 * reinstall the server keeps the user's alarms.
 */
package com.syvitia.android.clock.ui.main;

import static com.syvitia.android.clock.TestApp.addAlarm;
import static com.syvitia.android.clock.TestApp.firstStart;
import static com.syvitia.android.clock.TestApp.openEditor;
import static com.syvitia.android.clock.TestApp.ownAlarms;
import static com.syvitia.android.clock.TestApp.reinstall;
import static com.syvitia.android.clock.TestApp.texts;
import static com.syvitia.android.clock.TestApp.uploaded;
import static com.syvitia.clock.core.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.receiver.MyFirebaseMessagingService;
import com.syvitia.android.clock.ui.clock.ClockActivity;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.ClockInfoAd;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ClockServer;

/** The home screen against the app server: registration, alarm sync, banners, errors. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    /**
     * Stub server for one test. It is stopped in stopServer, and the offline test restarts it on
     * its old port.
     */
    private ClockServer server;

    @Before
    public void startServer() throws Exception {
        FreshCore.start();
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFirstStartRegistersAnonymouslyAndTheTokenOpensTheUsersAlarms() throws Exception {
        firstStart();
        ConfigMng config = ConfigMng.getInstance();
        // Registration counts as done once a non-empty user token is stored. The uid stored with
        // it is expected to be 1000.
        await("the registration", () -> !config.loadStringKey("app_usertokens", "").isEmpty());
        assertEquals("1000", config.loadStringKey("app_useruid", ""));
        // the alarm list is only handed to a known token: the sync time comes back with it
        await("the first sync", () -> config.loadLongKey("key_sync_time", 0L) > 0);
    }

    @Test
    public void alarmsMadeEditedAndDeletedOnThePhoneReachTheServerAndComeDownToAFreshInstall() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        addAlarm(home.get());
        await("the first alarm stored", () -> ownAlarms().size() == 1);
        addAlarm(home.get());
        await("both alarms on the server", () -> ownAlarms().size() == 2 && uploaded(ownAlarms()));
        // ownAlarms is taken in creation order here: the first alarm is kept and edited, the
        // second is deleted.
        long kept = ownAlarms().get(0).getClient_id();
        long dropped = ownAlarms().get(1).getClient_id();

        ClockActivity editor = openEditor(home.get(), kept);
        editor.findViewById(R.id.ll_clock_memo).performClick();
        // The memo click records an intent for the note screen. Feeding RESULT_OK with
        // key_note_value back into the editor delivers the note Gym.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_note_value", "Gym"));
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        await("the note on the server", () -> "Gym".equals(ownAlarms().get(0).getNote()) && uploaded(ownAlarms()));

        editor = openEditor(home.get(), dropped);
        editor.findViewById(R.id.rl_menu).performClick();
        // The menu's delete item opens a confirm dialog, which is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();
        // the phone forgets a deleted alarm once the server has taken the deletion
        await("the deletion on the server",
                () -> ClockCore.getInstance().getClockModule().getClockInfoForDatabase(dropped, 0L) == null);

        // After reinstall, no own alarms remain. The next first start must pull back only the kept
        // alarm, with its client id, the note Gym and uid 1000, and the deleted alarm must not
        // return.
        reinstall(home);
        assertEquals(0, ownAlarms().size());
        firstStart();
        await("the alarms of the last install", () -> ownAlarms().size() == 1);
        ClockInfo synced = ownAlarms().get(0);
        assertEquals(kept, (long) synced.getClient_id());
        assertEquals("Gym", synced.getNote());
        assertEquals("1000", ConfigMng.getInstance().loadStringKey("app_useruid", ""));
    }

    @Test
    public void anAlarmSavedWhileTheServerIsDownStaysOnThePhoneAndIsSentOnTheNextStart() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        // The port is the text after the last colon of ApiConfig.baseUrl, so a base ending in
        // :8080 gives 8080, and the server can come back at the same address.
        int port = Integer.parseInt(ApiConfig.baseUrl.substring(ApiConfig.baseUrl.lastIndexOf(':') + 1));
        server.stop();
        addAlarm(home.get());
        // the failed upload is kept as an error report, itself unsent while the server is down
        await("the error report", () -> {
            for (ReportEventInfo info : ClockCore.getInstance().getReportEventModule().getAllReportEventInfoList(0)) {
                // The failed upload's report is recognised by the submit path in its event
                // content.
                if (info.getEventContent().contains("/clock/submit return:")) {
                    return true;
                }
            }
            return false;
        });
        // The alarm stays on the phone with is_upload 0, and a system alarm is still scheduled for
        // it.
        assertEquals(1, ownAlarms().size());
        assertEquals(0, (int) ownAlarms().get(0).getIs_upload());
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

        server.start(port);
        // Destroying home and building a new one from the same intent is the next start, when the
        // pending alarm must be sent.
        home.pause().stop().destroy();
        Robolectric.buildActivity(MainHomeActivity.class, home.getIntent()).setup();
        await("the alarm on the server", () -> uploaded(ownAlarms()));
        assertEquals(1, ownAlarms().size());
    }

    @Test
    public void anOfferTheServerNoLongerSendsLeavesTheHomeCards() throws Exception {
        // a card kept from an earlier banner answer
        ClockCore.getInstance().getClockModule().addClockInfoAds(new ClockInfoAd(7L, 2, "Old offer", "Half price", "", "", 1, 0));
        ActivityController<MainHomeActivity> home = firstStart();
        // An empty result from getClockInfoAd(true) shows the banner answer was handled and the
        // stored card dropped.
        await("the banner answer", () -> ClockCore.getInstance().getClockModule().getClockInfoAd(true).isEmpty());
        View screen = home.get().getWindow().getDecorView();
        assertFalse(texts(screen, false).contains("Old offer"));
        // the last of the app's own cards is the one shown
        List<String> shown = texts(screen, true);
        assertTrue(shown.toString(), shown.contains(home.get().getString(R.string.index_title_invalid)));
    }

    @Test
    public void aNewPushTokenIsSentToTheServerOnTheNextStart() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        // The messaging service is created directly and handed a new token, as the push callback
        // would be.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-2");
        home.pause().stop().destroy();
        Robolectric.buildActivity(MainHomeActivity.class, home.getIntent()).setup();
        // pushTokens maps a user id to the token the server last received. User 1000 must hold the
        // new token after the restart.
        await("the push token on the server", () -> "fcm-token-2".equals(server.pushTokens().get(1000L)));
    }
}

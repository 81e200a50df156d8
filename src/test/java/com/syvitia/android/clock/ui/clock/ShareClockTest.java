/*
 * Checks sharing an alarm: the first phone adds an alarm with a note, waits until the server has
 * it, and opens the share screen, which fetches a share link and copies a text holding it. The
 * home app is then reinstalled, the device id is replaced, the text is put on the clipboard and
 * the app is started again as another phone, whose home screen opens the shared alarm's screen
 * from the copied code. Other tests cover sharing with no network and a code whose alarm was
 * deleted before the other phone opens it. Every step that goes through the server is awaited by
 * polling the local database or the settings.
 */
package com.syvitia.android.clock.ui.clock;

import static com.syvitia.android.clock.TestApp.addAlarm;
import static com.syvitia.android.clock.TestApp.firstStart;
import static com.syvitia.android.clock.TestApp.openEditor;
import static com.syvitia.android.clock.TestApp.ownAlarms;
import static com.syvitia.android.clock.TestApp.reinstall;
import static com.syvitia.android.clock.TestApp.started;
import static com.syvitia.android.clock.TestApp.uploaded;
import static com.syvitia.clock.core.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.app.framework.util.ClipboardUtils;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DeviceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ClockServer;

/** Sharing an alarm through the app server and adding it on another phone. */
@RunWith(RobolectricTestRunner.class)
public class ShareClockTest {
    private ClockServer server;
    /**
     * The application context returned by the fresh core; clipboard, connectivity and shared
     * preferences are all reached through it.
     */
    private Context app;

    @Before
    public void startServer() throws Exception {
        app = FreshCore.start();
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An alarm added on the home screen, with a note from the editor, once the server has it. */
    private ClockInfo alarmWithNote(Activity home, String note) throws Exception {
        // A non-zero last-sync time shows the first sync with the server has finished; only then
        // is the alarm added.
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        addAlarm(home);
        // An alarm counts as on the server only when it exists locally and uploaded reports it as
        // sent.
        await("the alarm on the server", () -> ownAlarms().size() == 1 && uploaded(ownAlarms()));
        ClockActivity editor = openEditor(home, ownAlarms().get(0).getClient_id());
        editor.findViewById(R.id.ll_clock_memo).performClick();
        // The note screen is not run: the editor is handed a RESULT_OK for the activity it just
        // started, with the note under key_note_value, as that screen would return it.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_note_value", note));
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        // The saved note changes the alarm, so the test waits for the note both locally and on the
        // server.
        await("the note on the server", () -> note.equals(ownAlarms().get(0).getNote()) && uploaded(ownAlarms()));
        return ownAlarms().get(0);
    }

    private ShareClockActivity openShare(Activity home, long clientId) {
        ShareClockActivity.launch(home, clientId);
        // launch only fires an intent from home; that intent is taken back and built into the
        // share screen.
        return Robolectric.buildActivity(ShareClockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The same app on another phone: its own device id, which the app keeps in its DeviceID store. */
    private void anotherPhone() throws Exception {
        // The device id is cached in a static field; clearing it by reflection makes the next read
        // go back to the stored value.
        Field cached = DeviceUtil.class.getDeclaredField("cachedUuid");
        cached.setAccessible(true);
        cached.set(null, null);
        // commit writes the preference at once, so the fixed id is in place before the reinstalled
        // app reads it.
        app.getSharedPreferences("DeviceID", Context.MODE_PRIVATE).edit()
                .putString("DeviceID", "0123456789abcdef0123456789abcdef#20180209#").commit();
    }

    /** The share text the share screen copies for the alarm, once it has fetched the link. */
    private String copiedShareText(Activity home, long clientId) throws Exception {
        ShareClockActivity share = openShare(home, clientId);
        // the link is fetched as the screen opens
        await("the share link", () -> !TextUtils.isEmpty(
                ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0L).getShare_url()));
        share.findViewById(R.id.tv_share_copy).performClick();
        // The first item of the primary clip is the text the copy button put there.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The other phone, started with the share text copied from a message: the shared alarm's screen. */
    private ShareCententClockInfoActivity openOnAnotherPhone(ActivityController<MainHomeActivity> home, String text) throws Exception {
        // The order matters: the app is reinstalled, given the other id, and has the text placed
        // on its clipboard before firstStart, so its home screen finds the code when it starts.
        reinstall(home);
        anotherPhone();
        ClipboardUtils.copyText(app, text);
        Intent opened = started(firstStart().get(), ShareCententClockInfoActivity.class);
        return Robolectric.buildActivity(ShareCententClockInfoActivity.class, opened).setup().get();
    }

    @Test
    public void aCodeCopiedOnOnePhoneOpensTheAlarmOnAnotherThatAddsIt() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        long clientId = alarmWithNote(home.get(), "Gym").getClient_id();
        String text = copiedShareText(home.get(), clientId);
        String link = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0L).getShare_url();
        // The share code is eight word characters between two ◆ marks; the assertion ties that
        // code to both the copied text and the end of the link.
        Matcher code = Pattern.compile("◆(\\w{8})◆").matcher(text);
        assertTrue(text, code.find() && text.contains(link) && link.endsWith("/" + code.group(1)));
        // back on the home screen, the phone leaves its own code alone
        home.pause().resume();
        // Two seconds of the main looper let any delayed clipboard check on the resumed home
        // screen run before the started intents are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Every intent the home screen started is drained, and none may be the shared-alarm
        // screen, because the clipboard holds this phone's own code.
        for (Intent next = shadowOf(home.get()).getNextStartedActivity(); next != null; next = shadowOf(home.get()).getNextStartedActivity()) {
            assertNotEquals(ShareCententClockInfoActivity.class.getName(), next.getComponent().getClassName());
        }

        // the text reaches the other phone in a message and is copied there
        ShareCententClockInfoActivity shared = openOnAnotherPhone(home, text);
        // The home screen passes the eight-character code to the shared screen under key_share.
        assertEquals(code.group(1), shared.getIntent().getStringExtra("key_share"));
        View add = shared.findViewById(R.id.tv_add_clock_time);
        // The add button only becomes visible once the shared alarm has been fetched, so it is
        // awaited before the note is read.
        await("the shared alarm", () -> add.getVisibility() == View.VISIBLE);
        assertEquals("Gym", ((TextView) shared.findViewById(R.id.tv_memo)).getText().toString());
        add.performClick();
        await("the added alarm on the server", () -> ownAlarms().size() == 1 && uploaded(ownAlarms()));
        ClockInfo added = ownAlarms().get(0);
        assertEquals("Gym", added.getNote());
        // The added alarm is marked with is_share_create 1, and its note is the one set on the
        // first phone.
        assertEquals(1, (int) added.getIs_share_create());
        // a new user: the other phone's own
        assertEquals("1001", ConfigMng.getInstance().loadStringKey("app_useruid", ""));
    }

    @Test
    public void sharingWithoutANetworkSaysSoAndLeavesTheAlarmUnshared() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        addAlarm(home.get());
        await("the alarm on the server", () -> ownAlarms().size() == 1 && uploaded(ownAlarms()));
        long clientId = ownAlarms().get(0).getClient_id();
        // A null active network makes the app see no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShareClockActivity share = openShare(home.get(), clientId);
        share.findViewById(R.id.tv_share).performClick();
        assertEquals(app.getString(R.string.index_txt_tips18), ShadowToast.getTextOfLatestToast());
        // With the share refused, the alarm's row keeps an empty share link and no second alarm
        // appears.
        assertTrue(TextUtils.isEmpty(ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0L).getShare_url()));
        assertEquals(1, ownAlarms().size());
    }

    @Test
    public void theCodeOfAnAlarmDeletedSinceSaysSoOnTheOtherPhone() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        addAlarm(home.get());
        await("the alarm on the server", () -> ownAlarms().size() == 1 && uploaded(ownAlarms()));
        long clientId = ownAlarms().get(0).getClient_id();
        String text = copiedShareText(home.get(), clientId);
        ClockActivity editor = openEditor(home.get(), clientId);
        // Menu, delete, then confirm in the dialog that follows; each step uses the newest dialog.
        editor.findViewById(R.id.rl_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // A null row for the client id shows the deletion has gone through to the local database.
        await("the deletion on the server", () -> ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0L) == null);

        ShareCententClockInfoActivity shared = openOnAnotherPhone(home, text);
        // The shared screen closes itself once it learns the alarm is gone, showing the
        // alarm_txt_deleted toast.
        await("the screen closed", shared::isFinishing);
        assertEquals(app.getString(R.string.alarm_txt_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ownAlarms().size());
    }
}

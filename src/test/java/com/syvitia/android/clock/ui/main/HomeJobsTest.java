/*
 * Covers the app's start and home screen under Robolectric with no server: consent on a first
 * launch, the timed clock animation on later launches, a deep link that hands an alarm id to home,
 * tab switching, and the alarm list with its switch, countdown header and long-press menu.
 * startCore resets the core before each test. The public static helpers waitFor, texts and shown
 * pump the main looper and read the visible texts of a laid-out view tree. alarm builds a stored
 * alarm record by hand for the list tests.
 */
package com.syvitia.android.clock.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.dialog.MoreMenuDialog;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The start as a user meets it: consent, the home screen with its alarm list, tabs and links. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Application context returned by FreshCore.start, used for launch intents, string resources
     * and the alarm service.
     */
    private Context app;

    @Before
    public void startCore() {
        app = FreshCore.start();
    }

    /** Lets the main looper and the core's background tasks run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds. Each round advances the main looper by 50 ms and sleeps 20 ms of
        // real time so background threads can progress. That gives about 20 s of looper time and 8
        // s of wall time before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so callers and lambdas need no
                // throws clause.
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails with "condition
        // not met" instead of returning quietly.
        assertTrue("condition not met", condition.getAsBoolean());
    }

    /** The texts of the visible TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts under a GONE or
        // INVISIBLE parent never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Every visible TextView adds its text, empty ones included, in depth-first order of
            // the tree.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstLaunchAsksConsentThenHomeListsSampleAlarms() {
        // The package's launch intent is handed to LoadingActivity, as on a real start from the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.ll_agree).getVisibility());
        // Before the box is ticked, the check mark is hidden and the agree button is disabled.
        assertFalse(loading.findViewById(R.id.iv_check).isShown() || loading.findViewById(R.id.tv_agree).isEnabled());

        loading.findViewById(R.id.rl_check).performClick();
        assertTrue(loading.findViewById(R.id.iv_check).isShown() && loading.findViewById(R.id.tv_agree).isEnabled());
        loading.findViewById(R.id.tv_agree).performClick();

        // Agreeing stores key_agree_value. The later launch tests set that key directly to skip
        // this step.
        assertTrue(ConfigMng.getInstance().loadBooleanKey("key_agree_value", false));
        // Robolectric records started activities instead of launching them, so home is built from
        // the recorded intent.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
        // The sample alarms are inserted in the background. The test waits for exactly three in
        // the database, and each must be marked as a default alarm.
        waitFor(() -> ClockCore.getInstance().getClockModule().getClockInfosForDatabase().size() == 3);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (ClockInfo info : ClockCore.getInstance().getClockModule().getClockInfosForDatabase()) {
            assertEquals(Integer.valueOf(1), info.getIs_def_clock());
            // Each note is awaited separately, because rows bind only after the adapter has been
            // given the stored alarms.
            waitFor(() -> shown(list).contains(info.getNote()));
        }
        assertTrue(shown(list).contains(app.getString(R.string.repeat_txt_saturday1)));
    }

    /** Lays the list out as a screen would and gives the texts it shows. */
    public static List<String> shown(RecyclerView list) {
        // Robolectric does not lay views out by itself, so the list is measured and placed at 1080
        // by 10000 px. The tall height lets the RecyclerView create and bind more than a screenful
        // of rows before texts reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return texts(list);
    }

    @Test
    public void secondLaunchShowsClockAnimationAndGoesHomeWithoutConsent() {
        // Consent is saved and committed synchronously, so LoadingActivity reads it already set
        // when it is created.
        ConfigMng.getInstance().saveBooleanKey("key_agree_value", true);
        ConfigMng.getInstance().commitSync();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();

        assertEquals(View.GONE, loading.findViewById(R.id.ll_agree).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.cn_time).getVisibility());
        // With consent given, nothing is started right away: home waits for the animation to run.
        assertNull(shadowOf(loading).getNextStartedActivity());
        // Three seconds of looper time let the delayed step run and start home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingAndReturningToTheLaunchScreenStillOpensHomeOnce() {
        ConfigMng.getInstance().saveBooleanKey("key_agree_value", true);
        ConfigMng.getInstance().commitSync();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // A pause and resume during the animation must not queue a second start. After 3 s,
        // exactly one home intent is recorded, and the next read gives null.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        LoadingActivity loading = controller.get();
        assertEquals(MainHomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void alarmLinkOpensHomeWithTheIdHandedOn() {
        // A VIEW link carrying alarm=1234 is sent straight to LoadingActivity, and no consent is
        // stored in this test. Home must still be started, with the id as the string extra
        // clock_id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("smartclock://open?alarm=1234"));
        link.setClass(app, LoadingActivity.class);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();

        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("clock_id"));
        // The launch screen finishes itself once home has been started.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void tabsSwitchBetweenHomeDiscoveryAndTools() {
        // Home is built directly, without LoadingActivity, and the clock tab's fragment is visible
        // at once.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, new Intent(app, MainHomeActivity.class)).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_clock").isVisible());

        home.findViewById(R.id.tabbutton_discovery).performClick();
        // Fragment transactions run on the main looper, so it is idled after each click before the
        // tags are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_discovery") instanceof DiscoveryFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_discovery").isVisible());
        // A switch hides the previous tab's fragment instead of removing it, which is why its tag
        // still resolves and reports isHidden.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_clock").isHidden());

        home.findViewById(R.id.tabbutton_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_tool") instanceof ToolFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_tool").isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_discovery").isHidden());

        home.findViewById(R.id.tabbutton_clock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_clock").isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_tool").isHidden());
    }

    /**
     * Builds a switched-on, not-uploaded, non-default alarm for user 0 at the hour and minute of
     * at. clientId also serves as the add time, and the note is always Run.
     */
    private static ClockInfo alarm(long clientId, int repeatType, String repeatContent, Calendar at) {
        int hour = at.get(Calendar.HOUR_OF_DAY);
        int minute = at.get(Calendar.MINUTE);
        ClockInfo info = new ClockInfo(clientId);
        info.setUser_id(0L);
        info.setType(2);
        info.setModel_type(1);
        info.setStatus(0);
        info.setSwitch_value(1);
        info.setIs_def_clock(0);
        info.setIs_upload(0);
        info.setAdd_time(clientId);
        // Packs the time as hour * 100 + minute, so 7:05 becomes 705.
        info.setFirst_diabolo_time(hour * 100L + minute);
        // One list entry holding the epoch seconds, the shown hour and minute, an empty note and
        // the default time-zone id.
        info.setModel_content("{\"list\":[{\"time\":" + at.getTimeInMillis() / 1000 + ",\"show_hour\":" + hour + ",\"show_minute\":" + minute
                + ",\"note\":\"\",\"timezone\":\"" + java.util.TimeZone.getDefault().getID() + "\"}]}");
        info.setRepeat_type(repeatType);
        info.setRepeat_content(repeatContent);
        info.setRing_type(1);
        info.setRing_content("");
        info.setTask_type(1);
        info.setTask_content("");
        info.setDelay("{\"time\":600,\"count\":3}");
        info.setNote("Run");
        info.setVolume(80);
        info.setRemind_way(1);
        return info;
    }

    @Test
    public void homeListShowsStoredAlarmsAndSwitchChangesRowAndCountdown() {
        // The default-alarm flag is set beforehand, so the list is expected to hold only the alarm
        // stored below.
        ConfigMng.setIsSetDefClockInfo(true);
        // a daily alarm an hour and a half from now, so its countdown shows at any time of day
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        // Seconds are zeroed so the stored epoch seconds fall on the minute the row shows.
        at.set(Calendar.SECOND, 0);
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(alarm(100L, 1, "", at));
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, new Intent(app, MainHomeActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor(() -> shown(list).contains("Run"));
        // %tI:%<tM formats the same Calendar as a two-digit 12-hour time, so 15:40 is expected in
        // the row as 03:40.
        assertTrue(shown(list).contains(String.format("%tI:%<tM", at)));
        assertTrue(shown(list).contains(app.getString(R.string.index_txt_everyday)));
        TextView countdown = list.findViewById(R.id.tv_comming_time);
        // The countdown's parent is the header. It shows only while an alarm is switched on.
        View header = (View) countdown.getParent();
        // The countdown must end with the minute unit, which the alarm 90 minutes ahead ensures.
        waitFor(() -> header.getVisibility() == View.VISIBLE && countdown.getText().toString().endsWith(app.getString(R.string.alarm_txt_minute)));
        // The shadow alarm manager exposes the system alarms the app has scheduled, read after
        // each switch.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        list.findViewById(R.id.fb_clock).performClick();
        // Switching off is written as switch value 0 for client 100 and user 0. The header then
        // hides, and no system alarm is left.
        waitFor(() -> ClockCore.getInstance().getClockModule().getClockInfoForDatabase(100L, 0L).getSwitch_value() == 0);
        waitFor(() -> header.getVisibility() == View.GONE);
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Switching back on brings back the header, a countdown in minutes and exactly one
        // scheduled system alarm.
        list.findViewById(R.id.fb_clock).performClick();
        waitFor(() -> ClockCore.getInstance().getClockModule().getClockInfoForDatabase(100L, 0L).getSwitch_value() == 1);
        waitFor(() -> header.getVisibility() == View.VISIBLE);
        assertTrue(countdown.getText().toString().endsWith(app.getString(R.string.alarm_txt_minute)));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aLongPressOnAnAlarmOpensItsMenuWithoutOpeningTheEditor() {
        ConfigMng.setIsSetDefClockInfo(true);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(alarm(100L, 1, "", at));
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, new Intent(app, MainHomeActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor(() -> shown(list).contains("Run"));

        // rl_main is the row body. The first match is the only alarm in the list.
        View row = list.findViewById(R.id.rl_main);
        long down = SystemClock.uptimeMillis();
        // Down, then looper time past the long-press timeout plus 100 ms, then up: this makes a
        // long press rather than a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog must be a showing MoreMenuDialog, and no activity may have started, so
        // the release did not also count as a tap that opens the editor.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreMenuDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

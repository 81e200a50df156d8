/*
 * Drives the permission centre, the auto-start guide, the home-screen permission tip and the usage
 * guides under Robolectric. Each test first fakes system state through shadows: notification
 * importance, overlay permission, running services, resolvable settings pages and battery
 * optimisation. It then clicks a row or button and advances the main looper with later. Through
 * started it reads the intents the screen launched, oldest first, and checks the system page and
 * the GuideUsageActivity with its key_type that follows. The @Before method runs before each test,
 * so every test gets a context from FreshCore.start and a cleared static autoStartPending flag,
 * which would otherwise keep its value between tests.
 */
package com.syvitia.android.clock.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.service.ClockAccessibilityService;
import com.syvitia.android.clock.ui.guide.GuideUsageActivity;
import com.syvitia.android.clock.ui.main.AutoStartPermissionActivity;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.main.ToolFragment;
import com.syvitia.android.clock.ui.main.model.PermissionShowEvent;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The permission centre and the guides that lead the user through the system pages. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobsTest {
    /**
     * The vendor auto-start screen. The tests register it with the package manager so it resolves,
     * and expect it as the first page started from the auto-start row or guide.
     */
    private static final ComponentName MIUI_AUTO_START =
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    /**
     * Context from FreshCore.start, replaced before each test.
     */
    private Context app;

    @Before
    public void startCore() {
        app = FreshCore.start();
        // A static field outlives the activities that set it, so it is reset here by hand.
        PermissionActivity.autoStartPending = false;
    }

    /** A system settings page that answers the intent, as a device has one. */
    private void systemPage(Intent intent) {
        // A bare ResolveInfo naming a settings activity is enough for package-manager queries for
        // this intent to find a match, as on a device that ships the page.
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.android.settings";
        page.activityInfo.name = "com.android.settings.Page";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, page);
    }

    /** The activities a screen started, oldest first. */
    private static List<Intent> started(Activity screen) {
        List<Intent> all = new ArrayList<>();
        // Each call removes the most recently started intent, so inserting at index 0 turns the
        // list oldest first. For example, starts A then B give B first, then A, and the list [A,
        // B]. The loop drains the queue, so a later call sees only newer starts.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            all.add(0, next);
        }
        return all;
    }

    private static View row(ViewGroup list, String title) {
        // A linear search that matches tv_title text with contentEquals, which compares content
        // with any CharSequence. It returns null when no row carries the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                return row;
            }
        }
        return null;
    }

    /** The row's icon sits on the "on" circle when the permission is granted. */
    private static boolean ticked(View row) {
        // Compares the resource id the icon background was created from, so no pixel or colour
        // check is needed.
        return shadowOf(row.findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId() == R.drawable.bg_oval_c4_1_round_20dp;
    }

    private void later(long millis) {
        // Moves the main looper clock forward by this much and runs every task that falls due,
        // including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void thePermissionCentreShowsEachStateAndLeadsToTheSystemPages() {
        // Sets the state that the row ticks below are checked against: notifications blocked,
        // overlay drawing allowed, the accessibility service reported as running, and a
        // battery-optimisation settings page that resolves.
        shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_NONE);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningServiceInfo accessibility = new ActivityManager.RunningServiceInfo();
        accessibility.service = new ComponentName(app, ClockAccessibilityService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(accessibility));
        systemPage(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The notice row stores false under key_clock_notifi_premission and starts the centre.
        // Robolectric only records that start, so the test builds the activity from the recorded
        // intent.
        settings.findViewById(R.id.ll_notice).performClick();
        assertFalse(ConfigMng.getInstance().loadBooleanKey("key_clock_notifi_premission", true));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), open.getComponent().getClassName());
        Activity centre = Robolectric.buildActivity(PermissionActivity.class, open).setup().get();

        ViewGroup top = centre.findViewById(R.id.ll_top);
        ViewGroup bottom = centre.findViewById(R.id.ll_bottom);
        // Each list is expected to hold exactly two rows. Two are ticked and two are not, given
        // the faked state above.
        assertEquals(2, top.getChildCount());
        assertFalse(ticked(row(top, app.getString(R.string.permission_txt_battery))));
        assertTrue(ticked(row(top, app.getString(R.string.permission_txt_consumption))));
        assertEquals(2, bottom.getChildCount());
        assertFalse(ticked(row(bottom, app.getString(R.string.permission_txt_notification3))));
        assertTrue(ticked(row(bottom, app.getString(R.string.permission_txt_app))));

        row(bottom, app.getString(R.string.permission_txt_notification3)).performClick();
        // 600 ms lets the work the click posted run. The system notification page for this package
        // comes first, then the usage guide with key_type 5.
        later(600);
        List<Intent> pages = started(centre);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, pages.get(0).getAction());
        assertEquals(app.getPackageName(), pages.get(0).getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(GuideUsageActivity.class.getName(), pages.get(1).getComponent().getClassName());
        assertEquals(5, pages.get(1).getIntExtra("key_type", 0));

        row(top, app.getString(R.string.permission_txt_battery)).performClick();
        later(600);
        pages = started(centre);
        // The battery row resolves to the settings page registered above, and its guide carries
        // key_type 6.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, pages.get(0).getAction());
        assertEquals(6, pages.get(1).getIntExtra("key_type", 0));
        // The user allows it in the system page; the screen's poll notices and the centre is shown anew.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Two seconds of looper time give the screen's repeated check room to see the changed
        // battery state and relaunch the centre.
        later(2000);
        Intent again = shadowOf(centre).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), again.getComponent().getClassName());
        // The relaunched intent is built into a new activity because the first one keeps its old
        // rows. The battery row is ticked only there.
        Activity refreshed = Robolectric.buildActivity(PermissionActivity.class, again).setup().get();
        assertTrue(ticked(row((ViewGroup) refreshed.findViewById(R.id.ll_top), app.getString(R.string.permission_txt_battery))));
    }

    @Test
    public void autoStartOpensTheVendorPageAndIsTickedOnceTheUserConfirmsIt() {
        // Makes the vendor component resolvable, so the auto-start row has a page to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(MIUI_AUTO_START);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        ViewGroup top = controller.get().findViewById(R.id.ll_top);
        View autoStart = row(top, app.getString(R.string.permission_txt_launch));
        assertFalse(ticked(autoStart));

        autoStart.performClick();
        later(600);
        List<Intent> pages = started(controller.get());
        // The vendor page starts first, followed by the guide with key_type 3.
        assertEquals(MIUI_AUTO_START, pages.get(0).getComponent());
        assertEquals(3, pages.get(1).getIntExtra("key_type", 0));

        // Back from the vendor page the user is asked, since the state cannot be read there.
        controller.pause().resume();
        // Pausing and resuming the same controller mimics the return from the vendor page. The
        // latest dialog is the question shown on resume.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnOk).performClick();
        // OK stores the auto-start status and ticks the row in the same activity, with no
        // relaunch.
        assertTrue(ConfigMng.getAutoStartPermissionStatus());
        assertTrue(ticked(row((ViewGroup) controller.get().findViewById(R.id.ll_top), app.getString(R.string.permission_txt_launch))));
    }

    @Test
    public void theAutoStartGuideGoesToTheVendorPageAndEndsWithTheUsersAnswer() {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(MIUI_AUTO_START);
        ActivityController<AutoStartPermissionActivity> controller = Robolectric.buildActivity(AutoStartPermissionActivity.class).setup();
        // The guide screen's go-to-settings button leads to the same vendor page and guide type as
        // the centre's row.
        controller.get().findViewById(R.id.tv_go_setting).performClick();
        later(600);
        List<Intent> pages = started(controller.get());
        assertEquals(MIUI_AUTO_START, pages.get(0).getComponent());
        assertEquals(3, pages.get(1).getIntExtra("key_type", 0));

        controller.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(ConfigMng.getAutoStartPermissionStatus());
        // Confirming ends the guide screen itself.
        assertTrue(controller.get().isFinishing());
    }

    /**
     * A depth-first search for a visible TextView whose text equals the given text. A view that is
     * not VISIBLE returns false before its children are looked at, so a hidden parent hides its
     * whole subtree.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHomeTipLeadsToTheOverlayPageAndThenToTheAppGuide() {
        // Makes the overlay settings page for this package's URI resolvable. Overlay drawing
        // starts denied, so the home screen has a permission to ask for.
        systemPage(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName())));
        ShadowSettings.setCanDrawOverlays(false);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Lets the home screen's start-up work run, then drains what it started, so only starts
        // caused by the tip are read later.
        later(2000);
        started(home);

        PermissionShowEvent event = new PermissionShowEvent();
        // Type 1 is the overlay case here, and the tip that follows must show the
        // permission_txt_android10 text.
        event.permissionType = 1;
        EventBus.getDefault().post(event);
        later(600);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(shows(tip.getWindow().getDecorView(), app.getString(R.string.permission_txt_android10)));
        tip.findViewById(R.id.tv_toset).performClick();
        later(600);
        List<Intent> pages = started(home);
        // The tip's button opens the overlay page first, then the guide with key_type 1.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pages.get(0).getAction());
        assertEquals(1, pages.get(1).getIntExtra("key_type", 0));

        // Allowed in the system page: the tip closes and the app guide is offered once.
        ShadowSettings.setCanDrawOverlays(true);
        // 1.5 s of looper time for the home screen to see the granted permission and swap the tip
        // for the app guide.
        later(1500);
        assertFalse(tip.isShowing());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide's showing is recorded as true under key_clock_default_show_guide.
        assertTrue(ConfigMng.getInstance().loadBooleanKey("key_clock_default_show_guide", false));
        guide.findViewById(R.id.fl_tool).performClick();
        later(100);
        assertFalse(guide.isShowing());
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            // After tapping fl_tool, only a ToolFragment may be visible, and every other tab is
            // hidden. The class name is the failure message.
            assertEquals(tab.getClass().getSimpleName(), tab instanceof ToolFragment, !tab.isHidden());
        }
    }

    @Test
    public void eachUsageGuideShowsItsHintAndClosesOnOk() {
        // Indexed by type minus one: type 1 expects hints[0], and type 6 expects hints[5].
        int[] hints = {R.string.permission_txt_consumption1, R.string.permission_txt_lockscreen2, R.string.permission_txt_launch7,
                R.string.permission_txt_consumption4, R.string.permission_txt_notification1, R.string.permission_txt_battery3};
        for (int type = 1; type <= 6; type++) {
            // A fresh guide activity per type, each started with its own key_type extra.
            Intent guide = new Intent(app, GuideUsageActivity.class).putExtra("key_type", type);
            Activity screen = Robolectric.buildActivity(GuideUsageActivity.class, guide).setup().get();
            assertEquals(app.getString(hints[type - 1]), ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
            screen.findViewById(R.id.tv_ok).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}

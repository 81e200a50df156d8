/*
 * Tests the settings screens reached from SettingActivity: language, theme and hour mode in the
 * general screen, the alarm preferences, the about page and the update check. open taps a row,
 * takes the intent it recorded, loads that activity class by name and builds it, so each screen is
 * driven as the user reaches it. Tests read stored choices back from the NoteConfig shared
 * preferences and ConfigMng. Some then imitate a next start by resetting locale or night mode,
 * building MainHomeActivity again or re-attaching MyApplication, to check that the stored choice
 * is applied. Update tests point ApiConfig.baseUrl at a local ClockServer on a free port, reset
 * the request repository, and stop the server in finally.
 */
package com.syvitia.android.clock.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.MyApplication;
import com.syvitia.android.clock.ui.browser.BrowserWebActivity;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ClockServer;

/** The settings screens as the user reaches them from SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * Context from FreshCore.start, replaced before each test.
     */
    private Context app;

    @Before
    public void startCore() {
        app = FreshCore.start();
    }

    @After
    public void restoreLocale() {
        // The language tests change the JVM-wide default locale. Restoring US after each test
        // makes the next one start in English again.
        Locale.setDefault(Locale.US);
    }

    /** Taps the settings row and opens the screen it starts. */
    private static Activity open(Activity from, int row) {
        // Robolectric records the start instead of launching it. getNextStartedActivity hands back
        // the intent, and the activity is built from it. The closing idle runs work that setup
        // posted to the main looper.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) classOf(next);
        Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Loads the target class from the intent's component name. A missing class becomes an
            // unchecked IllegalStateException, so callers declare no checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds. Each sleeps 20 ms of real time, for work on other threads, and
        // advances the main looper by 100 ms. That is at most about 6 s of real time and 30 s of
        // looper time. The final assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aChosenLanguageIsStoredAndTheNextStartRunsInIt() {
        Activity general = open(settings(), R.id.ll_general);
        // A fresh install in the US default locale shows English as the current language.
        assertEquals("English", text(general, R.id.tv_language_value));
        general.findViewById(R.id.ll_language).performClick();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.lv_locale);
        // Row 2 of the locale list is German. The assertions below expect it stored as code "de"
        // and lan_type 8.
        int german = 2;
        // The view comes from the adapter itself, and position and id are both the row index, as a
        // real tap on that row would give them.
        languages.performItemClick(languages.getAdapter().getView(german, null, languages), german, german);
        shadowOf(Looper.getMainLooper()).idle();

        // The language choice lives in the NoteConfig shared preferences, along with the
        // language_updateing flag set during the change.
        SharedPreferences prefs = app.getSharedPreferences("NoteConfig", Context.MODE_PRIVATE);
        assertEquals("de", prefs.getString("language", ""));
        assertEquals(8, prefs.getInt("lan_type", 0));
        assertTrue(prefs.getBoolean("language_updateing", false));
        // The usage agent was started again on the application, so its activity tracking took.
        assertTrue(ShadowLog.getLogsForTag("IGGAgent").stream().noneMatch(log -> log.msg.contains("RegisterActivity failed")));

        // The next start: a new process in the system language, which the app replaces by its own.
        Locale.setDefault(Locale.US);
        // A new process starts in the system configuration, so both the JVM default and the
        // resource qualifiers go back to US English before the home screen is built.
        RuntimeEnvironment.setQualifiers("en-rUS");
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // The home screen's configuration and the JVM default are both expected in the stored
        // German, not the system English.
        assertEquals("de", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        Activity settings = settings();
        // A visible German heading on a fresh settings screen shows that its strings come from
        // German resources.
        assertTrue(shows(settings.getWindow().getDecorView(), "Allgemein"));
        assertEquals("Deutsch", text(open(settings, R.id.ll_general), R.id.tv_language_value));
    }

    @Test
    public void choosingAnotherLanguageAndThenTheFirstAgainStoresTheFirst() {
        Activity general = open(settings(), R.id.ll_general);
        general.findViewById(R.id.ll_language).performClick();
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.lv_locale);
        int english = 0;
        int german = 2;
        languages.performItemClick(languages.getAdapter().getView(german, null, languages), german, german);
        shadowOf(Looper.getMainLooper()).idle();
        // The second choice overwrites the first. English at row 0 is stored as "en" with lan_type
        // 1.
        languages.performItemClick(languages.getAdapter().getView(english, null, languages), english, english);
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("NoteConfig", Context.MODE_PRIVATE);
        assertEquals("en", prefs.getString("language", ""));
        assertEquals(1, prefs.getInt("lan_type", 0));
    }

    /**
     * AppCompat keeps the screens it recreates on a night-mode change in a static list, which
     * would still hold the screens of earlier tests.
     */
    private static void forgetOtherScreens() throws Exception {
        // The field is private and static, so reflection with setAccessible is needed to reach it.
        // The test clears it both before and after the theme change.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @Test
    public void theChosenThemeIsStoredAndAppliedOnTheNextStart() throws Exception {
        forgetOtherScreens();
        Activity general = open(settings(), R.id.ll_general);
        // Inside the general screen, the row with this id opens the theme dialog. Its tv_model2
        // choice is stored as key_note_theme_type 2 and applied as MODE_NIGHT_YES.
        general.findViewById(R.id.ll_general).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_model2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.getSharedPreferences("NoteConfig", Context.MODE_PRIVATE).getInt("key_note_theme_type", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(app.getString(R.string.general_btn_system1), text(general, R.id.tv_background_value));

        // The next start: MyApplication attaches to a fresh base context with the system's mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Context base = ((Application) app).getBaseContext();
        // attachBaseContext is protected, so it is called reflectively on a new MyApplication with
        // the existing base context.
        Method attach = MyApplication.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(new MyApplication(), base);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The mask keeps only the night bits of uiMode, so the check holds whatever the other UI
        // mode bits are.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                base.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        forgetOtherScreens();
        // The default night mode is global, so it goes back to following the system for later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theHomeListAndTheEditorShowTimesInTheChosenHourMode() throws Exception {
        // Alarm 40 holds two times, 7:30 and 21:30, as its model content. In the default hour mode
        // the list shows 21:30 as "09:30". Once 24-hour mode is chosen it shows "21:30".
        ClockInfo info = new ClockInfo(40L);
        info.setUser_id(0L);
        info.setStatus(0);
        info.setSwitch_value(1);
        info.setType(2);
        info.setModel_type(2);
        info.setIs_def_clock(0);
        info.setFirst_diabolo_time(730L);
        info.setAdd_time(40L);
        info.setNote("Meds");
        info.setModel_content("{\"list\":[{\"time\":0,\"show_hour\":7,\"show_minute\":30},{\"time\":0,\"show_hour\":21,\"show_minute\":30}]}");
        info.setRepeat_type(3);
        info.setRepeat_content("{\"time\":[1,2,3,4,5,6,7]}");
        info.setRing_content("");
        info.setTask_type(1);
        info.setTask_content("");
        info.setDelay("{\"time\":600,\"count\":3}");
        // Written straight to the database, so the home list has this alarm when it loads.
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(info);

        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // waitFor keeps advancing the looper until the row text appears.
        waitFor(() -> shows(list, "09:30"));
        assertTrue(shows(list, "09:30"));
        assertFalse(shows(list, "21:30"));

        Activity general = open(settings(), R.id.ll_general);
        general.findViewById(R.id.ll_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_model3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tv_model3 choice is stored as 24 under key_show_time_mode and labelled with
        // general_txt_time2.
        assertEquals(24, ConfigMng.getInstance().loadIntKey("key_show_time_mode", 0));
        assertEquals(app.getString(R.string.general_txt_time2), text(general, R.id.tv_time_value));

        // A measure and layout pass at the list's current size lets the list redraw its rows in
        // the new mode before they are read again.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertTrue(shows(list, "21:30"));
        assertFalse(shows(list, "09:30"));

        // The extras name the alarm written above by its id, 40, and the class is resolved from
        // the intent like any started screen.
        Intent edit = new Intent().setClassName(app, "com.syvitia.android.clock.ui.clock.ClockActivity")
                .putExtra("oper_type", 2).putExtra("oper_cliendid", 40L);
        @SuppressWarnings("unchecked")
        Activity editor = Robolectric.buildActivity((Class<? extends Activity>) classOf(edit), edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = editor.getWindow().getDecorView();
        assertTrue(shows(root, "21:30"));
        // With 24-hour mode the editor shows "21:30" and no afternoon label.
        assertFalse(shows(root, app.getString(R.string.alarm_txt_afternoon)));
    }

    /** Turns the wheel of the open value dialog to a row and confirms. */
    private static void pick(int position) {
        // Sets the wheel's row directly instead of scrolling it, then confirms with OK and idles
        // the looper so the choice is stored and shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_value)).setInitPosition(position);
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmPreferencesAreStoredAndTheAlarmsTheAppCreatesUseThem() {
        Activity clock = open(settings(), R.id.ll_clock);
        assertEquals(ClockSettingActivity.class, clock.getClass());
        clock.findViewById(R.id.ll_interval).performClick();
        // The assertions below expect interval row 4 stored as 5 minutes, count row 1 as 2 times,
        // and ring-time row 5 as 5.
        pick(4);
        clock.findViewById(R.id.ll_timecount).performClick();
        pick(1);
        clock.findViewById(R.id.ll_ring_time).performClick();
        pick(5);
        clock.findViewById(R.id.ll_remind).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        // The third remind option is stored as key_remind_type 0 and shown with the
        // clock_txt_remind4 label.
        remind.findViewById(R.id.ll_main3).performClick();
        remind.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ConfigMng config = ConfigMng.getInstance();
        assertEquals(5, config.loadIntKey("key_ring_time_interval", 0));
        assertEquals(2, config.loadIntKey("key_again_ring_count", 0));
        assertEquals(5, config.loadIntKey("key_ring_time", 0));
        assertEquals(0, config.loadIntKey("key_remind_type", -1));
        assertEquals("5" + app.getString(R.string.alarm_txt_minutes), text(clock, R.id.tv_interval_value));
        assertEquals("2" + app.getString(R.string.alarm_txt_times), text(clock, R.id.tv_timecount_value));
        assertEquals(app.getString(R.string.clock_txt_remind4), text(clock, R.id.tv_remind_value));

        // The sample alarms written on the first start of the home screen take the snooze settings.
        Robolectric.buildActivity(MainHomeActivity.class).setup();
        // Two seconds of looper time let the home screen's first-start work write its sample
        // alarms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int samples = 0;
        for (ClockInfo info : ClockCore.getInstance().getClockModule().getClockInfosForDatabase()) {
            if (info.getIs_def_clock() == 1) {
                // 300 is the chosen 5-minute interval in seconds, and 2 is the chosen repeat
                // count.
                assertEquals("{\"time\":300,\"count\":2}", info.getDelay());
                samples++;
            }
        }
        // Makes sure the loop checked at least one sample alarm, so the test cannot pass on an
        // empty list.
        assertTrue(samples > 0);
    }

    @Test
    public void aRingTimeOfNoneIsStoredAsMinusOneAndShownAsItsLabel() {
        Activity clock = open(settings(), R.id.ll_clock);
        clock.findViewById(R.id.ll_ring_time).performClick();
        // Row 0 is the "none" entry. It is stored as -1 and shown with the clock_txt_ring1 label.
        pick(0);
        assertEquals(-1, ConfigMng.getInstance().loadIntKey("key_ring_time", 0));
        assertEquals(app.getString(R.string.clock_txt_ring1), text(clock, R.id.tv_time_value));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLegalPagesInTheAppBrowser() {
        Activity about = open(settings(), R.id.ll_about);
        // "1.0" is the version name the test build reports.
        assertEquals("1.0", text(about, R.id.versionName));
        int[] links = {R.id.policy, R.id.service};
        // Parallel arrays: the link at index i must open the page at index i with the title at
        // index i.
        String[] pages = {"https://www.alarmsite.example/policy.html", "https://www.alarmsite.example/service.html"};
        String[] titles = {app.getString(R.string.menu_btn_privacy), app.getString(R.string.menu_btn_service)};
        for (int i = 0; i < links.length; i++) {
            // Each legal link opens the in-app BrowserWebActivity, not an outside browser, with
            // the link's title and page loaded in its WebView.
            Activity browser = open(about, links[i]);
            assertEquals(BrowserWebActivity.class, browser.getClass());
            assertEquals(titles[i], browser.getTitle().toString());
            WebView web = browser.findViewById(R.id.browser_webview);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void theUpdateCheckShowsTheStoreOfferOnlyForANewerVersion() throws Exception {
        // start(0) lets the system choose a free port and returns it, and the base URL is built
        // from that port.
        ClockServer server = new ClockServer("stubs/server/server.properties");
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
            // Reset after the base URL changes and before the first request of the test.
            ClockCore.getInstance().getHttpRequestModule().getUseCaseRepository().reSet();
            Activity settings = settings();
            settings.findViewById(R.id.ll_update).performClick();
            // Waits until the latest dialog is the update offer, recognised by its btnUpdateNow
            // button.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateNow) != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(shows(offer.getWindow().getDecorView(), "Bug fixes and a new widget style."));
            // With a newer version, both the red dot on the settings row and the Later button are
            // visible.
            assertEquals(View.VISIBLE, settings.findViewById(R.id.updateRed).getVisibility());
            assertEquals(View.VISIBLE, offer.findViewById(R.id.btnUpdateLater).getVisibility());
            offer.findViewById(R.id.btnUpdateNow).performClick();
            // Update Now starts a VIEW intent for this package's store page.
            Intent store = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        } finally {
            server.stop();
        }
    }

    /** The app server stand-in with one of its settings changed. */
    private static ClockServer serverWith(String name, String value) throws Exception {
        // Loads the base server settings, overrides one key and writes the result to a temporary
        // file that is deleted when the JVM exits. The server is then built from that file.
        Properties settingsFile = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/server/server.properties")) {
            settingsFile.load(in);
        }
        settingsFile.setProperty(name, value);
        File changed = File.createTempFile("server", ".properties");
        changed.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(changed)) {
            settingsFile.store(out, null);
        }
        return new ClockServer(changed.getPath());
    }

    @Test
    public void aForcedUpdateOfferCannotBeDismissed() throws Exception {
        // With version.type set to 1, the offer has no Later button and ignores the back key.
        ClockServer server = serverWith("version.type", "1");
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
            ClockCore.getInstance().getHttpRequestModule().getUseCaseRepository().reSet();
            settings().findViewById(R.id.ll_update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateNow) != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, offer.findViewById(R.id.btnUpdateLater).getVisibility());
            offer.onBackPressed();
            assertTrue(offer.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theUpdateCheckAgainstTheSameVersionOnlySaysSo() throws Exception {
        // With version.number set to 1, the update check ends in the update_title_nowork toast
        // instead of an offer.
        ClockServer server = serverWith("version.number", "1");
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
            ClockCore.getInstance().getHttpRequestModule().getUseCaseRepository().reSet();
            Activity settings = settings();
            settings.findViewById(R.id.ll_update).performClick();
            waitFor(() -> app.getString(R.string.update_title_nowork).equals(ShadowToast.getTextOfLatestToast()));
            // No dialog shown during the test may carry btnUpdateNow. The red dot is gone, and
            // key_update is stored as false.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertNull(dialog.findViewById(R.id.btnUpdateNow));
            }
            assertEquals(View.GONE, settings.findViewById(R.id.updateRed).getVisibility());
            assertFalse(ConfigMng.getInstance().loadBooleanKey("key_update", true));
        } finally {
            server.stop();
        }
    }
}

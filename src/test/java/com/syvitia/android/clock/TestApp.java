package com.syvitia.android.clock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.ClockActivity;
import com.syvitia.android.clock.ui.main.LoadingActivity;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests do with the app as a user would: start it, add and open alarms, reinstall it. */
public final class TestApp {

    /** The launch screen on a first start: the box is ticked, the terms agreed and the home screen opens. */
    public static ActivityController<MainHomeActivity> firstStart() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        loading.findViewById(R.id.rl_check).performClick();
        assertTrue(loading.findViewById(R.id.tv_agree).isEnabled());
        loading.findViewById(R.id.tv_agree).performClick();
        Intent home = shadowOf(loading).getNextStartedActivity();
        return Robolectric.buildActivity(MainHomeActivity.class, home).setup();
    }

    /** The editor the home screen opens for a new alarm, saved as it opens. */
    public static void addAlarm(Activity home) {
        ClockActivity.startClockEdit(home, 1);
        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.tv_save_clock_time).performClick();
    }

    public static ClockActivity openEditor(Activity home, long clientId) {
        ClockActivity.startForClient(home, 2, clientId);
        return Robolectric.buildActivity(ClockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The user's own alarms in the home list's order (the sample alarms left out). */
    public static List<ClockInfo> ownAlarms() {
        List<ClockInfo> own = new ArrayList<>();
        for (ClockInfo clock : ClockCore.getInstance().getClockModule().getClockInfosForDatabase()) {
            if (clock.getIs_def_clock() == 0) {
                own.add(clock);
            }
        }
        return own;
    }

    /** Every alarm has its server id and is marked sent. */
    public static boolean uploaded(List<ClockInfo> clocks) {
        for (ClockInfo clock : clocks) {
            if (clock.getIs_upload() != 1 || clock.getId() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uninstall and install again on the same phone: the app's data goes, the phone stays, and the
     * app's process starts again.
     */
    public static void reinstall(ActivityController<MainHomeActivity> home) {
        home.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        for (String db : app.databaseList()) {
            app.deleteDatabase(db);
        }
        File[] prefs = new File(app.getDataDir(), "shared_prefs").listFiles();
        for (File file : prefs == null ? new File[0] : prefs) {
            app.getSharedPreferences(file.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        FreshCore.start();
        AppInitializer.initClock(app);
    }

    /** The texts of the views under root, or of those shown only. */
    public static List<String> texts(View root, boolean shownOnly) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && (root.isShown() || !shownOnly)) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), shownOnly));
            }
        }
        return texts;
    }

    /** The next screen the activity started, once it has. */
    public static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestServer.await(screen.getSimpleName(), () -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The shown text view with that text; null when none is shown. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows the text; null when none does. */
    public static View rowShowing(View root, String text) {
        View row = shownText(root, text);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}

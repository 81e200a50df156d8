/*
 * Drives the discovery tab end to end against a stub clock server that is started for each test
 * after the core is reset. After the first sync, it checks the catalogue's categories and
 * templates, opens one category's full list, opens a template there and adds it as an alarm.
 * Robolectric only records started activities, so each later screen is built by hand from the
 * intent its predecessor started. The test ends when ownAlarms holds one uploaded record carrying
 * the template's note with its switch on.
 */
package com.syvitia.android.clock.ui.main;

import static com.syvitia.android.clock.TestApp.firstStart;
import static com.syvitia.android.clock.TestApp.ownAlarms;
import static com.syvitia.android.clock.TestApp.rowShowing;
import static com.syvitia.android.clock.TestApp.started;
import static com.syvitia.android.clock.TestApp.texts;
import static com.syvitia.android.clock.TestApp.uploaded;
import static com.syvitia.clock.core.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.ClockTemplateActivity;
import com.syvitia.android.clock.ui.clock.DiscoveryClockActivity;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.ClockServer;

/** The discovery tab: the server's template catalogue, a category, and adding a template. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DiscoveryTest {
    /**
     * Stub server for one test: created in startServer after the core reset and stopped again in
     * stopServer.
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
    public void aTemplateFromACategoryOfTheCatalogueIsAddedPrefilled() throws Exception {
        ActivityController<MainHomeActivity> home = firstStart();
        // A stored sync time above zero marks the first sync as done, and the discovery tab is
        // opened only after it.
        await("the first sync", () -> ConfigMng.getInstance().loadLongKey("key_sync_time", 0L) > 0);
        home.get().findViewById(R.id.tabbutton_discovery).performClick();
        View screen = home.get().getWindow().getDecorView();
        // The catalogue arrives asynchronously, so the wait runs until a category title is among
        // the texts before the full list is read.
        await("the catalogue", () -> texts(screen, true).contains("Health"));
        List<String> shown = texts(screen, true);
        // each category with the first two of its templates
        assertTrue(shown.toString(), shown.contains("Mornings") && shown.contains("Workday wake-up")
                && shown.contains("Weekend lie-in") && shown.contains("Drink water") && shown.contains("Take medicine"));

        // The ll_more area of the Health row opens the category. Its recorded intent, fetched with
        // started, is then built into a live DiscoveryClockActivity.
        rowShowing(screen, "Health").findViewById(R.id.ll_more).performClick();
        DiscoveryClockActivity category = Robolectric.buildActivity(DiscoveryClockActivity.class,
                started(home.get(), DiscoveryClockActivity.class)).setup().get();
        View list = category.getWindow().getDecorView();
        // Rows of the category list bind after its own request, so the test waits for the Take
        // medicine row before clicking it.
        await("the category's templates", () -> rowShowing(list, "Take medicine") != null);
        assertTrue(texts(list, true).contains("Drink water"));

        rowShowing(list, "Take medicine").findViewById(R.id.ll_centent).performClick();
        ClockTemplateActivity template = Robolectric.buildActivity(ClockTemplateActivity.class,
                started(category, ClockTemplateActivity.class)).setup().get();
        List<String> prefilled = texts(template.getWindow().getDecorView(), true);
        // The time label follows the device's clock format: the template's 20:00 is expected as
        // 08:00 PM when 24-hour format is off.
        assertTrue(prefilled.toString(), prefilled.contains("Take medicine") && prefilled.contains("Every day")
                && prefilled.contains(ClockHelper.is24HourFormat(template) ? "20:00" : "08:00 PM"));
        template.findViewById(R.id.ll_use).performClick();
        // The wait ends once ownAlarms holds exactly one record and uploaded accepts it. That
        // record must keep the template's note and a switch value of 1.
        await("the template's alarm on the server", () -> ownAlarms().size() == 1 && uploaded(ownAlarms()));
        ClockInfo added = ownAlarms().get(0);
        assertEquals("Take medicine", added.getNote());
        assertEquals(1, (int) added.getSwitch_value());
    }
}

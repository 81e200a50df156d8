/*
 * Places the app's home-screen widgets through Robolectric's AppWidgetManager shadow and checks
 * what they draw. alarm builds the saved form of an every-day alarm. The tests store such alarms
 * or post them as ClockContentEvents, then read the widget views the shadow inflates through the
 * small text, visibility and recursive finder helpers. Configure screens are driven as a launcher
 * drives them and must store a style and redraw the widget, and the widget list must either pin a
 * widget or show a tip. waitFor covers redraws that finish later, and startCore clears the
 * ClockDeskWidgetManager singleton before each test.
 */
package com.syvitia.android.clock.ui.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.appwidget.activity.AppWidgetManagerActivity;
import com.syvitia.android.clock.ui.appwidget.activity.FiveTwoWidgetChooseActivity;
import com.syvitia.android.clock.ui.appwidget.activity.FourTwoWidgetChooseActivity;
import com.syvitia.android.clock.ui.appwidget.activity.NormalWidgetChooseActivity;
import com.syvitia.android.clock.ui.appwidget.activity.TwoTwoWidgetChooseActivity;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFiveTwoTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFiveTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourTwoTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockTwoTwoWidget;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DimensionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widgets as the launcher (Robolectric's AppWidgetManager) places and updates them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    /**
     * Holds the context returned by FreshCore.start, which is reassigned before each test.
     */
    private Context app;
    /**
     * Shadow of the app's AppWidgetManager. createWidget places a widget of a provider with a
     * layout, and getViewFor returns that widget's view as last updated.
     */
    private ShadowAppWidgetManager launcher;

    @Before
    public void startCore() throws Exception {
        app = FreshCore.start();
        // Sets the private static sInstance to null by reflection, so a manager kept from an
        // earlier test is dropped before this test runs.
        Field manager = ClockDeskWidgetManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        launcher = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** An every-day alarm at hour:minute, saved as the editor saves it. */
    private static ClockInfo alarm(long clientId, int hour, int minute, String note, int switchValue) {
        ClockInfo info = new ClockInfo(clientId);
        info.setUser_id(0L);
        info.setStatus(0);
        // switchValue 1 marks the alarm on and 0 marks it off. The tests expect switched-off
        // alarms to be left off the widget.
        info.setSwitch_value(switchValue);
        info.setType(2);
        info.setModel_type(1);
        info.setIs_def_clock(0);
        // Packs the time as hour * 100 + minute, so 7:30 gives 730 and 6:00 gives 600.
        info.setFirst_diabolo_time((long) (hour * 100 + minute));
        info.setAdd_time(clientId);
        info.setIs_upload(0);
        info.setNote(note);
        // Stores the same hour and minute again, inside the JSON the editor stores.
        info.setModel_content("{\"list\":[{\"time\":0,\"show_hour\":" + hour + ",\"show_minute\":" + minute + "}]}");
        info.setRepeat_type(3);
        // Lists days 1 to 7, matching the every-day repeat.
        info.setRepeat_content("{\"time\":[1,2,3,4,5,6,7]}");
        info.setRing_content("");
        info.setTask_type(1);
        info.setTask_content("");
        info.setDelay("{\"time\":600,\"count\":3}");
        return info;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int visibility(View widget, int id) {
        return widget.findViewById(id).getVisibility();
    }

    /** Widget updates were broadcast, each naming the app, so that they reach the manifest's widgets. */
    private void assertUpdatesNameTheApp() {
        // The list is copied first, so removeIf filters the copy and not the shadow's record.
        List<Intent> updates = new ArrayList<>(shadowOf((Application) app).getBroadcastIntents());
        updates.removeIf(sent -> !AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction()));
        // Without this check an empty list would pass the forEach below.
        assertFalse(updates.isEmpty());
        updates.forEach(sent -> assertEquals(app.getPackageName(), sent.getPackage()));
    }

    /**
     * Runs up to 300 rounds. Each round sleeps 20 ms of real time for work on other threads, then
     * advances the main looper by 100 ms, so at most about 6 s of real time and 30 s of looper
     * time pass before the final assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eachPlacedWidgetShowsTheNextEnabledAlarm() {
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(alarm(1L, 7, 30, "Gym", 1));
        // This 6:00 alarm comes earlier than 7:30 but is switched off, so seeing Gym on every
        // widget shows that switched-off alarms are skipped.
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(alarm(2L, 6, 0, "Off", 0));

        Class<?>[] providers = {ClockFourThreeWidget.class, ClockFourThreeTwoWidget.class, ClockFourTwoWidget.class,
                ClockFourTwoTwoWidget.class, ClockFiveTwoWidget.class, ClockFiveTwoTwoWidget.class};
        // Parallel to providers. ClockFourTwoTwoWidget is placed with the same 4x2 layout as
        // ClockFourTwoWidget.
        int[] layouts = {R.layout.widget_desktop_clock_4_3, R.layout.widget_desktop_clock_4_3_2, R.layout.widget_desktop_clock_4_2,
                R.layout.widget_desktop_clock_4_2, R.layout.widget_desktop_clock_5_2, R.layout.widget_desktop_clock_5_2_2};
        for (int i = 0; i < providers.length; i++) {
            @SuppressWarnings("unchecked")
            int id = launcher.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) providers[i], layouts[i]);
            View widget = launcher.getViewFor(id);
            assertEquals(providers[i].getSimpleName(), "Gym", text(widget, R.id.tv_content));
            // endsWith allows any prefix before the zero-padded time.
            assertTrue(text(widget, R.id.tv_time).endsWith("07:30"));
            assertEquals(View.VISIBLE, visibility(widget, R.id.ll_centent));
            assertEquals(View.GONE, visibility(widget, R.id.tv_add));
        }
        // The 2x2 widget uses its own view ids for the alarm's note and time.
        View twoTwo = launcher.getViewFor(launcher.createWidget(ClockTwoTwoWidget.class, R.layout.widget_desktop_clock_2_2));
        assertEquals("Gym", text(twoTwo, R.id.tv_remind_content));
        assertTrue(text(twoTwo, R.id.tv_remind_time).endsWith("07:30"));
        assertEquals(View.GONE, visibility(twoTwo, R.id.tv_add));
    }

    @Test
    public void withNoAlarmOnTheWidgetOffersToAddOneAndAnUnnamedAlarmGetsItsTypeLabel() {
        // Only a switched-off alarm exists, so both widget kinds show their add prompt.
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(alarm(2L, 6, 0, "Off", 0));
        View widget = launcher.getViewFor(launcher.createWidget(ClockFourTwoWidget.class, R.layout.widget_desktop_clock_4_2));
        assertEquals(View.VISIBLE, visibility(widget, R.id.tv_add));
        assertEquals(View.GONE, visibility(widget, R.id.ll_centent));
        View twoTwo = launcher.getViewFor(launcher.createWidget(ClockTwoTwoWidget.class, R.layout.widget_desktop_clock_2_2));
        assertEquals(View.VISIBLE, visibility(twoTwo, R.id.tv_add));
        assertEquals(View.GONE, visibility(twoTwo, R.id.tv_remind_content));

        // This is a switched-on alarm with an empty note. A newly placed widget is read, and it
        // must show the general alarm label in place of the empty note.
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(alarm(3L, 8, 15, "", 1));
        widget = launcher.getViewFor(launcher.createWidget(ClockFourTwoWidget.class, R.layout.widget_desktop_clock_4_2));
        assertEquals(app.getString(R.string.alarm_txt_general), text(widget, R.id.tv_content));
    }

    @Test
    public void addingEditingAndSwitchingOffAnAlarmRedrawsThePlacedWidget() throws Exception {
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // The home screen is set up and the looper run for 2 s before any widget is placed or any
        // event posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int id = launcher.createWidget(ClockFourTwoWidget.class, R.layout.widget_desktop_clock_4_2);
        View widget = launcher.getViewFor(id);
        assertEquals(View.VISIBLE, visibility(widget, R.id.tv_add));

        ClockContentEvent add = new ClockContentEvent();
        add.operType = ClockContentEvent.OPER_ADD;
        add.clockInfo = alarm(5L, 7, 30, "Gym", 1);
        EventBus.getDefault().post(add);
        // The redraw may finish on a later looper turn or on another thread, so the test waits for
        // it.
        waitFor(() -> "Gym".equals(text(launcher.getViewFor(id), R.id.tv_content)));
        assertEquals(View.GONE, visibility(launcher.getViewFor(id), R.id.tv_add));

        ClockContentEvent edit = new ClockContentEvent();
        edit.operType = ClockContentEvent.OPER_EDIT;
        // Uses the same client id 5 as the added alarm, so this edits it to 9:45 with the note
        // Swim.
        edit.clockInfo = alarm(5L, 9, 45, "Swim", 1);
        EventBus.getDefault().post(edit);
        waitFor(() -> "Swim".equals(text(launcher.getViewFor(id), R.id.tv_content)));
        assertTrue(text(launcher.getViewFor(id), R.id.tv_time).endsWith("09:45"));

        RecyclerView list = home.findViewById(R.id.recycler_view);
        SwitchButton on = null;
        // Scrolls one position at a time and idles so the RecyclerView binds that row, stopping at
        // the first shown, checked SwitchButton. Rows outside the laid-out range have no view to
        // search.
        for (int i = 0; on == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            on = findCheckedSwitch(list);
        }
        on.performClick();
        // Switching the alarm off must bring the widget back to its add prompt.
        waitFor(() -> launcher.getViewFor(id).findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(launcher.getViewFor(id), R.id.ll_centent));
        assertUpdatesNameTheApp();
    }

    private static SwitchButton findCheckedSwitch(View view) {
        // isShown also needs every ancestor to be visible and the view to be attached, so switches
        // in hidden rows are passed over. The first match in depth-first order wins.
        if (view instanceof SwitchButton && ((SwitchButton) view).isChecked() && view.isShown()) {
            return (SwitchButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwitchButton found = findCheckedSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachConfigureScreenStoresTheChosenStyleAndTheWidgetIsDrawnInIt() throws Exception {
        // Stores one style with id 7. The assertions below expect its c1 colour as the 2x2
        // background and its t4 colour on the add prompt, and commitSync writes it before the
        // screens read it.
        ConfigMng.setWidgetInfoStyleList("[{\"id\":7,\"style\":1,\"color\":{\"c1\":\"#123456\",\"t1\":\"#ff0000\",\"t2\":\"#ff0000\","
                + "\"t3\":\"#ff0000\",\"t4\":\"#00ff00\",\"t5\":\"#000000\"}}]");
        ConfigMng.getInstance().commitSync();
        Class<?>[] screens = {NormalWidgetChooseActivity.class, FourTwoWidgetChooseActivity.class,
                FiveTwoWidgetChooseActivity.class, TwoTwoWidgetChooseActivity.class};
        // Parallel to screens: each configure screen serves the provider at the same index.
        Class<?>[] providers = {ClockFourThreeWidget.class, ClockFourTwoWidget.class, ClockFiveTwoWidget.class, ClockTwoTwoWidget.class};
        int[] layouts = {R.layout.widget_desktop_clock_4_3, R.layout.widget_desktop_clock_4_2,
                R.layout.widget_desktop_clock_5_2, R.layout.widget_desktop_clock_2_2};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            int id = launcher.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) providers[i], layouts[i]);
            Bundle size = new Bundle();
            // Sets launcher size options of 110 wide and 120 high. The 2x2 background bitmap
            // checked at the end must measure dp2px(110) by dp2px(120).
            size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 110);
            size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 120);
            AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);

            // Built as a launcher sends it, with the configure action, the screen's component and
            // the widget id.
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(new ComponentName(app, screens[i]))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], configure).setup().get();
            ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
            // Page 1 of the pager was selected just above, and applying it must store style 7 for
            // this widget, as asserted below.
            screen.findViewById(R.id.btnApply).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The configure result must be OK and carry the same widget id, and the screen must
            // finish.
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            assertTrue(screen.isFinishing());
            assertEquals(7, ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(id).id);
            TextView add = launcher.getViewFor(id).findViewById(R.id.tv_add);
            // The add prompt must carry style 7's t4 colour, #00ff00.
            assertEquals(Color.parseColor("#00ff00"), add.getCurrentTextColor());
        }
        assertUpdatesNameTheApp();
        // Only one 2x2 widget was placed in this test, so index 0 is that widget.
        ImageView background = launcher.getViewFor(AppWidgetManager.getInstance(app)
                .getAppWidgetIds(new ComponentName(app, ClockTwoTwoWidget.class))[0]).findViewById(R.id.ll_main);
        BitmapDrawable drawn = (BitmapDrawable) background.getDrawable();
        assertEquals(DimensionUtil.dp2px(110), drawn.getBitmap().getWidth());
        assertEquals(DimensionUtil.dp2px(120), drawn.getBitmap().getHeight());
        // The centre pixel must carry style 7's c1 colour.
        assertEquals(Color.parseColor("#123456"), drawn.getBitmap().getPixel(drawn.getBitmap().getWidth() / 2, drawn.getBitmap().getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFourByTwoConfigureScreenShowsTheChosenStylesOwnThumbnail() throws Exception {
        File thumbnail = new File(app.getCacheDir(), "style_7_four_two.png");
        // Builds an 8x8 PNG filled with solid blue, written to the cache folder and named by the
        // style's thumbnail_two path.
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ConfigMng.setWidgetInfoStyleList("[{\"id\":7,\"style\":1,\"thumbnail_two\":\"" + thumbnail.getPath() + "\"}]");
        ConfigMng.getInstance().commitSync();
        int id = launcher.createWidget(ClockFourTwoWidget.class, R.layout.widget_desktop_clock_4_2);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, FourTwoWidgetChooseActivity.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(FourTwoWidgetChooseActivity.class, configure).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        ImageView preview = screen.findViewById(R.id.currImage);
        // The preview may load later, so the test waits until its top-left pixel is blue.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE);
    }

    @Test
    public void theWidgetListPinsTheTappedWidgetAndThePinCallbackIsAnswered() {
        // Lets the shadow accept pin requests, and the test expects each tap to leave a placed
        // widget.
        launcher.setRequestPinAppWidgetSupported(true);
        Activity screen = Robolectric.buildActivity(AppWidgetManagerActivity.class).setup().get();
        int[] rows = {R.id.weatherLayout1, R.id.weatherLayout2, R.id.weatherLayout3,
                R.id.weatherLayout4, R.id.weatherLayout5, R.id.weatherLayout6};
        // Parallel to rows, in an order that differs from the configure test; for example, row 4
        // pins ClockFourTwoTwoWidget.
        Class<?>[] pinned = {ClockFourThreeWidget.class, ClockFourTwoWidget.class, ClockFiveTwoWidget.class,
                ClockFourTwoTwoWidget.class, ClockFiveTwoTwoWidget.class, ClockFourThreeTwoWidget.class};
        for (int i = 0; i < rows.length; i++) {
            // Cleared each round so that the latest toast comes from this tap.
            ShadowToast.reset();
            screen.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each row pins a different provider, so each count is exactly one.
            assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, pinned[i])).length);
            assertEquals(app.getString(R.string.tool_txt_widget_added), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void whereTheLauncherCannotPinATipIsShownInstead() {
        launcher.setRequestPinAppWidgetSupported(false);
        Activity screen = Robolectric.buildActivity(AppWidgetManagerActivity.class).setup().get();
        screen.findViewById(R.id.weatherLayout2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With pinning unsupported, no widget is placed.
        assertEquals(0, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, ClockFourTwoWidget.class)).length);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(containsText(tip, app.getString(R.string.index_txt_tips37)));
    }

    private static boolean containsText(View view, String text) {
        // Checks only the view's own visibility, unlike isShown. contentEquals compares the
        // characters, so a styled CharSequence still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Tests the stopwatch screen on a fixed 360 by 640 dp screen. Real time passes with Thread.sleep
 * and the main looper is then idled, so the stopwatch's own timer moves the dial; timings are
 * approximate and the checks compare order and differences rather than exact values. The dial is
 * drawn on demand to refresh its texts, and the shown minutes, seconds and hundredths are folded
 * into one count of hundredths. One test goes through the tool tab with start, laps, pause, resume
 * and reset, another checks the cap of a hundred laps, and a third sets the dial's elapsed count
 * directly to check the hour display.
 */
package com.syvitia.android.clock.ui.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.widget.StopwatchView;
import com.syvitia.clock.core.FreshCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stopwatch with its laps, opened from the tool tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StopWatchActivityTest {

    private StopWatchActivity watch;

    @Before
    public void start() {
        FreshCore.start();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as the view updates a click or a
        // timer tick posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stopwatch's own timer run for about the given time. */
    private static void runFor(long millis) throws InterruptedException {
        // The sleep is wall-clock time, so the timer really runs; idle then delivers the updates
        // it posted meanwhile.
        Thread.sleep(millis);
        idle();
    }

    private void click(int id) {
        watch.findViewById(id).performClick();
        idle();
    }

    /** The shown time in hundredths of a second; the dial sets the texts when it is drawn. */
    private int shown() {
        watch.findViewById(R.id.stopwatchView).draw(new Canvas());
        // Folds the three texts into hundredths: 01 minute, 02 seconds and 45 hundredths give
        // 1*6000 + 2*100 + 45 = 6245.
        return text(R.id.tv_minutes) * 6000 + text(R.id.tv_seconds) * 100 + text(R.id.tv_millisec);
    }

    private int text(int id) {
        return Integer.parseInt(((TextView) watch.findViewById(id)).getText().toString());
    }

    /** "mm:ss.cc" in hundredths. */
    private static int hundredths(CharSequence time) {
        // Splits on either ':' or '.', so "00:03.50" gives 0, 3 and 50, that is 350; only the
        // first three parts are read.
        String[] parts = time.toString().split("[:.]");
        return Integer.parseInt(parts[0]) * 6000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
    }

    private String row(int position, int id) {
        RecyclerView laps = watch.findViewById(R.id.recycler_view);
        // getChildAt uses the laid-out child index, which matches the adapter position here
        // because every lap row is laid out from the top.
        return ((TextView) laps.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void startLapPauseResumeAndReset() throws Exception {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.tabbutton_tool).performClick();
        idle();
        home.findViewById(R.id.ll_stopwatch).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        watch = Robolectric.buildActivity(StopWatchActivity.class, intent).setup().get();
        idle();
        assertEquals(0, shown());

        click(R.id.ll_start);
        // While the stopwatch runs, the ll_one group is hidden.
        assertEquals(View.GONE, watch.findViewById(R.id.ll_one).getVisibility());
        runFor(300);
        click(R.id.ll_note);
        runFor(200);
        click(R.id.ll_note);

        // The newest lap on top: number, "+" split since the lap before, total.
        RecyclerView laps = watch.findViewById(R.id.recycler_view);
        assertEquals(2, laps.getChildCount());
        assertEquals("02", row(0, R.id.tv_index));
        assertEquals("01", row(1, R.id.tv_index));
        // Row 1 is the older first lap and row 0 the newer second lap, since the newest is on top.
        int first = hundredths(row(1, R.id.tv_millisecond));
        int second = hundredths(row(0, R.id.tv_millisecond));
        assertTrue(first > 0 && second > first);
        // The first lap's split has no earlier lap to subtract, so it equals its own total.
        assertEquals("+" + row(1, R.id.tv_millisecond), row(1, R.id.tv_diff));
        // The second lap's split, without its "+", must equal the difference of the two totals.
        assertEquals(second - first, hundredths(row(0, R.id.tv_diff).substring(1)));

        click(R.id.ll_pause);
        // The short wait lets any tick already under way land before the paused value is read.
        runFor(60);
        int paused = shown();
        assertTrue(paused >= second);
        runFor(200);
        // Another 200 ms must not change the shown time while paused.
        assertEquals(paused, shown());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.ll_one).getVisibility());

        click(R.id.ll_start);
        runFor(200);
        assertTrue(shown() > paused);

        click(R.id.ll_stop);
        // Resetting returns the dial to zero, clears the laps and shows ll_one again.
        assertEquals(0, shown());
        assertEquals(0, laps.getChildCount());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.ll_one).getVisibility());
        assertEquals(View.GONE, watch.findViewById(R.id.ll_stop).getVisibility());
    }

    private void openDirectly() {
        // A bare activity stands in as the screen that starts the stopwatch, skipping the home
        // screen.
        Activity tools = Robolectric.buildActivity(Activity.class).setup().get();
        StopWatchActivity.start(tools);
        watch = Robolectric.buildActivity(StopWatchActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        idle();
    }

    @Test
    public void lapsStopAtAHundredUntilReset() {
        openDirectly();
        click(R.id.ll_start);
        for (int i = 0; i < 100; i++) {
            click(R.id.ll_note);
        }
        assertEquals("100", row(0, R.id.tv_index));
        // After a hundred laps the lap button is disabled; only a reset enables it again.
        assertFalse(watch.findViewById(R.id.ll_note).isEnabled());
        click(R.id.ll_stop);
        assertTrue(watch.findViewById(R.id.ll_note).isEnabled());
    }

    @Test
    public void fromAnHourOnTheHoursAreShown() {
        openDirectly();
        StopwatchView dial = watch.findViewById(R.id.stopwatchView);
        shown();
        assertEquals(View.GONE, watch.findViewById(R.id.tv_hours).getVisibility());
        // The count the stopwatch's timer task has reached after 1 h 2 min 3.45 s.
        dial.elapsedMillis = 3_723_450;
        shown();
        assertEquals(View.VISIBLE, watch.findViewById(R.id.tv_hours).getVisibility());
        assertEquals("01", ((TextView) watch.findViewById(R.id.tv_hours)).getText().toString());
        // The minutes, seconds and hundredths leave out the hour: 2*6000 + 3*100 + 45 = 12345.
        assertEquals(2 * 6000 + 3 * 100 + 45, shown());
        click(R.id.ll_note);
        // A lap taken past the hour carries the hours as a fourth field.
        assertEquals("01:02:03.45", row(0, R.id.tv_millisecond));
    }
}

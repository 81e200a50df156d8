/*
 * Tests that ring an alarm carrying a dismiss task, open the task screen from the intent the
 * ringing screen started, and drive that task through its number pad or through fake accelerometer
 * readings. Each test builds the task activity from that intent and checks for a true
 * "key_rs_isok" result once the task is done. It then passes the result back with Ringer.handBack
 * and checks that the ringing screen finishes and the ring stays silent. The helpers press and
 * solve turn a shown question into key presses.
 */
package com.syvitia.android.clock.ui.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.GridLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.widget.NumLockPanel;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.Ringer;
import com.syvitia.clock.core.dao.model.ClockInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A ringing alarm with a dismiss task stops only when its task is done. */
@RunWith(RobolectricTestRunner.class)
public class DismissTaskTest {
    private Ringer r;

    @Before
    public void start() throws Exception {
        r = new Ringer();
    }

    /** Presses keys of the number pad: digits, 'd' (delete) and 'y' (confirm). */
    static void press(NumLockPanel panel, String keys) {
        GridLayout grid = (GridLayout) panel.getChildAt(0);
        for (char key : keys.toCharArray()) {
            // Maps a key to the grid child it clicks. Subtracting '1' takes '1'…'9' to 0…8, 'd'
            // goes to 9, '0' to 10 and 'y' to 11, so "42y" clicks children 3, 1 and 11. Any other
            // character gives an index outside these.
            int index = key == 'd' ? 9 : key == 'y' ? 11 : key == '0' ? 10 : key - '1';
            grid.getChildAt(index).findViewById(R.id.tv_num).performClick();
        }
    }

    /** The value of a question such as "45+38", "150-111+35" or "16*9+75". */
    static int solve(String question) {
        int sum = 0;
        // Each minus becomes a plus followed by a negative term, so "150-111+35" splits into 150,
        // -111 and 35 and sums to 74. A question must not start with a sign, or the first piece
        // would be empty and parseInt would throw.
        for (String term : question.replace("-", "+-").split("\\+")) {
            int product = 1;
            // Factors are multiplied within a term before the terms are summed, which gives
            // multiplication precedence: "16*9+75" is 144 + 75 = 219.
            for (String factor : term.split("\\*")) {
                product *= Integer.parseInt(factor);
            }
            sum += product;
        }
        return sum;
    }

    @Test
    public void mathTaskTakesTheRightAnswersAndRefusesAWrongOne() throws Exception {
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(21L, 4, "{\"count\":2,\"difficulty\":3}"));
        Intent started = Ringer.startedBy(screen.get());
        ActivityController<TaskMathUnLockActivity> task = Ringer.open(TaskMathUnLockActivity.class, started);
        TaskMathUnLockActivity math = task.get();
        TextView question = math.findViewById(R.id.tv_math);
        TextView input = math.findViewById(R.id.tv_input_number);
        // The ring is muted while the task is done.
        assertTrue(r.silent());

        // One more than the true answer is wrong for any question, and the trailing 'y' submits
        // it.
        int answer = solve(question.getText().toString());
        press(math.findViewById(R.id.num_lock), (answer + 1) + "y");
        // Refused: the phone buzzes, the field shakes in the warning colour and is cleared.
        Vibrator vibrator = (Vibrator) r.app.getSystemService(Context.VIBRATOR_SERVICE);
        // The refusal is checked by its vibration pattern, the warning colour of the input and the
        // count view reading "1", while the task screen stays open.
        assertArrayEquals(new long[]{100, 100, 100, 100}, shadowOf(vibrator).getPattern());
        assertEquals(math.getResources().getColor(R.color.text_color_t5), input.getCurrentTextColor());
        assertEquals("1", ((TextView) math.findViewById(R.id.tv_count)).getText().toString());
        assertFalse(math.isFinishing());
        // Two seconds of main-looper time let the delayed clearing run, after which the input
        // reads "|".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("|", input.getText().toString());
        // The question is read again each round because a correct answer brings up a new one; two
        // rounds match the count of 2 in the task JSON.
        for (int round = 1; round <= 2; round++) {
            press(math.findViewById(R.id.num_lock), solve(question.getText().toString()) + "y");
        }
        assertTrue(math.isFinishing());
        // A finished task reports success through the "key_rs_isok" extra of its result intent,
        // which handBack then delivers to the ringing screen.
        assertTrue(shadowOf(math).getResultIntent().getBooleanExtra("key_rs_isok", false));
        Ringer.handBack(task, screen.get(), started);
        assertTrue(screen.get().isFinishing());
        assertTrue(r.silent());
        Ringer.close(screen);
    }

    @Test
    public void passwordTaskTakesItsPasswordAndRefusesAnother() throws Exception {
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(22L, 5, "{\"count\":4321}"));
        Intent started = Ringer.startedBy(screen.get());
        ActivityController<TaskPasswordUnLockActivity> task = Ringer.open(TaskPasswordUnLockActivity.class, started);
        NumLockPanel pad = task.get().findViewById(R.id.num_lock);
        TextView input = task.get().findViewById(R.id.tv_input_number);

        // A wrong password leaves the input empty and the screen open; only the "count" value from
        // the task JSON, 4321, is accepted next.
        press(pad, "1234y");
        assertEquals("", input.getText().toString());
        assertFalse(task.get().isFinishing());

        press(pad, "4321y");
        assertTrue(shadowOf(task.get()).getResultIntent().getBooleanExtra("key_rs_isok", false));
        Ringer.handBack(task, screen.get(), started);
        assertTrue(screen.get().isFinishing());
        assertTrue(r.silent());
        Ringer.close(screen);
    }

    @Test
    public void passwordTaskClosedByTheSystemDoesNotRingAgainWhenItsTimeRunsOut() throws Exception {
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(24L, 5, "{\"count\":4321}"));
        ActivityController<TaskPasswordUnLockActivity> task = Ringer.open(TaskPasswordUnLockActivity.class, Ringer.startedBy(screen.get()));
        assertTrue(r.silent());

        // The task screen is paused, stopped and destroyed without ever setting a result.
        task.pause().stop().destroy();
        // Main-looper time runs five seconds past ClockHelper.getTaskTime(), read as seconds, so
        // any delayed action the ringing screen set when the task opened has had time to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ClockHelper.getTaskTime() + 5));
        assertTrue(r.silent());
    }

    @Test
    public void shakeTaskEndsAfterItsCountOfShakes() throws Exception {
        // The accelerometer is added before the alarm rings so that it is already present when the
        // task screen opens.
        SensorManager sensors = (SensorManager) r.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(23L, 3, "{\"count\":3}"));
        Intent started = Ringer.startedBy(screen.get());
        ActivityController<TaskShakeUnLockActivity> task = Ringer.open(TaskShakeUnLockActivity.class, started);
        TextView left = task.get().findViewById(R.id.tv_count);

        // The phone is still, then shaken back and forth; ShakeDetector counts a shake at most
        // every half second.
        for (int event = 0; event <= 3; event++) {
            // Even readings give -200 and odd ones +200 on each axis, so every reading reverses
            // the one before it.
            float g = event % 2 == 0 ? -20f : 20f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{g * 10, g * 10, g * 10}).build());
            // After the third reading the count view shows "1" and the task is still open; the
            // fourth reading finishes it.
            if (event == 2) {
                assertEquals("1", left.getText().toString());
                assertFalse(task.get().isFinishing());
            }
            // Real time passes between readings, 550 ms against the detector's half-second
            // spacing, so each reading can be counted.
            Thread.sleep(550);
        }
        assertTrue(task.get().isFinishing());
        assertTrue(shadowOf(task.get()).getResultIntent().getBooleanExtra("key_rs_isok", false));
        // The finished task leaves no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        Ringer.handBack(task, screen.get(), started);
        assertTrue(r.silent());
        Ringer.close(screen);
    }
}

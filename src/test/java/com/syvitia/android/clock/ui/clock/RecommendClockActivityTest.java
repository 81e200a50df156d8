/*
 * Runs the recommendation quiz from the home screen through to a saved alarm. Each test gets a
 * fresh core and its own stub server, and the server is stopped afterwards. The home screen's top
 * card is closed to reveal the recommendation card, whose button starts the quiz. Three answers
 * fix a task and a ring, the quiz starts the alarm editor already filled in with them, and saving
 * it stores an alarm whose task type, task count and ring type are checked. Each screen's started
 * intent is taken from the screen before it and built with Robolectric by hand.
 */
package com.syvitia.android.clock.ui.clock;

import static com.syvitia.android.clock.TestApp.firstStart;
import static com.syvitia.android.clock.TestApp.ownAlarms;
import static com.syvitia.android.clock.TestApp.shownText;
import static com.syvitia.android.clock.TestApp.started;
import static com.syvitia.android.clock.TestApp.texts;
import static com.syvitia.clock.core.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.TestServer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.utils.JsonUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ClockServer;

/** The recommendation quiz that the home screen's card opens. */
@RunWith(RobolectricTestRunner.class)
public class RecommendClockActivityTest {
    private ClockServer server;

    @Before
    public void startServer() throws Exception {
        FreshCore.start();
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        // Runs after every test, pass or fail, so no server is left running into the next one.
        server.stop();
    }

    /** The home card with that title. */
    private static View card(View screen, String title) {
        // Starts from the view showing the title and climbs parents until one has the id ll_main;
        // the loop has no other exit, so the title must sit inside such a card.
        View card = shownText(screen, title);
        while (card.getId() != R.id.ll_main) {
            card = (View) card.getParent();
        }
        return card;
    }

    @Test
    public void theThreeAnswersOpenTheEditorWithTheTaskAndRingTheyPointTo() throws Exception {
        MainHomeActivity home = firstStart().get();
        View screen = home.getWindow().getDecorView();
        // The cards appear asynchronously, so the test polls until the permission card's title is
        // shown before touching any card.
        await("the home cards", () -> texts(screen, true).contains(home.getString(R.string.index_title_invalid)));
        // the permission card on top is put aside, which shows the recommendation card under it
        card(screen, home.getString(R.string.index_title_invalid)).findViewById(R.id.rl_close).performClick();
        card(screen, home.getString(R.string.index_title_recommend)).findViewById(R.id.tv_open).performClick();

        // started returns the intent the home screen fired for the quiz; setup then takes the quiz
        // through create, start and resume.
        RecommendClockActivity quiz = Robolectric.buildActivity(RecommendClockActivity.class,
                started(home, RecommendClockActivity.class)).setup().get();
        // One tile per question, picked by the tile's id.
        quiz.findViewById(R.id.fl_one_1).performClick();
        quiz.findViewById(R.id.fl_two_2).performClick();
        quiz.findViewById(R.id.fl_three_1).performClick();
        // very hard to wake, wants to move: shake ten times, with a loud ring
        assertEquals(home.getString(R.string.task_txt_shake), ((TextView) quiz.findViewById(R.id.tv_task_type)).getText().toString());
        assertEquals(home.getString(R.string.ring_txt_noisy), ((TextView) quiz.findViewById(R.id.tv_ring_type)).getText().toString());
        // Saving the quiz result starts the alarm editor, whose intent is built into the next
        // activity.
        quiz.findViewById(R.id.tv_create_clock).performClick();

        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, started(quiz, ClockActivity.class)).setup().get();
        List<String> prefilled = texts(editor.getWindow().getDecorView(), true);
        assertTrue(prefilled.toString(), prefilled.contains(home.getString(R.string.task_txt_shake)));
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        // The editor saves asynchronously, so the test waits for exactly one own alarm before
        // reading it.
        await("the alarm", () -> ownAlarms().size() == 1);
        ClockInfo alarm = ownAlarms().get(0);
        assertEquals(3, (int) alarm.getTask_type());
        // The task's count is stored as JSON in the alarm and is parsed back to check that the
        // quiz's ten shakes came through.
        assertEquals(10, JsonUtil.toObject(alarm.getTask_content(), ClockTaskContent.class).count);
        assertEquals(2, (int) alarm.getRing_type());
    }
}

/*
 * Exercises the ring picker ClockRingToneActivity and the sound options it returns, reached from
 * the home screen's alarm editor and quick alarm, through to saving the alarm. Stored alarms are
 * then fired through RemindIntentService to check which sound plays, the stream volume, fade-in
 * and vibration. Each test starts a fresh core through FreshCore and resets AlarmSoundPlayer's
 * static fields by reflection, and every MediaPlayer the app creates is appended to players, so
 * tests index players in creation order. Work posted to the main looper runs only when a test
 * idles it, so idle() follows each tap; ring() also polls ConfigMng while the service works
 * asynchronously.
 */
package com.syvitia.android.clock.ui.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.service.RemindIntentService;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Choosing an alarm's ring and its sound options, and the ring that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ClockRingToneActivityTest {

    /**
     * Appended to by the create listener in creation order; index 0 is the first player a test
     * caused, and the list is cleared before a later ring so its player is again at 0.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Context app;
    private AudioManager audio;

    @Before
    public void start() throws Exception {
        app = FreshCore.start();
        // Used to preset and read STREAM_MUSIC, the stream whose level the ring and previews set.
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The player is a process-wide singleton too: each test starts it afresh.
        for (String name : new String[]{"instance", "audioManager"}) {
            // Nulling these statics discards the previous test's player; each name must match a
            // field declared on AlarmSoundPlayer or getDeclaredField throws NoSuchFieldException.
            Field field = AlarmSoundPlayer.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field playing = AlarmSoundPlayer.class.getDeclaredField("playing");
        playing.setAccessible(true);
        // The playing flag is a primitive boolean static, so it is reset to false rather than
        // null.
        playing.set(null, false);
        // Every raw sound plays for a minute; each player the app creates is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopSound() {
        // Stopped after each test so a looping ring does not carry into the next test.
        AlarmSoundPlayer.getInstance(app).stop();
    }

    private static void idle() {
        // Runs only the main-looper tasks already due; it does not move the clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm fires: RemindReceiver hands it to RemindIntentService, which starts the ring. */
    private void ring(ClockInfo alarm) throws InterruptedException {
        Intent fire = new Intent(app, RemindIntentService.class);
        fire.putExtra("key_cliend_id", alarm.getClient_id());
        // The remind time is passed in seconds: currentTimeMillis divided by 1000.
        fire.putExtra("key_remind_id", 7);
        fire.putExtra("key_cliend_remind_time", System.currentTimeMillis() / 1000);
        // create then startCommand with flags 0 and start id 1 delivers the fire intent.
        Robolectric.buildService(RemindIntentService.class, fire).create().startCommand(0, 1);
        // The service notes the ringing alarm just before it starts the sound.
        for (int i = 0; i < 100 && ConfigMng.getInstance().loadLongKey("key_clock_remind_clientid", 0) != alarm.getClient_id(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(alarm.getClient_id().longValue(), ConfigMng.getInstance().loadLongKey("key_clock_remind_clientid", 0));
        // No ring screen is opened here, so a second later the service keeps the ring for the next
        // start; that is waited for, so that it does not land in a later test.
        for (int i = 0; i < 100 && ConfigMng.getInstance().loadIntKey("key_cliend_remind_type", -1) == -1; i++) {
            Thread.sleep(50);
        }
    }

    private boolean vibrating() throws InterruptedException {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration starts asynchronously, so this polls up to 20 times at 10 ms; a false result
        // is returned only after the full wait of about 200 ms.
        for (int i = 0; i < 20 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(10);
        }
        return shadowOf(vibrator).isVibrating();
    }

    /** An alarm as the editor stores it, ringing now, with the given sound options. */
    private static ClockInfo storedAlarm(int volume, int mute, int vibrate, int fadeIn, int coverVolume) {
        Calendar now = Calendar.getInstance();
        ClockInfo info = new ClockInfo(System.currentTimeMillis());
        info.setUser_id(0L);
        info.setStatus(0);
        info.setSwitch_value(1);
        info.setType(1);
        info.setModel_type(1);
        // The current hour and minute go into the time list, so the stored alarm is due now.
        info.setModel_content("{\"list\":[{\"show_hour\":" + now.get(Calendar.HOUR_OF_DAY) + ",\"show_minute\":" + now.get(Calendar.MINUTE) + "}]}");
        info.setRepeat_type(1);
        info.setTask_type(1);
        info.setRing_type(1);
        // Ring type 1 with id 2: the fade-in test checks that this plays R.raw.ring_2.
        info.setRing_content("{\"id\":\"2\"}");
        info.setVolume(volume);
        info.setIsmute(mute);
        info.setVibrate(vibrate);
        info.setVolume_fadein(fadeIn);
        info.setCover_volume(coverVolume);
        // Stored in the database so the service can find the alarm by the client id passed in the
        // fire intent.
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(info);
        return info;
    }

    private ActivityController<ClockRingToneActivity> openRings(int volume, int mute, int coverVolume) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ClockRingToneActivity.start(editor, 1, "0", volume, mute, 1, 1, coverVolume);
        // The intent the editor started is read from its shadow and built into a set-up ring
        // screen.
        ActivityController<ClockRingToneActivity> rings = Robolectric.buildActivity(ClockRingToneActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        idle();
        return rings;
    }

    /** The row with this title on the tab that is shown. */
    private static View rowTitled(Activity activity, String title) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Only the page currently shown is searched; the assertion message names the title if it
        // occurs other than exactly once.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        List<View> found = new ArrayList<>();
        collect(page, title, found);
        assertEquals(title, 1, found.size());
        return found.get(0);
    }

    private static void collect(View view, String title, List<View> found) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Climbs from the matching TextView to its nearest ll_main ancestor, the whole row,
            // which is what gets clicked; every matching title must sit inside such a row.
            while (row.getId() != R.id.ll_main) {
                row = (View) row.getParent();
            }
            found.add(row);
        }
        // The search continues into children even after a match, so duplicate titles anywhere on
        // the page are counted.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }

    /** Saves the editor's alarm and returns the one it added. */
    private static ClockInfo save(ClockActivity editor) {
        // Snapshot taken before the tap; after it exactly one more alarm must exist, and the one
        // whose client id is not in the snapshot is returned.
        List<ClockInfo> before = ClockCore.getInstance().getClockModule().getClockInfosForDatabase();
        editor.findViewById(R.id.tv_save_clock_time).performClick();
        idle();
        List<ClockInfo> after = ClockCore.getInstance().getClockModule().getClockInfosForDatabase();
        assertEquals(before.size() + 1, after.size());
        for (ClockInfo info : after) {
            boolean old = false;
            for (ClockInfo known : before) {
                // OR-accumulates, so one matching client id among the old alarms marks this one as
                // old.
                old |= known.getClient_id().equals(info.getClient_id());
            }
            if (!old) {
                return info;
            }
        }
        // Reached only if every saved alarm's client id was already known.
        throw new AssertionError();
    }

    /** A marked row shows the tick in place of its number. */
    private static boolean marked(View row) {
        return row.findViewById(R.id.tv_index).getVisibility() == View.GONE;
    }

    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        // DOWN then UP 50 ms later at the same x, with y fixed at 1; on a SeekBar this moves the
        // thumb to the tapped position.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
        idle();
    }

    @Test
    public void ringChosenInTheEditorPlaysAndIsSavedWithTheAlarm() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.ll_alarm_icon).performClick();
        Intent editorIntent = shadowOf(home).getNextStartedActivity();
        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, editorIntent).setup().get();
        idle();

        editor.findViewById(R.id.ll_clock_ring).performClick();
        ShadowActivity.IntentForResult ringRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("ring screen started for a result", ringRequest);
        // The editor asks for the ring with request code 666.
        assertEquals(666, ringRequest.requestCode);
        ClockRingToneActivity rings = Robolectric.buildActivity(ClockRingToneActivity.class, ringRequest.intent).setup().get();
        idle();

        rowTitled(rings, "Ringtone 3").performClick();
        idle();
        // The first pick creates exactly one player, for ring_3, and it is playing.
        assertEquals(1, players.size());
        assertEquals(R.raw.ring_3, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());

        rowTitled(rings, "Ringtone 5").performClick();
        idle();
        // Picking another row releases the first player, state END, and plays ring_5 on a second
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(R.raw.ring_5, shadowOf(players.get(1)).getSourceResId());
        assertTrue(players.get(1).isPlaying());

        rings.findViewById(R.id.rl_title_bar_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rings).getResultCode());
        Intent result = shadowOf(rings).getResultIntent();
        // The chosen id comes back as a string under goto_selid.
        assertEquals("5", result.getStringExtra("goto_selid"));
        shadowOf(editor).receiveResult(ringRequest.intent, Activity.RESULT_OK, result);
        idle();

        ClockInfo saved = save(editor);
        assertEquals(Integer.valueOf(1), saved.getRing_type());
        // Ring type 1 and the id 5 from goto_selid end up in the saved alarm's ring content.
        assertEquals("{\"id\":\"5\"}", saved.getRing_content());
    }

    @Test
    public void quickAlarmTakesTheLoudRingChosenOnItsTab() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        List<ClockInfo> before = ClockCore.getInstance().getClockModule().getClockInfosForDatabase();
        home.findViewById(R.id.ll_quick_icon).performClick();
        Dialog quick = ShadowDialog.getLatestDialog();
        quick.findViewById(R.id.rl_select_ring).performClick();
        Intent ringIntent = shadowOf(home).getNextStartedActivity();
        ClockRingToneActivity rings = Robolectric.buildActivity(ClockRingToneActivity.class, ringIntent).setup().get();
        idle();

        // The quick alarm's default ring 1 is marked on the first tab; a pick on the second clears it.
        assertTrue(marked(rowTitled(rings, "Ringtone 1")));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) rings.findViewById(R.id.view_pager_strip)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // One second is idled so the tab switch and its page settle before the rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rowTitled(rings, "Loud 2").performClick();
        idle();
        assertEquals(R.raw.noisy_2, shadowOf(players.get(0)).getSourceResId());
        assertTrue(marked(rowTitled(rings, "Loud 2")));
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(marked(rowTitled(rings, "Ringtone 1")));
        // Switching tabs stops the preview.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Back is sent as a key event, and it finishes the ring screen.
        rings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(rings.isFinishing());
        idle();
        quick.findViewById(R.id.btnOk).performClick();
        idle();

        List<ClockInfo> after = ClockCore.getInstance().getClockModule().getClockInfosForDatabase();
        assertEquals(before.size() + 1, after.size());
        ClockInfo added = null;
        for (ClockInfo info : after) {
            // The added alarm is found by ring type 2, the type taken when a Loud row is picked.
            if (info.getRing_type() == 2) {
                added = info;
            }
        }
        assertNotNull(added);
        assertEquals("{\"id\":\"2\"}", added.getRing_content());
    }

    @Test
    public void soundOptionsAreSavedWithTheAlarmAndUsedWhenItRings() throws Exception {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.ll_alarm_icon).performClick();
        ClockActivity editor = Robolectric.buildActivity(ClockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        editor.findViewById(R.id.ll_clock_ring).performClick();
        ShadowActivity.IntentForResult ringRequest = shadowOf(editor).getNextStartedActivityForResult();
        ClockRingToneActivity rings = Robolectric.buildActivity(ClockRingToneActivity.class, ringRequest.intent).setup().get();
        idle();
        rowTitled(rings, "Ringtone 4").performClick();
        idle();

        // Opens the sound options dialog.
        rings.findViewById(R.id.rl_set).performClick();
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        SeekBar volume = options.findViewById(R.id.volumn_sk);
        // x lies 40 % of the way along the track between the paddings, so the progress lands at 40
        // as asserted.
        tapAt(volume, volume.getPaddingLeft() + (volume.getWidth() - volume.getPaddingLeft() - volume.getPaddingRight()) * 0.4f);
        assertEquals(40, volume.getProgress());
        // Taps the fade-in switch at its left edge; the saved alarm then has fade-in 0.
        tapAt(options.findViewById(R.id.sc_fadein), 1);
        options.findViewById(R.id.btnOk).performClick();
        idle();
        rings.findViewById(R.id.rl_title_bar_back).performClick();
        shadowOf(editor).receiveResult(ringRequest.intent, Activity.RESULT_OK, shadowOf(rings).getResultIntent());
        idle();
        ClockInfo saved = save(editor);
        assertEquals(Integer.valueOf(40), saved.getVolume());
        assertEquals(Integer.valueOf(0), saved.getIsmute());
        assertEquals(Integer.valueOf(1), saved.getVibrate());
        assertEquals(Integer.valueOf(0), saved.getVolume_fadein());
        assertEquals(Integer.valueOf(1), saved.getCover_volume());

        players.clear();
        // Preset to 2, so the 6 read after the ring shows that the alarm itself set the stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        ring(saved);
        assertEquals(1, players.size());
        assertEquals(R.raw.ring_4, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        // 40 % of the music stream's 15 steps, and full loudness at once without fade-in.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1f, shadowOf(players.get(0)).getLeftVolume(), 0f);
        // The saved vibrate value 1 makes the ring vibrate.
        assertTrue(vibrating());
    }

    @Test
    public void tappingThePlayingRingAgainShuffleOrAMutedRingPlaysNothing() {
        ClockRingToneActivity rings = openRings(80, 0, 1).get();
        rowTitled(rings, "Ringtone 2").performClick();
        idle();
        assertTrue(players.get(0).isPlaying());
        // Tapping the playing row again stops its preview and creates no new player.
        rowTitled(rings, "Ringtone 2").performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(1, players.size());

        // A third tap creates a fresh player, index 1.
        rowTitled(rings, "Ringtone 2").performClick();
        idle();
        assertTrue(players.get(1).isPlaying());
        // Shuffle stops the current preview and creates no player of its own.
        rowTitled(rings, "Shuffle").performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(2, players.size());

        // With mute set to 1 no player is created, yet the tapped row is still marked.
        ClockRingToneActivity muted = openRings(80, 1, 1).get();
        rowTitled(muted, "Ringtone 3").performClick();
        idle();
        assertEquals(2, players.size());
        assertTrue(marked(rowTitled(muted, "Ringtone 3")));
    }

    @Test
    public void aPreviewHandsTheAudioFocusBackWhenItStops() {
        ClockRingToneActivity rings = openRings(80, 0, 1).get();
        rowTitled(rings, "Ringtone 2").performClick();
        idle();
        // The listener given with the focus request must be the very one abandoned when the
        // preview stops.
        AudioManager.OnAudioFocusChangeListener held = shadowOf(audio).getLastAudioFocusRequest().listener;
        rowTitled(rings, "Ringtone 2").performClick();
        idle();
        assertSame(held, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void previewsCoverTheSystemVolumeOnlyWhenAskedAndLeavingRestoresIt() {
        // Preset to 3; a 60 % preview that covers the volume sets the 15-step stream to 9.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<ClockRingToneActivity> rings = openRings(60, 0, 1);
        rowTitled(rings.get(), "Ringtone 2").performClick();
        idle();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        rings.get().findViewById(R.id.rl_title_bar_back).performClick();
        // Leaving and destroying the ring screen puts the stream back to the level set before it.
        rings.pause().stop().destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // coverVolume 0 leaves the stream at 3, while the preview still plays on the second player
        // created.
        ClockRingToneActivity uncovered = openRings(60, 0, 0).get();
        rowTitled(uncovered, "Ringtone 2").performClick();
        idle();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void fadeInRaisesTheRingFromSilenceInHalfSecondSteps() throws Exception {
        // Fade-in on, vibrate off. Loudness starts at 0 and rises by 0.1 every 500 ms: 0.1 at 500
        // ms, 0.5 at 2500 ms and 1 by 5500 ms, where it stays.
        ring(storedAlarm(80, 0, 0, 1, 1));
        MediaPlayer player = players.get(0);
        assertEquals(R.raw.ring_2, shadowOf(player).getSourceResId());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertFalse(vibrating());
    }

    @Test
    public void mutedAlarmThatDoesNotCoverTheVolumeOnlyVibrates() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Volume 100, muted, vibrating, no fade-in and not covering: no player is created, the
        // stream stays at 3, and only the vibration remains.
        ring(storedAlarm(100, 1, 1, 0, 0));
        assertTrue(players.isEmpty());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(vibrating());
    }
}

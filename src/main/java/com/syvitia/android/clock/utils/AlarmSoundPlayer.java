/*
 * Plays alarm tones and runs vibration for the whole app through one shared instance. A play call
 * first tears down earlier state with stop or releaseMediaPlayer, asks for transient audio focus,
 * creates a MediaPlayer for the raw resource and may fade it in with a CountDownTimer; stop and
 * reset undo all of this and give focus back. Vibration runs either as a thread that pulses every
 * two seconds until interrupted or as one Handler-delayed repeat. Static helpers change music
 * volume and speaker routing through a static AudioManager that getInstance or initVolume must set
 * first.
 */
package com.syvitia.android.clock.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.app.framework.util.RomUtils;

public final class AlarmSoundPlayer {

    /**
     * Static and package-visible, so it is shared by every instance and by the completion
     * listeners in this package; it drives the toggle in playSound and the early returns in the
     * other play methods.
     */
    static boolean playing;
    private static AudioManager audioManager;
    /**
     * Music volume saved by initVolume for restoreOriginalVolume; each initVolume call overwrites
     * it, so that call must come before the volume is raised.
     */
    private static int originalStreamVolume;
    /**
     * Only a starting value; initVolume replaces it with the device's real music stream maximum.
     */
    private static int maxStreamVolume = 15;
    private static AlarmSoundPlayer instance;
    final Context mContext;
    MediaPlayer mediaPlayer;
    Thread vibrateThread;
    /**
     * Resource last started; playSound compares against it to stop rather than restart a tone
     * tried twice.
     */
    int currentResId;
    Vibrator vibrator;
    /**
     * Stays 0 until initVolume computes it.
     */
    private int targetVolume = 0;
    /**
     * Focus is asked for and given back through this one manager, since initVolume may replace
     * audioManager in between.
     */
    private final AudioManager focusManager;

    private AlarmSoundPlayer(Context context) {
        this.mContext = context.getApplicationContext();
        this.focusManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Creates the singleton on the first call, keeping only the application context so a passed
     * Activity is not held; later calls use their context only to fill audioManager while it is
     * still null.
     */
    public static AlarmSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmSoundPlayer(context);
        }
        if (audioManager == null){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return instance;
    }

    /**
     * Same teardown as stop, plus clearing currentResId so the next playSound never counts as a
     * repeat of the last tone.
     */
    public final void reset() {
        playing = false;
        if (vibrateThread != null) {
            vibrateThread.interrupt();
            vibrateThread = null;
        }
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        focusManager.abandonAudioFocus(focusListener);
        currentResId = -1;
    }

    /**
     * Ends sound, vibration and both timers, then gives back audio focus; each step checks for
     * null, so it also works when nothing is playing.
     */
    public final void stop() {
        playing = false;
        // The interrupt ends the vibration thread's loop at its next sleep; vibrator.cancel below
        // stops the pulse already running.
        if (vibrateThread != null) {
            vibrateThread.interrupt();
            vibrateThread = null;
        }
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        focusManager.abandonAudioFocus(focusListener);
    }

    /** Releases the tone only; a vibration that runs goes on. */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void stopVibration() {
        if (vibrateThread != null) {
            vibrateThread.interrupt();
            vibrateThread = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * With isTry set, a second call for the tone already playing acts as a toggle and only stops
     * it. Otherwise stop() runs first, which also cancels a fade or stop timer left from the last
     * tone, so only one player and timer live at a time.
     */
    public final void playSound(int resId, boolean haveVibrate, boolean noNotice, boolean fadeIn, boolean isTry, boolean noSound) {
        if (isTry && resId == currentResId && playing) {
            stop();
            return;
        }
        stop();
        requestAudioFocus();
        mediaPlayer = MediaPlayer.create(mContext, resId);
        // Fade-in starts the player silent and lets startFadeIn's timer raise the volume over five
        // seconds.
        if(fadeIn){
            mediaPlayer.setVolume(0, 0);
            startFadeIn();
        }else{
            mediaPlayer.setVolume(1.0f, 1.0f);
        }

        mediaPlayer.start();
        // Looping is never set here, so when the tone ends this clears playing and releases the
        // player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
                if (!mediaPlayer.isLooping()) {
                    playing = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        playing = true;
        currentResId = resId;
    }

    /**
     * When something already plays, it only adds vibration if no vibration thread runs, and never
     * restarts the tone. Unlike playSound it does not call stop(), so running timers stay and only
     * the old MediaPlayer is released.
     */
    public final void playSoundWithVibration(int resId, boolean looping, boolean haveVibrate, boolean fadeIn, boolean noSound, int mediaType) {
        if(playing){
            if (haveVibrate && vibrateThread == null) {
                vibrate(mediaType);
            }

            return;
        }
        if (haveVibrate) {
            vibrate(mediaType);
        }
        requestAudioFocus();
        // With noSound only vibration and focus are set up, yet playing is still set below, so
        // later calls see the alarm as active.
        if(!noSound){
            releaseMediaPlayer();
            mediaPlayer = MediaPlayer.create(mContext, resId);
            if(fadeIn){
                mediaPlayer.setVolume(0, 0);
                startFadeIn();
            }else{
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
            // A looping player fails the isLooping check in the completion listener, so only stop
            // or reset end it.
            if (looping) {
                mediaPlayer.setLooping(true);
            }
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    if (!mediaPlayer.isLooping()) {
                        playing = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }
        playing = true;
        currentResId = resId;
    }

    /**
     * Plays the tone once, without fade, and only when nothing is playing.
     */
    public final void playSoundIfIdle(int resId,  boolean haveVibrate) {
        if(playing){
            return;
        }
        playSound(resId, false, false, false, false,false);
    }

    /**
     * Loops a resource at zero volume while leaving playing false, so a later play call still
     * proceeds and its stop() releases this player. Any failure while creating or starting it is
     * ignored.
     */
    public final void playSilentLoop() {
        if(playing){
            return;
        }
        stop();
        try {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.no_notice);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.start();
        }catch (Exception e){}
    }

    /**
     * Replaces earlier vibration with a thread that repeats the pattern until stopVibration, stop
     * or reset interrupts it. The pattern waits 0 ms, vibrates 1000 ms and pauses 1000 ms without
     * repeating (-1), and the 2000 ms sleep matches that length, so pulses follow back to back.
     */
    public final void startVibrationLoop() {
        stopVibration();
        vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        AudioAttributes audioAttributes = null;
        // AudioAttributes exist from API 21; older releases use the overload without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
        }
        final AudioAttributes finalAudioAttributes = audioAttributes;
        vibrateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(true){
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            vibrator.vibrate(new long[]{0, 1000, 1000}, -1,finalAudioAttributes);
                        } else {
                            vibrator.vibrate(new long[]{0, 1000, 1000}, -1);
                        }
                        // An interrupt during vibrate leaves the thread's interrupted flag set, so
                        // this sleep throws at once and the loop still ends.
                        Thread.sleep(2000);
                    }catch (InterruptedException e){
                        break;
                    }
                }
            }
        });
        vibrateThread.start();
    }

    /**
     * A negative mediaType gives one pulse plus one more 2000 ms later; any other value starts the
     * same endless thread as startVibrationLoop, but without stopping an earlier one first.
     */
    public final void vibrate(int mediaType) {
        vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (mediaType < 0) {
            // The negative mediaType doubles as the repeat index, and a negative index plays the
            // pattern once.
            vibrator.vibrate(new long[]{0, 1000, 1000}, mediaType);
            // new Handler() binds to the calling thread's Looper, so this branch needs a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                //延时再次振动
                @Override
                public final void run() {
                    vibrator.vibrate(new long[]{0, 1000, 1000}, -1);
                }
            }, 2000);
        } else {
            AudioAttributes audioAttributes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
            }
            final AudioAttributes finalAudioAttributes = audioAttributes;
            vibrateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(true){
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                vibrator.vibrate(new long[]{0, 1000, 1000}, -1,finalAudioAttributes);
                            } else {
                                vibrator.vibrate(new long[]{0, 1000, 1000}, -1);
                            }
                            Thread.sleep(2000);
                        }catch (InterruptedException e){
                            break;
                        }
                    }
                }
            });
            vibrateThread.start();
        }
    }

    private CountDownTimer fadeTimer;
    private CountDownTimer stopTimer;
    /**
     * Raises volume in 500 ms steps as 1 - remaining/5000: with 4000 ms left it is 0.2, with 500
     * ms left 0.9, and onFinish sets 1. Only the newest timer sits in fadeTimer for stop and reset
     * to cancel.
     */
    public void startFadeIn(){
        fadeTimer = new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop or the completion listener can release the player between ticks, so the
                // null check and catch keep a late tick from failing.
                try{
                    if (mediaPlayer != null) {
                        float volume = 1 - (millisUntilFinished * 1.0f / 5000);
                        mediaPlayer.setVolume(volume, volume);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFinish() {
                try{
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1f, 1f);
                    }
                }catch (Exception e){

                }
            }
        };
        fadeTimer.start();
    }

    /**
     * Plays the tone once and calls stop() after durationMs. playSound's own stop() cancels an
     * earlier stopTimer before this one is made, so only the newest duration applies; stop() still
     * runs even if the tone ended sooner, ending vibration and giving back focus.
     */
    public void playForDuration(int resId, boolean hasVibrator, long durationMs) {
        // Start playing sound
        playSound(resId, false, false, false, false, false);

        // Schedule stop after durationMs
        stopTimer = new CountDownTimer(durationMs, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                stop();
            }
        };
        stopTimer.start();
    }

    /**
     * Acts only while a wired headset is plugged in, and needs audioManager set first. On MIUI it
     * calls the hidden AudioSystem.setForceUse by reflection and returns whether or not that
     * worked; elsewhere it turns on the speakerphone and sets a call mode.
     */
    public static void enableSpeakerphone() {
        if (audioManager.isWiredHeadsetOn()) {
            if (RomUtils.isMIUI()) {
                try {
                    Class.forName("android.media.AudioSystem").getMethod("setForceUse", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(1), Integer.valueOf(1)});
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            audioManager.setSpeakerphoneOn(true);
            // MODE_IN_COMMUNICATION exists from API 11; older releases fall back to MODE_IN_CALL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * Same headset condition as enableSpeakerphone; turns the speakerphone off and sets the mode
     * back to normal.
     */
    public static void disableSpeakerphone() {
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Takes max as a percentage of the music maximum, truncated: with a maximum of 15, max 60
     * gives 9 and max 50 gives 7 (7.5 cut down). It also replaces the static audioManager and
     * saves the present volume.
     */
    public void initVolume(Context context, int max) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        float per  = max / 100.0f;
        targetVolume = (int)(maxStreamVolume * per);

    }

    /**
     * Only fadeIn == 1 changes anything; FLAG_PLAY_SOUND makes the system play a sound at the new
     * level, and failures are ignored.
     */
    public void applyTargetVolume(int fadeIn){

        if(fadeIn == 1){
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
            }catch (Exception e){

            }
        }
    }

    /**
     * Sets the volume saved by the latest initVolume, or 0 if it never ran; failures are ignored.
     */
    public static void restoreOriginalVolume(){
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalStreamVolume, AudioManager.FLAG_PLAY_SOUND);
        }catch (Exception e){

        }
    }

    /**
     * Ignores focus changes; the single instance lets requestAudioFocus and abandonAudioFocus
     * refer to the same request.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Asks for transient focus on the music stream; playback goes ahead whatever the result.
     */
    public void requestAudioFocus(){
        focusManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
}

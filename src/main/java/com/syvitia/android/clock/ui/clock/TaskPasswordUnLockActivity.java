/*
 * Runs the password task that guards a ringing alarm: a 100 ms handler tick drains the progress
 * bar, the number pad builds a guess, and goBack is the exit reached by a correct tick key,
 * timeout, back key, title back button, or a close event during a preview. goBack records whether
 * the password was solved and either settles the sound itself (remind type 0) or returns
 * key_rs_isok to the caller. While shouldRelaunch is true, onStop brings the screen back through a
 * PendingIntent; goBack and CloseReminEvent clear the flag and onResume sets it again.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.ui.widget.HorzProgressView;
import com.syvitia.android.clock.ui.widget.NumLockPanel;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen alarm task that is dismissed by typing the task's password (ClockTaskContent.count)
 * before the countdown bar runs out. It shows over the lock screen and relaunches itself if left.
 */
public class TaskPasswordUnLockActivity extends BaseActivity implements View.OnClickListener {

    private HorzProgressView progressView;
    private RelativeLayout backLayout;
    private ImageView bgImage;
    private TextView inputText;
    private NumLockPanel numLockPanel;

    /**
     * Drives the countdown on the main thread; goBack and onDestroy remove its callbacks so no
     * tick fires after leaving.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * maxProgress and mProgress are in the units of ClockHelper.getTaskTime; mProgress falls from
     * maxProgress toward 0.
     */
    private float maxProgress = 0f;
    private float mProgress = 0f;
    private float thresholdProgress = 0f;
    private ClockInfo clockInfo;
    private boolean preview;
    private String clockValue;
    /**
     * Set only by a correct password; goBack reads it to choose between stopping the ring and
     * restarting it.
     */
    private boolean finished;
    /**
     * Cleared by goBack and by a close event, and set again in onResume; onStop relaunches only
     * while it is true.
     */
    private boolean shouldRelaunch = true;

    /**
     * From an Activity the result comes back under request code 451 with the extra "key_rs_isok";
     * any other context starts a new task and gets no result.
     */
    public static void start(Context context, String clock_value, boolean isPreview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clock_value);
        intent.putExtra("key_isprview_value", isPreview);
        intent.setClass(context, TaskPasswordUnLockActivity.class);
        // Only an Activity caller can receive the result; other contexts must start the screen in
        // a new task.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 451);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        // Lets the screen show over the keyguard, wake the display and keep it on while the task
        // runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_task_password_unlock);
        progressView = findViewById(R.id.pb);
        backLayout = findViewById(R.id.rl_title_bar_back);
        bgImage = findViewById(R.id.iv_bg);
        inputText = findViewById(R.id.tv_input_number);
        numLockPanel = findViewById(R.id.num_lock);
        // The wallpaper is the background when it is a bitmap; otherwise the layout's stays.
        try {
            bgImage.setImageBitmap(((BitmapDrawable) WallpaperManager.getInstance(this).getDrawable()).getBitmap());
        } catch (Exception e) {
        }

        // Counts down from the task time in 0.1 steps every 100 ms; the colour changes at 10.
        mProgress = maxProgress = ClockHelper.getTaskTime();
        // maxProgress / (10 * maxProgress) is 0.1 for any non-zero task time, so the threshold is
        // 10. A task time of 30 gives 300 ticks of 0.1, about 30 seconds, and the colour changes
        // for the last 10.
        thresholdProgress = (maxProgress / (10 * maxProgress)) * 100;
        progressView.setMax(maxProgress);
        progressView.setCurrentNum(maxProgress);

        // The preview flag is passed on to playRingtone and decides whether a close event also
        // leaves the screen.
        preview = getIntent().getBooleanExtra("key_isprview_value", false);
        clockValue = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValue)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockValue, new TypeToken<ClockInfo>() {
            }.getType());
        }
        // Only the first tick is posted here; the runnable reschedules itself until the bar
        // reaches zero.
        mHandler.postDelayed(runnable, 100);
        backLayout.setOnClickListener(this);

        // The panel's close key deletes the last digit and its tick key checks the password.
        numLockPanel.setOnItemClickListener(new NumLockPanel.OnNumLockListener() {
            @Override
            public void onNumberClick(int number) {
                String input = inputText.getText().toString();
                // Same nine-digit cap as when the password is set.
                if (input.length() < 9) {
                    inputText.setText(input + number);
                    numLockPanel.setOper(true);
                }
            }

            @Override
            public void onDeleteClick() {
            }

            @Override
            public void onCloseClick() {
                String input = inputText.getText().toString();
                if (input.length() > 0) {
                    inputText.setText(input.substring(0, input.length() - 1));
                }
                // Uses the length before the deletion: "12" becomes "1" and gives true, while "1"
                // becomes "" and gives false.
                numLockPanel.setOper(input.length() > 1);
            }

            @Override
            public void onTickClick() {
                // Compared as numbers, the way the password is stored. A wrong one vibrates and
                // clears the input.
                if (TypeUtil.parseInt(inputText.getText().toString()) == clockInfo.clockTaskContentObj.count) {
                    finished = true;
                    goBack();
                } else {
                    // Android vibrate pattern: wait 100 ms, vibrate 100 ms, pause 100 ms, vibrate
                    // 100 ms; -1 means no repeat.
                    numLockPanel.vibrator.vibrate(new long[]{100, 100, 100, 100}, -1);
                    inputText.setText("");
                    numLockPanel.setOper(false);
                }
            }
        });
        // Registered for CloseReminEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Subtracts 0.1 per tick for any non-zero task time, the same ratio used for the
            // threshold.
            mProgress -= maxProgress / (10 * maxProgress);
            progressView.setCurrentNum(mProgress);
            if (mProgress <= thresholdProgress) {
                progressView.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }
            // Running out of time leaves with finished still false, which counts as a failed
            // attempt.
            if (mProgress <= 0) {
                goBack();
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * The single exit: with remind type 0 the sound is stopped or restarted here, otherwise the
     * result "key_rs_isok" goes back to the ring screen.
     */
    private void goBack() {
        // Cleared first so the onStop that follows finish does not relaunch the screen.
        shouldRelaunch = false;
        // Drops pending ticks so the countdown cannot call goBack a second time.
        mHandler.removeCallbacksAndMessages(null);
        if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
            if (finished) {
                AlarmSoundPlayer.restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(this).stop();
                ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            } else {
                // A wrong exit or timeout restarts the ringtone; this branch sets no result.
                RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, false);
            }
        } else {
            if (!finished) {
                // A failed attempt plays the ringtone again before the caller is told key_rs_isok
                // is false.
                RemindAlarmHelper.playRingtone(this, clockInfo, preview);
            } else {
                AlarmSoundPlayer.getInstance(this).stop();
            }
            Intent intent = new Intent();
            intent.putExtra("key_rs_isok", finished);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving without goBack or a close event brings the task back with the same extras.
        if (shouldRelaunch) {
            // The relaunch carries the same clock JSON and preview flag, so the new screen loads
            // the same password.
            Intent intent = new Intent(getApplicationContext(), TaskPasswordUnLockActivity.class);
            intent.putExtra("key_isprview_value", preview);
            intent.putExtra("key_clock_value", clockValue);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground re-arms the relaunch, undoing an earlier close event.
        shouldRelaunch = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        // A close event stops the relaunch; a preview also leaves through the back button.
        shouldRelaunch = false;
        if (preview) {
            // performClick goes through onClick to goBack, with finished still false unless the
            // password was already solved.
            backLayout.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        // Volume keys are swallowed while the clock covers the system volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Returns true, consuming the key, only when cover_volume is 1; otherwise false lets
            // the volume key act as usual.
            return clockInfo.getCover_volume() == 1;
        }
        return super.onKeyDown(keyCode, event);
    }
}

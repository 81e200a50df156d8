/*
 * Runs a lock-screen alarm task in which the user must answer a series of math questions on a
 * numeric keypad before the alarm is dismissed. onCreate reads the clock settings from the intent
 * JSON and then calls setupRound, which starts each round: a new question in mathAnswers and a 100
 * ms countdown on mHandler. The keypad listener edits inputText, checks answers and advances
 * countText. Answering past maxCount, or running out of time, ends in goBack, which handles the
 * alarm sound or the activity result and then finishes. The shared canAnimate flag starts and
 * stops the blinking cursor loop of pulseView, and relaunchOnStop makes onStop reopen the screen
 * until goBack or a CloseReminEvent clears it.
 */
package com.syvitia.android.clock.ui.clock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.clock.dialog.LoadingDialog;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.ui.widget.AnimationShowUtils;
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
import com.syvitia.widget.PressedImageButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the three title-bar buttons, which onClick tells apart by
 * view id.
 */
public class TaskMathUnLockActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = TaskMathUnLockActivity.class.getSimpleName();

    /**
     * Cleared by goBack and by CloseReminEvent so that onStop does not reopen the screen; onResume
     * sets it again.
     */
    private boolean relaunchOnStop = true;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout refreshLayout;
    private ImageView backgroundView;
    TextView countText;
    private TextView maxCountText;
    NumLockPanel numLockPanel;
    TextView inputText;
    private TextView mathText;

    private String clockJson;
    private boolean preview;
    private ClockInfo clockInfo;

    /**
     * Set only when the count passes maxCount. goBack uses it to choose between stopping the sound
     * and restarting it, and returns it as key_rs_isok.
     */
    private boolean unlocked;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private HorzProgressView pb;
    /**
     * All three are in units of task time: maxProgress is the full round length, mProgress the
     * time left, and warnProgress the point where the bar switches to the warning color.
     */
    private float maxProgress = 0;
    private float mProgress = 0;
    private float warnProgress = 0;
    private PressedImageButton title_bar_right;

    private int mCount = 1;
    /**
     * These defaults (3 rounds at difficulty 2) stay in force when no clock JSON arrives.
     */
    int maxCount = 3;
    private int difficulty = 2;

    /**
     * Gate for the blinking cursor. Every pending step of pulseView and of the fade-in chains
     * checks it, so setting it false when a digit is typed stops the loop at its next step.
     * Setting it true before a fade-in lets the loop resume.
     */
    boolean canAnimate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().init();

        super.onCreate(savedInstanceState);
        // These flags let the task appear over the keyguard, switch the screen on and keep it on
        // while the alarm is active.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_task_math_unlock);

        pb = findViewById(R.id.pb);
        backLayout = findViewById(R.id.rl_title_bar_back);
        rightLayout = findViewById(R.id.rl_title_bar_right);
        title_bar_right = findViewById(R.id.title_bar_right);
        refreshLayout = findViewById(R.id.rl_title_bar_refresh);
        backgroundView = findViewById(R.id.iv_bg);
        countText = findViewById(R.id.tv_count);
        maxCountText = findViewById(R.id.tv_maxcount);
        numLockPanel = findViewById(R.id.num_lock);
        inputText = findViewById(R.id.tv_input_number);
        mathText = findViewById(R.id.tv_math);

        // Uses the system wallpaper as the background. A wallpaper that is not a BitmapDrawable,
        // or any other exception, is swallowed and leaves iv_bg unchanged.
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            BitmapDrawable wallpaperDrawable = (BitmapDrawable) wallpaperManager.getDrawable();
            Bitmap wallpaper = wallpaperDrawable.getBitmap();
            backgroundView.setImageBitmap(wallpaper);
        } catch (Exception ignore) {
        }

        // canAnimate must be true before this call, or pulseView stops after its first fade-out.
        canAnimate = true;
        pulseView(inputText);

        // The sound button's icon only reflects the stored mute state; clicking it does not toggle
        // that state here.
        if (ClockHelper.isTaskMuted()) {
            title_bar_right.setImageResource(R.drawable.ic_clock_camera_sound_2);
        } else {
            title_bar_right.setImageResource(R.drawable.ic_clock_camera_sound_1);
        }

        // These extras come from startFromActivity, startFromContext or the relaunch in onStop;
        // only onStop adds key_rs_math.
        preview = getIntent().getBooleanExtra("key_isprview_value", false);
        clockJson = getIntent().getStringExtra("key_clock_value");
        String mathJson = getIntent().getStringExtra("key_rs_math");
        if (!TextUtils.isEmpty(mathJson)) {
            mathAnswers = GsonUtil.getInstance().fromJson(mathJson, new TypeToken<List<String>>() {
            }.getType());
        }
        // Without clock JSON, clockInfo stays null and maxCount and difficulty keep their
        // defaults.
        if (!TextUtils.isEmpty(clockJson)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockJson, new TypeToken<ClockInfo>() {
            }.getType());

            if (clockInfo != null) {
                maxCount = clockInfo.clockTaskContentObj.count;
                difficulty = clockInfo.clockTaskContentObj.difficulty;
                maxCountText.setText(String.valueOf(maxCount));
            }
        }

        // Starts the first round; this replaces mathAnswers with a freshly generated question even
        // when one was read from key_rs_math.
        setupRound();

        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        // In inputText the single character "|" stands for empty input. setOper(true) is called
        // only once a digit exists, and every reset path calls setOper(false).
        numLockPanel.setOnItemClickListener(new NumLockPanel.OnNumLockListener() {
            @Override
            public void onCloseClick() {
                String result = inputText.getText().toString();
                // Backspace. When one character is left, the field returns to the "|" placeholder
                // and the blink restarts; otherwise the last character is dropped, so "12" becomes
                // "1".
                if (result.length() == 1) {
                    inputText.setTextColor(getResources().getColor(R.color.text_color_t1));
                    inputText.setText("|");
                    numLockPanel.setOper(false);

                    // Fades the cursor in over 300 ms; 300 ms after that, pulseView resumes the
                    // loop unless a digit was typed in the meantime.
                    canAnimate = true;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!canAnimate) return;
                            inputText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!canAnimate) return;
                                    pulseView(inputText);
                                }
                            }, 300);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    inputText.startAnimation(alphaAnimation);

                } else {
                    result = result.substring(0, result.length() - 1);
                    inputText.setText(result);
                }
            }

            @Override
            public void onTickClick() {
                // An answer counts as correct only when mathAnswers holds an answer at index 1 and
                // the typed text parses to the same integer.
                if (mathAnswers.size() > 1 && TypeUtil.parseInt(inputText.getText().toString())
                        == TypeUtil.parseInt(mathAnswers.get(1))) {
                    // The round number lives only in countText, so it is read back from the
                    // displayed text.
                    int count = TypeUtil.parseInt(countText.getText().toString());
                    count++;
                    // Example with maxCount 3: a correct answer while countText shows 3 gives
                    // count 4, so goBack runs with unlocked set instead of a fourth round
                    // starting.
                    if (count > maxCount) {
                        unlocked = true;
                        goBack();
                        return;
                    }
                    numLockPanel.setOper(false);
                    countText.setText(String.valueOf(count));
                    // Gives the next round a new question and a fresh countdown.
                    setupRound();
                    inputText.setText("|");

                    canAnimate = true;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!canAnimate) return;
                            inputText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!canAnimate) return;
                                    pulseView(inputText);
                                }
                            }, 300);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    inputText.startAnimation(alphaAnimation);
                } else {
                    // Wrong answer: two 100 ms vibrations with no repeat, warning color, then a
                    // shake. 500 ms after the shake ends, the field returns to the cursor and the
                    // blink restarts; the question stays the same.
                    numLockPanel.vibrator.vibrate(new long[]{100, 100, 100, 100}, -1);

                    inputText.setTextColor(getResources().getColor(R.color.text_color_t5));
                    numLockPanel.setOper(false);
                    ObjectAnimator anim = AnimationShowUtils.createWobbleAnimator(inputText, 2f);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            inputText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputText.setText("|");
                                    inputText.setTextColor(getResources().getColor(R.color.text_color_t1));

                                    canAnimate = true;
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                                    alphaAnimation.setDuration(300);
                                    alphaAnimation.setFillAfter(true);
                                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            if (!canAnimate) return;
                                            inputText.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!canAnimate) return;
                                                    pulseView(inputText);
                                                }
                                            }, 300);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    inputText.startAnimation(alphaAnimation);
                                }
                            }, 500);
                        }
                    });
                    anim.start();
                }
            }

            @Override
            public void onDeleteClick() {
                // Clears the input and, through setupRound, also replaces the question and
                // restarts the countdown. The refresh button in onClick reaches this same path.
                inputText.setTextColor(getResources().getColor(R.color.text_color_t1));
                inputText.setText("|");
                numLockPanel.setOper(false);

                canAnimate = true;
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!canAnimate) return;
                        inputText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!canAnimate) return;
                                pulseView(inputText);
                            }
                        }, 300);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                inputText.startAnimation(alphaAnimation);
                setupRound();
            }

            @Override
            public void onNumberClick(int keyCode) {
                inputText.setTextColor(getResources().getColor(R.color.text_color_t1));
                // Input is capped at 10 characters and further digits are ignored; the color reset
                // above still runs when the cap blocks a key.
                if (inputText.getText().toString().length() >= 10)
                    return;

                // Stops the blink: pending pulse steps see canAnimate false and end, and
                // clearAnimation removes the faded fill state so the digits are fully visible.
                canAnimate = false;
                inputText.clearAnimation();

                String currentResult;
                // The first digit replaces the "|" placeholder rather than being appended to it.
                if (inputText.getText().toString().equals("|")) {
                    currentResult = "" + String.valueOf(keyCode);
                } else {
                    currentResult = inputText.getText().toString();
                    currentResult += String.valueOf(keyCode);
                }
                inputText.setText(currentResult);
                numLockPanel.setOper(true);
            }
        });

        EventBus.getDefault().register(this);
    }


    /**
     * Called at start, after each correct answer and on delete or refresh. Removing pending
     * callbacks first keeps a single countdown running, so repeated calls do not make the bar
     * drain faster.
     */
    final void setupRound() {
        pb.setInLineColor(getResources().getColor(R.color.pb_1));
        // Example with task time 30: maxProgress is 30 and warnProgress = 30/(30*10)*100 = 10, so
        // the bar turns to the warning color with 10 units left. The ratio gives 10 for any
        // nonzero time.
        maxProgress = ClockHelper.getTaskTime() * 1f;
        mProgress = maxProgress;
        warnProgress = mProgress / (maxProgress * 10) * 100;
        pb.setMax(maxProgress);
        pb.setCurrentNum(maxProgress);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(runnable, 100);

        // mathAnswers holds the question text at index 0 and the answer at index 1; the question
        // view is updated only when both exist.
        mathAnswers = ClockHelper.generateMathQuestion(difficulty);
        if (mathAnswers != null && mathAnswers.size() > 1) {
            mathText.setText(mathAnswers.get(0));
        }
    }

    // Counts the progress bar down every 100 ms; when time runs out the task is closed.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts maxProgress/(maxProgress*10) = 0.1, so ten ticks a second remove
            // one unit. A 30-unit round therefore takes 300 ticks, about 30 seconds. Because the
            // test is <= 0, float rounding in the repeated subtraction cannot skip the end.
            mProgress -= maxProgress / (maxProgress * 10);
            pb.setCurrentNum(mProgress);

            if (mProgress <= warnProgress) {
                pb.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }

            // Timing out ends the task with unlocked still false, so goBack treats it as not
            // solved.
            if (mProgress <= 0) {
                goBack();
            } else {
                mHandler.postDelayed(runnable, 100);
            }
        }
    };

    /**
     * The caller receives its result under request code 351; goBack sets RESULT_OK with
     * key_rs_isok only when key_remind_type is not 0.
     */
    public static void startFromActivity(Activity context, String json, boolean preview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", json);
        intent.putExtra("key_isprview_value", preview);
        intent.setClass(context, TaskMathUnLockActivity.class);
        context.startActivityForResult(intent, 351);
    }

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and this path
     * returns no result.
     */
    public static void startFromContext(Context context, String json, boolean preview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", json);
        intent.putExtra("key_isprview_value", preview);
        intent.setClass(context, TaskMathUnLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts empty, then is replaced by the JSON from key_rs_math and by each setupRound.
     */
    List<String> mathAnswers = new ArrayList<>();

    /**
     * Shared exit for back, timeout, solved and preview close. It disarms the onStop relaunch and
     * the countdown first, so neither can fire after finish.
     */
    final void goBack() {
        relaunchOnStop = false;
        mHandler.removeCallbacksAndMessages(null);
        // With key_remind_type 0 the alarm sound is handled here. Any other value returns the
        // outcome to the caller as a result and plays the ringtone.
        if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
            // Solved: restore the original volume, stop the alarm sound and show the
            // index_txt_tips7 toast.
            if (unlocked) {
                AlarmSoundPlayer.getInstance(this);
                AlarmSoundPlayer.restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(this).stop();

                ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            } else {
                // Not solved: the alarm ringtone is restarted for this clock.
                if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
                    RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, false);
                } else {
                    RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, true);
                }
            }
        } else {
            // key_rs_isok tells the caller whether the task was solved before the ringtone is
            // played for the clock.
            Intent intent = new Intent();
            intent.putExtra("key_rs_isok", unlocked);
            setResult(RESULT_OK, intent);

            ClockHelper.wakeUpScreen(getApplicationContext());

            RemindAlarmHelper.playRingtone(this, clockInfo, preview);
        }

        finish();
    }

    /**
     * One blink cycle is fade out 300 ms, wait 300 ms, fade in 300 ms, wait 300 ms, then a
     * recursive call: about 1.2 s per cycle. fillAfter holds each end alpha between steps. Only
     * the first fade uses the view passed in; the later steps always animate inputText.
     */
    final void pulseView(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!canAnimate) return;
                inputText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!canAnimate) return;
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(300);
                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!canAnimate) return;
                                inputText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!canAnimate) return;
                                        pulseView(inputText);
                                    }
                                }, 300);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        inputText.startAnimation(alphaAnimation);
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (v.getId() == R.id.rl_title_bar_right) {
            // The sound button only shows a loading dialog for 3 seconds. The new Handler uses the
            // main looper because clicks arrive on the main thread.
            final LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 3000);
        } else if (v.getId() == R.id.rl_title_bar_refresh) {
            // Runs the keypad listener's onDeleteClick; for the listener set in onCreate, that
            // clears the input and starts a new round.
            NumLockPanel panel = numLockPanel;
            if (panel.listener != null) {
                panel.listener.onDeleteClick();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bring the task back to the front while it has not been finished.
        if (relaunchOnStop) {
            // The relaunch intent carries the clock JSON, the preview flag and the current
            // question list as key_rs_math. FLAG_UPDATE_CURRENT makes an existing PendingIntent
            // for request code 0 take these extras, and a cancelled PendingIntent is ignored.
            Intent intent = new Intent(getApplicationContext(), TaskMathUnLockActivity.class);
            intent.putExtra("key_isprview_value", preview);
            intent.putExtra("key_clock_value", clockJson);
            intent.putExtra("key_rs_math", new Gson().toJson(mathAnswers));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException ignore) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the relaunch each time the screen returns to the foreground, so a flag cleared
        // by CloseReminEvent holds only until the next resume.
        relaunchOnStop = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        // In preview, the back button's click runs goBack and the screen finishes. Otherwise only
        // the relaunch is disabled and the screen stays open.
        if (preview) {
            relaunchOnStop = false;
            backLayout.performClick();
        } else {
            relaunchOnStop = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so it cannot call goBack after destruction; the
        // unregister pairs with the register at the end of onCreate.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs goBack instead of the default finish, so the sound and the result are handled
        // the same way as for the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        // Volume keys are returned as handled when the clock's cover_volume is 1, and as unhandled
        // otherwise.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return clockInfo.getCover_volume() == 1;
        }
        return super.onKeyDown(keyCode, event);
    }
}

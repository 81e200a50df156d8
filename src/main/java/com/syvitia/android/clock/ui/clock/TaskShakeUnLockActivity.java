/*
 * Runs the shake task that must be completed to dismiss a ringing alarm. A countdown bar drains
 * while the user shakes the phone, and each detected shake refills the bar and lowers the shake
 * count taken from the clock's task content. The task ends when the count reaches zero (finished
 * true), or when the bar runs out or the user backs out (finished false). Every path ends in
 * goBack, which stops the countdown and sensor listening, then either silences the alarm or
 * restarts the ringtone, depending on the stored remind type. While the screen should stay up,
 * onStop relaunches it; shouldRelaunch controls this and is cleared in goBack and on
 * CloseReminEvent, then set again in onResume.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.syvitia.android.clock.ui.clock.dialog.LoadingDialog;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.ui.widget.HorzProgressView;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.android.clock.utils.ShakeDetector;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.Logger;
import com.syvitia.widget.PressedImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskShakeUnLockActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = TaskShakeUnLockActivity.class.getSimpleName();

    HorzProgressView progressView;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private PressedImageButton soundButton;
    private ImageView bgImage;
    TextView memoText;
    TextView countText;

    private ShakeDetector shakeDetector;
    /**
     * Main-looper handler that drives the countdown. goBack, onShake and onDestroy clear every
     * callback on it with removeCallbacksAndMessages(null), so it should carry only the countdown
     * runnable.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * maxProgress is the full bar taken from ClockHelper.getTaskTime, mProgress is the part still
     * left, and thresholdProgress is the level below which the bar switches to its warning color.
     */
    float maxProgress = 0f;
    float mProgress =0f;
    float thresholdProgress =0f;
    int remainingCount = 0;
    private int initialCount = 0;
    private ClockInfo clockInfo;
    private  boolean preview;
    private String clockValue;

    /**
     * The result comes back under request code 251 and carries key_rs_isok only when the stored
     * remind type is non-zero.
     */
    public static void startForResult(Activity activity, String  clock_value, boolean isPreview) {

        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clock_value);
        intent.putExtra("key_isprview_value", isPreview);
        intent.setClass(activity, TaskShakeUnLockActivity.class);
        activity.startActivityForResult(intent, 251);
    }

    /**
     * Can start from a non-activity context, hence FLAG_ACTIVITY_NEW_TASK; no result is delivered
     * to the starter.
     */
    public static void start(Context context, String  clock_value, boolean isPreview) {

        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clock_value);
        intent.putExtra("key_isprview_value", isPreview);
        intent.setClass(context, TaskShakeUnLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ImmersionBar
                .with(this)
                .transparentStatusBar()
                .init();

        super.onCreate(savedInstanceState);
        // Lets the screen show over the lock screen, dismiss the keyguard, turn the display on and
        // keep it on, so the task can be done while the phone is locked.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_task_shake_unlock);
        progressView = (HorzProgressView) this.findViewById(R.id.pb);
        backLayout = (RelativeLayout)this.findViewById(R.id.rl_title_bar_back);
        rightLayout = (RelativeLayout)this.findViewById(R.id.rl_title_bar_right);
        soundButton = (PressedImageButton)this.findViewById(R.id.title_bar_right); //声音按钮
        bgImage = (ImageView)this.findViewById(R.id.iv_bg);
        memoText = (TextView)this.findViewById(R.id.tv_memo);
        countText = (TextView)this.findViewById(R.id.tv_count);
        countText.setVisibility(View.GONE);
        // Shows the system wallpaper behind the task. If the wallpaper is not a BitmapDrawable,
        // the cast throws and the layout's own background stays.
        try {
            //获取壁纸
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            Bitmap bitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();
            //将壁纸显示到imageView中
            bgImage.setImageBitmap(bitmap);
        }catch (Exception e){}

        shakeDetector =new ShakeDetector(this);
        mProgress = maxProgress = ClockHelper.getTaskTime();
        // For any non-zero maxProgress this works out to 10. With maxProgress 30, 30 / 300 * 100 =
        // 10, so the bar changes color once 10 units remain.
        thresholdProgress = ((float)(maxProgress)/(10*maxProgress))*100;
        progressView.setMax(maxProgress);
        progressView.setCurrentNum(maxProgress);


        // The sound icon reflects the stored mute setting only as it was at launch.
        boolean isMute = ClockHelper.isTaskMuted();
        if (isMute) {
            soundButton.setImageResource(R.drawable.ic_clock_camera_sound_2);
        } else {
            soundButton.setImageResource(R.drawable.ic_clock_camera_sound_1);
        }

        preview = getIntent().getBooleanExtra("key_isprview_value", false);
        clockValue = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValue)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockValue, new TypeToken<ClockInfo>() {
            }.getType());
            // The clock JSON must carry clockTaskContentObj, as TaskShakeActivity's preview sets
            // it. Its count is the number of shakes required; for example, 3 means three shakes
            // finish the task.
            initialCount = this.clockInfo.clockTaskContentObj.count;
            remainingCount = initialCount;
            memoText.setText(getResources().getString(R.string.shake_txt_shake2, String.valueOf(initialCount)));
        }


        // The first countdown tick runs after 100 ms, and the runnable then reschedules itself
        // every 100 ms.
        mHandler.postDelayed(runnable, 100);


        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);


        // Each shake resets the bar to full in its normal color and restarts the countdown. The
        // bar therefore measures the time allowed between shakes, not the time for the whole task.
        shakeDetector.listener = new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                progressView.setInLineColor(getResources().getColor(R.color.pb_1));
                mProgress = maxProgress = ClockHelper.getTaskTime();
                thresholdProgress = ((float)(maxProgress)/(10*maxProgress))*100;
                progressView.setMax(maxProgress);
                progressView.setCurrentNum(maxProgress);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(runnable, 100);



               // On the first shake, the instruction text is replaced by the live counter.
               if(countText.getVisibility() == View.GONE) {
                   memoText.setVisibility(View.GONE);
                   countText.setVisibility(View.VISIBLE);
               }
                // With an initial count of 3, the shakes leave 2, 1 and 0, and the third one
                // finishes the task.
                remainingCount--;
                countText.setText(String.valueOf(remainingCount));
                final float scaleUpX = 2.5f;
                final float scaleUpY = 2.5f;
                final float scaleDownX = 0.6f;
                final float scaleDownY = 0.6f;
                final float scaleOrigin = 1.0f;
                final TextView textView = countText;
                // On each shake the counter shrinks to 0.6, pops to 2.5 and settles back at 1.0,
                // all within 600 ms.
                ObjectAnimator animX = ObjectAnimator.ofFloat(textView, "ScaleX", scaleOrigin, scaleDownX, scaleUpX, scaleOrigin);
                ObjectAnimator animY = ObjectAnimator.ofFloat(textView, "ScaleY", scaleOrigin, scaleDownY, scaleUpY, scaleOrigin);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animX, animY);
                animatorSet.setDuration(600);
                animatorSet.start();

                if(remainingCount <= 0){

                    // finished must be set before goBack, which reads it to choose between
                    // silencing the alarm and restarting it.
                    finished = true;
                    goBack();

                }


            }
        };
        EventBus.getDefault().register(this);
    }


    Runnable runnable = new Runnable() {
        private int count = 0;
        @Override
        public void run() {
            count += 100;
            // Each tick removes maxProgress/(10*maxProgress), which is 0.1, so the bar falls by 1
            // every ten ticks (one second). With maxProgress 30 it empties after about 300 ticks,
            // or 30 seconds.
            mProgress -= (float)maxProgress/(10*maxProgress);
            progressView.setCurrentNum(mProgress);
            if (mProgress <= thresholdProgress) {
                progressView.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }
            // An empty bar ends the task while finished is still false, so goBack treats it as not
            // completed.
            if(mProgress <= 0){
                 goBack();
            }else{
                mHandler.postDelayed(this, 100);
            }
        }
    };


    boolean finished;

    void goBack() {
        Logger.debug("#############################", "#######################goBack()");
        // Cleared first so the onStop that follows finish does not relaunch this screen.
        shouldRelaunch = false;
        // Sensor listening and pending ticks stop here, so no later shake or tick calls goBack
        // again while the screen closes.
        shakeDetector.sensorManager.unregisterListener(shakeDetector);
        mHandler.removeCallbacksAndMessages(null);
        int app_remind_type = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
        // With remind type 0, no activity result is set; the outcome is handled here by silencing
        // the alarm or restarting the ringtone. With any other type, the ringtone is replayed on
        // failure or stopped on success, and the caller gets the outcome in key_rs_isok.
        if(app_remind_type == 0) {

            if (finished) {
                AlarmSoundPlayer.getInstance(this).restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(this).stop();
                ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            } else {
                if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
                    RemindAlarmHelper.restartRingtone(this.getApplicationContext(), clockInfo, false);
                } else {
                    RemindAlarmHelper.restartRingtone(this.getApplicationContext(), clockInfo, true);
                }

            }
        } else{
            Logger.debug("#############################", "#######################11111111111111111111111");
            if (!finished) {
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
        } else if(v.getId() == R.id.rl_title_bar_right) {
            // This button only shows a loading dialog, which dismisses itself after 3000 ms.
            final LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 3000);
        }

    }


    private boolean shouldRelaunch = true;
    @Override
    public void onStop() {
        super.onStop();
        // If the screen stops while still active, for example when the user presses home, the same
        // clock and preview extras are sent again. The task screen keeps coming back until goBack
        // or a CloseReminEvent clears shouldRelaunch.
        if (shouldRelaunch) {
            Intent intent = new Intent(getApplicationContext(), TaskShakeUnLockActivity.class);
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
        // Re-armed on every resume, so a later stop relaunches the screen again.
        shouldRelaunch = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        // In preview, the event closes the screen through the back button's click handler, which
        // runs goBack. Otherwise it only stops relaunching and leaves the screen open.
        if (preview) {
            shouldRelaunch = false;
            backLayout.performClick();
        } else {
            shouldRelaunch = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats goBack's cleanup for when the activity is destroyed without passing through
        // goBack. It also drops the EventBus registration made at the end of onCreate.
        shakeDetector.sensorManager.unregisterListener(shakeDetector);
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys are consumed here only when the clock's cover_volume is 1. Otherwise
            // this returns false and leaves the key unhandled by this activity.
            return clockInfo.getCover_volume().intValue() == 1;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Runs a full-screen camera screen, shown over the lock screen, in one of two modes chosen by
 * whether a ClockInfo JSON arrives in the launch intent. With one, it shows the stored reference
 * image half-transparent over the preview and counts a progress bar down. Each captured photo is
 * then compared with the reference through the shared SimilarityChecker, and the match flag and
 * any message go back through finishWithResult. Without one, it saves the captured photo and
 * returns its file path. In clock mode onResume arms restartOnStop and onStop relaunches the
 * screen unless an exit path cleared the flag first, so each deliberate exit must clear it before
 * finish.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.ui.widget.HorzProgressView;
import com.syvitia.android.clock.ui.widget.cameralibrary.JCameraView;
import com.syvitia.android.clock.ui.widget.cameralibrary.CameraOrientationManager;
import com.syvitia.android.clock.ui.widget.cameralibrary.listener.CaptureListener;
import com.syvitia.android.clock.ui.widget.cameralibrary.listener.ErrorListener;
import com.syvitia.android.clock.ui.widget.cameralibrary.util.CameraUtil;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.ImageUtils;
import com.syvitia.android.clock.utils.similarity.SimilarityChecker;
import com.syvitia.android.clock.utils.similarity.SimilarityListener;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.Logger;
import com.syvitia.imageshow.ImageShow;

import java.io.File;
import java.util.concurrent.Callable;

import bolts.Task;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskPhotoGraphActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "TaskPhotoGraphActivity";
    private HorzProgressView progressView;
    private JCameraView cameraView;
    /**
     * Parsed from the key_clock_value extra in onCreate; null selects the plain photo mode in each
     * branch that checks it (capture, onFinish, back key, onResume).
     */
    ClockInfo clockInfo;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Countdown length from ClockHelper.getTaskTime(); stays 0 when there is no clock task or its
     * reference file is missing, and then the timer is never started.
     */
    private float totalTime = 0;
    /**
     * Remaining countdown value shown on the progress bar; starts at totalTime and drops by 0.1
     * each 100 ms tick, so one unit per second.
     */
    private float mProgress = 0;
    /**
     * 进度低于该值时进度条改为提示色
     */
    private float warningThreshold = 0;

    /**
     * Set only by a similarity score of 25 or more; sent back as key_rs_isok by finishWithResult,
     * so time-outs and back presses report false.
     */
    boolean isMatched;
    private String clockValue;
    Bitmap photoBitmap;
    /**
     * Read in onStop to decide whether to relaunch this screen; cleared by each deliberate exit
     * path so that finishing does not reopen it.
     */
    boolean restartOnStop = true;

    /**
     * Request code 161 marks compare mode; the caller gets key_rs_isok and possibly key_rs_errmsg
     * back.
     */
    public static void launchWithValue(Activity activity, String clockValue) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clockValue);
        intent.setClass(activity, TaskPhotoGraphActivity.class);
        activity.startActivityForResult(intent, 161);
    }

    /**
     * Request code 131 with no clock value selects plain photo mode, which returns key_path_value
     * after a capture.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, TaskPhotoGraphActivity.class);
        activity.startActivityForResult(intent, 131);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //锁屏时显示、点亮并保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_task_photograph);
        progressView = (HorzProgressView) findViewById(R.id.pb);
        cameraView = (JCameraView) findViewById(R.id.jcameraview);

        // 设置错误监听
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                // Camera出错回调
                Log.i("CJT", "camera error");
            }
        });
        //JCameraView监听
        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void onPhotoCaptured(final Bitmap bitmap) {
                // Compression or file saving runs off the main thread via bolts; the UI work and
                // finishing are then posted back with runOnUiThread.
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (clockInfo != null) {
                            final Bitmap bitmap2 = ImageUtils.compressToLimit(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The checker is a singleton, so its listener is replaced on
                                    // every capture; both callbacks that end the comparison hide
                                    // the wait dialog before finishing.
                                    SimilarityChecker.getInstance().setListener(new SimilarityListener() {
                                        @Override
                                        public void onStart() {
                                            showWaitDlg(getResources().getString(R.string.photograph_txt_Identify), true, false);
                                        }

                                        @Override
                                        public void onCompared(int i, int i2) {
                                            showWaitDlg("", false);
                                            // The score is i as a percentage of i + i2; for
                                            // example i = 30 and i2 = 70 give 30.0, which passes
                                            // the 25 bar, while 20 and 80 give 20.0 and the screen
                                            // finishes with "similarity:20.0".
                                            float f = (float) i / (i + i2) * 100f;
                                            Logger.error("similarity:" + f);
                                            if (f >= 25f) {
                                                isMatched = true;
                                                finishWithResult("");
                                                return;
                                            }
                                            finishWithResult("similarity:" + f);
                                        }

                                        @Override
                                        public void onFailed(String errMsg) {
                                            showWaitDlg("", false);
                                            finishWithResult(errMsg);
                                        }
                                    }).compare(photoBitmap, bitmap2);
                                }
                            });
                        } else {
                            final String path = ImageUtils.saveBitmapToFile(bitmap);
                            Logger.error("saveBitmap photograph path:" + path);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared before finish so onStop does not relaunch the screen
                                    // after the path has been returned.
                                    restartOnStop = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("key_path_value", path);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onFinish() {
                // Same split as the back key: compare mode reports through finishWithResult, plain
                // mode finishes without setting a result.
                if (clockInfo != null) {
                    finishWithResult("");
                } else {
                    restartOnStop = false;
                    finish();
                }
            }
        });

        clockValue = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValue)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockValue, new TypeToken<ClockInfo>() {
            }.getType());
            // The reference path comes from the parsed ClockInfo; if that file is missing, no
            // overlay, progress bar or countdown is set up.
            File file = new File(clockInfo.clockTaskContentObj.url);
            if (file.exists()) {
                progressView.setVisibility(View.VISIBLE);
                photoBitmap = ImageUtils.loadBitmap(clockInfo.clockTaskContentObj.url);
                // 半透明显示对比图片
                JCameraView view = cameraView;
                String url = clockInfo.clockTaskContentObj.url;
                view.contrastImageView.setVisibility(View.VISIBLE);
                ImageShow.getInstance().displayImage(this, url, view.contrastImageView, R.drawable.ic_clock_picture);
                view.contrastImageView.setAlpha(0.5F);
                totalTime = ClockHelper.getTaskTime() * 1F;
                mProgress = totalTime;
                // mProgress equals totalTime here, so the value is totalTime / (10 × totalTime) ×
                // 100 = 10 for any non-zero time; with totalTime 30 the bar turns to the warning
                // colour after 200 ticks, about 20 seconds.
                warningThreshold = mProgress / ((1000 / PER_TIME) * totalTime) * 100;

                progressView.setMax(totalTime);
                progressView.setCurrentNum(mProgress);
                // First tick; the runnable reposts itself until the countdown reaches zero.
                mHandler.postDelayed(runnable, PER_TIME);
            }
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 1000 / PER_TIME gives 10 ticks per second, the factor used in both the step and the
     * threshold formulas.
     */
    private static final int PER_TIME = 100;
    //每100ms更新一次
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // totalTime cancels out, so each tick subtracts 1 / 10 = 0.1 whatever the task time.
            mProgress = mProgress - totalTime / (totalTime * (1000 / PER_TIME));
            progressView.setCurrentNum(mProgress);
            // Once below the threshold the colour is set again on each later tick; nothing
            // switches it back.
            if (mProgress <= warningThreshold) {
                progressView.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }

            // Reaching zero finishes with key_task_time_over and isMatched false, since a match
            // would already have removed this runnable through finishWithResult.
            if (mProgress <= 0) {
                finishWithResult("key_task_time_over");
            } else {
                mHandler.postDelayed(runnable, PER_TIME);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Always RESULT_OK; callers tell success from key_rs_isok and read the reason, if any, from
     * key_rs_errmsg, and an empty errMsg adds no extra. Removing the handler callbacks stops the
     * countdown so a later tick cannot finish a second time.
     */
    final void finishWithResult(String errMsg) {
        restartOnStop = false;
        mHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.putExtra("key_rs_isok", isMatched);
        if (!TextUtils.isEmpty(errMsg)) {
            intent.putExtra("key_rs_errmsg", errMsg);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复相机预览并注册方向传感器
        JCameraView view = cameraView;
        Logger.info("JCameraView onResume");
        view.changeState(4);
        CameraOrientationManager manager = CameraOrientationManager.getInstance();
        Context context = view.mContext;
        // The SensorManager is fetched lazily and kept on the shared manager between resumes.
        if (manager.sensorManager == null) {
            manager.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        // The accelerometer listener registered here is removed in onStop, so the two must stay
        // paired across resume and stop.
        manager.sensorManager.registerListener(manager.sensorListener,
                manager.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        CameraOrientationManager iconManager = CameraOrientationManager.getInstance();
        Context iconContext = view.mContext;
        ImageView switchView = view.cameraSwitchView;
        ImageView flashView = view.flashView;
        // Hands this screen's icon views to the singleton manager, which keeps these references
        // until another screen replaces them.
        iconManager.mContext = iconContext;
        iconManager.switchView = switchView;
        iconManager.flashView = flashView;
        if (switchView != null) {
            CameraUtil.getInstance();
            iconManager.iconAngle = CameraUtil.getOrientationAngle(switchView.getContext(), iconManager.cameraFacing);
        }
        view.cameraMachine.startPreview(view.surfaceView.getHolder(), view.screenRatio);
        if (CameraOrientationManager.getInstance().cameraFacing == 1) {
            view.flashView.setVisibility(View.GONE);
        } else {
            view.flashView.setVisibility(View.VISIBLE);
        }
        // Re-armed on every resume while a clock task is active, so leaving the screen by any path
        // that does not clear the flag brings it back.
        restartOnStop = clockInfo != null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 暂停相机并注销方向传感器
        JCameraView view = cameraView;
        Logger.info("JCameraView onPause");
        view.changeState(1);
        // Marks the preview as stopped on the shared manager before the sensor listener is
        // removed.
        CameraOrientationManager.getInstance().isPreviewing = false;
        CameraOrientationManager manager = CameraOrientationManager.getInstance();
        Context context = view.mContext;
        if (manager.sensorManager == null) {
            manager.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        manager.sensorManager.unregisterListener(manager.sensorListener);
        // Relaunches through a PendingIntent in a new task with the same clock value, bringing the
        // screen back when it is left while a task is pending; a cancelled PendingIntent is
        // ignored.
        if (restartOnStop) {
            Intent intent = new Intent(getApplicationContext(), TaskPhotoGraphActivity.class);
            clockValue = getIntent().getStringExtra("key_clock_value");
            intent.putExtra("key_clock_value", clockValue);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                mainPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    /**
     * Lets other parts of the app close this screen: clearing the flag first keeps onStop from
     * relaunching it, then the camera view's back button is clicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        restartOnStop = false;
        cameraView.backView.performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick runs against a destroyed activity; the EventBus
        // unregistration pairs with the register at the end of onCreate.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both modes so the default handling does not run; each branch leaves
        // restartOnStop cleared, finishWithResult doing so itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (clockInfo != null) {
                finishWithResult("");
            } else {
                restartOnStop = false;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

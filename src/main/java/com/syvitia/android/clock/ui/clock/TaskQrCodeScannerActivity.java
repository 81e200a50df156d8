/*
 * Runs a full-screen camera scanner over the lock screen that reads a product barcode or a QR
 * code, chosen by the code type extra. Started through startPreview, it acts as an alarm task. A
 * countdown bar drains while scanning, and a scan, the back key or button, the countdown reaching
 * zero or a CloseReminEvent ends it by returning the scanned text. Started through start, a scan
 * instead opens SetClockNoteActivity with the text and finishes. restartOnStop is set in onResume
 * and cleared by those exits, so leaving a preview task any other way makes onStop relaunch it.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.ui.widget.HorzProgressView;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描二维码拍照
 */
public class TaskQrCodeScannerActivity extends BaseActivity implements View.OnClickListener {
    boolean isPreview;
    /**
     * Starts true, so a stop before the first onResume relaunches; onResume then sets it to
     * isPreview.
     */
    boolean restartOnStop = true;
    /**
     * Returned under key_rs_code; stays null if the activity exits before any scan.
     */
    String resultText;
    /**
     * 1 selects PRODUCT_MODE in onResume and any other value QR_CODE; defaults to 1 when the extra
     * is absent.
     */
    int codeType;
    ScannerView scannerView;
    private Result lastResult;
    private ImageView flashImage;
    private HorzProgressView progressView;
    private boolean flashOn;
    final private String TAG = TaskQrCodeScannerActivity.class.getSimpleName();
    /**
     * Main-looper handler that drives the countdown; goBack and onDestroy clear it so no tick
     * fires after finishing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Normal mode finishes without setting a result, so the caller only sees request code 721 come
     * back.
     */
    public static void start(Activity activity, int codeType) {
        Intent intent = new Intent();
        intent.putExtra("key_code_type", codeType);
        intent.setClass(activity, TaskQrCodeScannerActivity.class);
        activity.startActivityForResult(intent, 721);
    }

    /**
     * The scanned text arrives under key_rs_code with request code 721.
     */
    public static void startPreview(Activity activity, int codeType, boolean closeMainUi) {
        Intent intent = new Intent();
        intent.putExtra("key_code_type", codeType);
        intent.putExtra("key_is_preview", true);
        intent.setClass(activity, TaskQrCodeScannerActivity.class);
        activity.startActivityForResult(intent, 721);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 这一步要放到setContentView之前！！
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        // 屏幕常亮
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.layout_task_qrcode_scanner);

        flashImage = findViewById(R.id.image_flash);
        scannerView = findViewById(R.id.scanner_view);
        progressView = findViewById(R.id.pb);
        codeType = getIntent().getIntExtra("key_code_type", 1);
        isPreview = getIntent().getBooleanExtra("key_is_preview", false);
        // Posting to the flash view runs this on a later pass of the main loop, after the inflated
        // views are attached.
        flashImage.post(new Runnable() {
            @Override
            public void run() {
                ScannerOptions.Builder builder = new ScannerOptions.Builder();
                //设置是否需要识别二维码图案
                builder.setFrameHide(false);
                //设置是否需要识别条形码图案(商品码)
                builder.setFrameCornerHide(false);
                //设置二维码格式
                builder.setTipText("");
                //设置条形码格式
                builder.setTipTextToFrameTop(false);

                //设置码扫描区域
                builder.setLaserMoveSpeed(12);

                builder.setFrameOutsideColor(getResources().getColor(R.color.transparent));

                //设置扫描线类型：单色、多色、网格、图片式
                builder.setLaserStyle(ScannerOptions.LaserStyle.RES_GRID, R.drawable.clock_scanning_gif);

                //设置扫描线颜色
                builder.setFrameCornerColor(0xff26ceff);
                builder.setCreateQrThumbnail(true);
                // Frame and corner hiding are set again to true, after the false values passed
                // earlier.
                builder.setFrameHide(true);
                builder.setFrameCornerHide(true);
                //设置是否开启启动时踢动画
                builder.setLaserMoveFullScreen(true);
                scannerView.setScannerOptions(builder.build());
            }
        });

        if (isPreview) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setInLineColor(getResources().getColor(com.appsinnova.android.smartoclock.R.color.pb_1));
            // Each 100 ms tick removes maxProgress/(maxProgress*10) = 0.1, so a task time of 30
            // drains in about 300 ticks, roughly 30 seconds. colorThreshold works out to 10 for
            // any nonzero time, so the bar changes color once 10 remains.
            maxProgress = ClockHelper.getTaskTime() * 1f;
            mProgress = maxProgress;
            colorThreshold = (mProgress / (maxProgress * 10f)) * 100;
            progressView.setMax(maxProgress);
            progressView.setCurrentNum(mProgress);
            // Drops earlier ticks so only one countdown chain runs.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(runnable, 100);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.image_flash).setOnClickListener(this);
        scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void OnScannerCompletion(Result result, ParsedResult parsedResult, Bitmap barcode) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 200 ms to confirm the read.
                vibrator.vibrate(200);
                // 立即重新开始预览
                scannerView.restartPreviewAfterDelay(0);

                // In preview the text goes back to the caller. Otherwise the relaunch is disabled
                // first, so finishing after handing the text to SetClockNoteActivity doesn't
                // reopen the scanner.
                if (isPreview) {
                    resultText = result.getText();
                    goBack();
                } else {
                    restartOnStop = false;
                    SetClockNoteActivity.startForQrCode(TaskQrCodeScannerActivity.this, result.getText(), codeType, "", true, false);
                    finish();
                }
            }
        });

        EventBus.getDefault().register(this);
    }


    /**
     * Shared exit for the back key, back button, countdown end and preview scans. It blocks the
     * relaunch, stops the countdown, and returns RESULT_OK (-1) with resultText.
     */
    final void goBack() {
        restartOnStop = false;
        mHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.putExtra("key_rs_code", resultText);
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onResume() {
        // The mode is set on every resume, before the camera reopens.
        if (codeType == 1) {
            scannerView.setScanMode("PRODUCT_MODE");
        } else {
            scannerView.setScanMode("QR_CODE");
        }

        // 重新打开相机并刷新取景框
        scannerView.onResume();
        lastResult = null;
        super.onResume();
        // Set after super.onResume so that any later stop of an alarm's task, apart from the exits
        // that clear it, triggers the relaunch.
        restartOnStop = isPreview;
    }


    @Override
    public void onStop() {
        super.onStop();
        if (restartOnStop) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start from the application context. Request code
            // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras on each
            // stop.
            Intent serviceIntent = new Intent(getApplicationContext(), TaskQrCodeScannerActivity.class);
            // The relaunch puts the preview flag under "key_is_preview", the key onCreate reads.
            serviceIntent.putExtra("key_is_preview", isPreview);
            serviceIntent.putExtra("key_code_type", codeType);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent restartIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, serviceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                restartIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    @Override
    public void onPause() {
        // 停止预览并释放相机
        scannerView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            goBack();
        } else if (v.getId() == R.id.image_flash) {
            // flashOn flips on each tap and the icon follows it: flash_1 when on, flash_2 when
            // off.
            if (flashOn) {
                flashOn = false;
                flashImage.setImageResource(com.appsinnova.android.smartoclock.R.drawable.ic_clock_camera_flash_2);
            } else {
                flashOn = true;
                flashImage.setImageResource(com.appsinnova.android.smartoclock.R.drawable.ic_clock_camera_flash_1);
            }
            // The torch state is saved on the scanner view even without a camera, and applied
            // right away only when one exists.
            scannerView.toggleLight(flashOn);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through goBack so the caller gets a result and no relaunch happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Dropping pending ticks keeps the countdown from calling goBack on a destroyed activity;
        // the unregister pairs with the register in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private float maxProgress = 0;
    private float mProgress = 0;
    private float colorThreshold = 0;

    /**
     * 说明：倒计时
     */

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每次减少总进度的 1/(maxProgress*10)
            mProgress = mProgress - maxProgress / (maxProgress * 10f);
            progressView.setCurrentNum(mProgress);
            if (mProgress <= colorThreshold) {
                progressView.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }

            if (mProgress <= 0) {
                goBack();
            } else {
                mHandler.postDelayed(runnable, 100);
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        // 关闭界面
        if (isPreview) {
            restartOnStop = false;
            findViewById(R.id.iv_back).performClick();
        } else {
            restartOnStop = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are only passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

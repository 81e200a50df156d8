/*
 * Shows a full-screen alarm-dismissal screen over the lock screen, which the user clears by
 * scanning a barcode or QR code before a countdown runs out. onCreate decodes the clock and task
 * JSON from the intent, picks the code type and starts a 100 ms countdown on a main-thread
 * handler. Each scan result comes back through onActivityResult and is checked against either the
 * stored code list or the task's first code. A match, or the countdown reaching zero, leads to
 * goBack, which silences or restarts the alarm or returns a pass/fail result, depending on the
 * saved remind type. onResume sets the restartOnStop flag; the scan, permission, back and
 * close-event paths clear it, so stops caused by those paths do not relaunch the screen.
 */
package com.syvitia.android.clock.ui.clock;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.clock.dialog.LoadingDialog;
import com.syvitia.android.clock.ui.clock.dialog.PermissionDialog;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.ui.widget.HorzProgressView;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.PermissionHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.module.clock.model.ClockScanQrCodeContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.widget.PressedImageButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskQrCodeUnLockActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = TaskQrCodeUnLockActivity.class.getSimpleName();
    /**
     * Request code for the camera permission. onRequestPermissionsResult compares against it so
     * that results for other requests are ignored.
     */
    private final int requestCode = 0x314;
    /**
     * Main-looper handler that drives the countdown runnable. Its queue is cleared in
     * initProgress, goBack and onDestroy so that at most one countdown chain runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout titleBackLayout, titleRightLayout;
    private HorzProgressView progressView;
    /**
     * Countdown state. mProgress starts at maxProgress and drops by 0.1 per tick, and
     * progressThreshold is the point where the bar changes colour.
     */
    private float maxProgress = 0.0f, mProgress = 0.0f, progressThreshold = 0.0f;
    /**
     * Stays 0 when the clock's task type is neither 6 nor 7, and the QR-code texts are then used.
     */
    private int codeType;//1：条形码  2：QrCode
    private List<QrCodeInfo> qrCodeInfos = new ArrayList<>();
    private ImageView bgImage, barcodeImage, qrcodeImage;
    private TextView scanText, memoText, errorText;
    private PressedImageButton soundButton;

    //param
    private ClockTaskContent taskContent;
    private String taskJson;
    private String clockJson;
    private boolean preview;
    private ClockInfo clockInfo;

    private Vibrator vibrator;
    /**
     * Set only when a scan matches. goBack reads it to choose between stopping the sound and
     * restarting the ringtone, and to fill the returned result.
     */
    private boolean scanPassed;
    /**
     * When true, onStop relaunches this screen, so leaving it by any unplanned route brings it
     * back.
     */
    private boolean restartOnStop = true;

    /**
     * Starts the screen with request code 651 so the caller receives the result that goBack sets
     * in the non-zero remind-type path.
     */
    public static void launchForResult(Activity activity, String taskJson, String clockJson, boolean preview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clockJson);
        intent.putExtra("key_task_value", taskJson);
        intent.putExtra("key_isprview_value", preview);
        intent.setClass(activity, TaskQrCodeUnLockActivity.class);
        activity.startActivityForResult(intent, 651);
    }

    public static void launch(Context context, String taskJson, String clockJson, boolean preview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clockJson);
        intent.putExtra("key_task_value", taskJson);
        intent.putExtra("key_isprview_value", preview);
        intent.setClass(context, TaskQrCodeUnLockActivity.class);
        // NEW_TASK is needed because the context may not be an Activity, for example when the
        // screen is started from a service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The immersion bar is set up before super.onCreate so the transparent status bar applies
        // when the window is created.
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        // These flags let the screen appear over the keyguard, wake the display and keep it on
        // while the alarm is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_task_qrcode_unlock);
        progressView = findViewById(R.id.pb);
        titleBackLayout = findViewById(R.id.rl_title_bar_back);
        titleRightLayout = findViewById(R.id.rl_title_bar_right);
        soundButton = findViewById(R.id.title_bar_right);
        bgImage = findViewById(R.id.iv_bg);
        barcodeImage = findViewById(R.id.iv_show_barcode);
        qrcodeImage = findViewById(R.id.iv_show_qrcode);
        scanText = findViewById(R.id.tv_scan);
        memoText = findViewById(R.id.tv_memo);
        errorText = findViewById(R.id.tv_err);
        // The wallpaper is used as the background only when it is a BitmapDrawable. Any failure,
        // including a failed cast, is swallowed and the layout's own background stays.
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            bgImage.setImageBitmap(wallpaperBitmap);
        } catch (Exception e) {
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (ClockHelper.isTaskMuted()) {
            soundButton.setImageResource(R.drawable.ic_clock_camera_sound_2);
        } else {
            soundButton.setImageResource(R.drawable.ic_clock_camera_sound_1);
        }

        preview = getIntent().getBooleanExtra("key_isprview_value", false);

        // The clock JSON is parsed before the task JSON because codeType, set here from task_type,
        // is needed to load the matching code list and texts below.
        clockJson = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockJson)) {
            Type type = new TypeToken<ClockInfo>() {
            }.getType();
            clockInfo = GsonUtil.getInstance().fromJson(clockJson, type);
            if (clockInfo.getTask_type() == 6) {
                codeType = 1;
                barcodeImage.setVisibility(View.VISIBLE);
                qrcodeImage.setVisibility(View.GONE);
            } else if (clockInfo.getTask_type() == 7) {
                codeType = 2;
                barcodeImage.setVisibility(View.GONE);
                qrcodeImage.setVisibility(View.VISIBLE);
            }
        }

        taskJson = getIntent().getStringExtra("key_task_value");
        if (!TextUtils.isEmpty(taskJson)) {
            Type type = new TypeToken<ClockTaskContent>() {
            }.getType();
            taskContent = GsonUtil.getInstance().fromJson(taskJson, type);
            // A positive switch value means any code saved in the clock module for this type
            // passes. Otherwise the task's first list entry is the only accepted code, and its
            // note, or its name when the note is empty, is shown as the hint.
            if (taskContent.getSwitch_value() > 0) {
                qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(codeType);
                if (codeType == 1) {
                    memoText.setText(getResources().getString(R.string.barcode_txt_barcode3));
                } else {
                    memoText.setText(getResources().getString(R.string.qr_txt_scan1));
                }
            } else if (taskContent.getList() != null) {
                // A missing first element or an element of another class throws here, and the memo
                // text is then left as the layout default.
                try {
                    if (!TextUtils.isEmpty(((ClockScanQrCodeContent)taskContent.getList().get(0)).note)) {
                        memoText.setText(((ClockScanQrCodeContent)taskContent.getList().get(0)).note);
                    } else {
                        memoText.setText(((ClockScanQrCodeContent)taskContent.getList().get(0)).name);
                    }
                } catch (Exception e) {

                }
            } else {
                if (codeType == 1) {
                    memoText.setText(getResources().getString(R.string.barcode_txt_note));
                } else {
                    memoText.setText(getResources().getString(R.string.qr_txt_note));
                }
            }
        }
        initProgress();
        titleBackLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        scanText.setOnClickListener(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Saves the launch parameters so the state can be restored later.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_isprview_value", preview);
        outState.putString("key_task_value", taskJson);
        outState.putString("key_clock_value", clockJson);
    }

    /**
     * Resets the countdown to full and restarts the tick chain. Clearing the handler first keeps a
     * restart from leaving two chains running.
     */
    private void initProgress() {
        progressView.setInLineColor(getResources().getColor(R.color.pb_1));
        maxProgress = (float) ClockHelper.getTaskTime();
        mProgress = maxProgress;
        // The expression reduces to 0.1 × 100 = 10 for any non-zero maximum. For example, with a
        // maximum of 60 the bar changes colour once 10 remains.
        progressThreshold = maxProgress / (maxProgress * 10) * 100;
        progressView.setMax(maxProgress);
        progressView.setCurrentNum(maxProgress);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(runnable, 100);
    }

    /**
     * Each tick subtracts maxProgress / (maxProgress × 10) = 0.1 and reposts itself after 100 ms.
     * A maximum of 60 therefore takes 600 ticks, or about 60 seconds, to reach zero and call
     * goBack.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mProgress = mProgress - (maxProgress / (maxProgress * 10));
            progressView.setCurrentNum(mProgress);
            if (mProgress <= progressThreshold) {
                progressView.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }
            if (mProgress <= 0) {
                goBack();
                return;
            }
            mHandler.postDelayed(runnable, 100);
        }
    };

    /**
     * restartOnStop is cleared first so that the finish at the end does not trigger a relaunch
     * from onStop. The handler is cleared so no tick runs after the screen closes.
     */
    private void goBack() {
        restartOnStop = false;
        mHandler.removeCallbacksAndMessages(null);

        if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
            // With remind type 0, a passed scan restores the volume, stops the alarm player and
            // shows a toast. A failed or timed-out attempt restarts the ringtone for this clock.
            if (scanPassed) {
                AlarmSoundPlayer.getInstance(this).restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(this).stop();
                ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            } else {

                if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
                    RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, false);
                } else {
                    RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, true);
                }
            }
        } else {
            // For any other remind type, the caller started with launchForResult receives
            // key_rs_isok with the pass flag, and the screen is woken and the ringtone is played
            // with the preview flag.
            Intent intent = new Intent();
            intent.putExtra("key_rs_isok", scanPassed);
            setResult(RESULT_OK, intent);

            ClockHelper.wakeUpScreen(getApplicationContext());
            RemindAlarmHelper.playRingtone(this, clockInfo, preview);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (v.getId() == R.id.rl_title_bar_right) {
            // Shows a loading dialog and dismisses it after 3 seconds on a new handler.
            TaskQrCodeUnLockActivity activity = TaskQrCodeUnLockActivity.this;
            LoadingDialog dialog = LoadingDialog.create(activity);
            dialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 3000);
        } else if (v.getId() == R.id.tv_scan) {
            // Cleared before any permission prompt or scanner launch, so that leaving for the
            // system dialog, app settings or the scanner does not relaunch this screen in onStop.
            restartOnStop = false;
            final String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (!PermissionHelper.getInstance().hasPermissions(this, permissions)) {
                // No rationale plus the saved flag means the permission was already requested once
                // and is treated as permanently denied, so the user is sent to app settings
                // instead of being asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        && ConfigMng.getInstance().loadBooleanKey("key_clock_photo_permission", false)) {

                    PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                    dialog.setTexts(getResources().getString(R.string.index_txt_tips30),
                            getResources().getString(R.string.index_btn_setting),
                            getResources().getString(R.string.index_btn_cancel));
                    dialog.selectedValue = PermissionDialog.PERMISSION_TYPE_1;
                    dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onConfirm(int permissionType) {
                            if (permissionType == PermissionDialog.PERMISSION_TYPE_1) {
                                AppSettingsUtil.openAppSettings(TaskQrCodeUnLockActivity.this);
                            } else {
                                ActivityCompat.requestPermissions(TaskQrCodeUnLockActivity.this, permissions, requestCode);
                            }
                        }
                    };
                    dialog.show();

                } else {
                    // The flag is saved synchronously so that the next denial can be told apart
                    // from a first-time request.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
                    ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                    ConfigMng.getInstance().commitSync();
                }
                return;
            } else {
                startScanner();
            }
        }
    }

    /**
     * Opens the scanner for the current codeType. Its result is handled in onActivityResult.
     */
    private void startScanner() {
        restartOnStop = false;
        TaskQrCodeScannerActivity.startPreview(this, codeType, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
            } else {
                int type = PermissionDialog.PERMISSION_TYPE_1;
                String message = getResources().getString(R.string.index_txt_tips33);
                String positiveMessage = getResources().getString(R.string.index_btn_allow);

                // A rationale still being showable means the user can be asked again, so the
                // dialog re-requests. Otherwise the permission is blocked and the dialog opens app
                // settings with different texts.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    type = PermissionDialog.PERMISSION_TYPE_2;
                } else {
                    type = PermissionDialog.PERMISSION_TYPE_1;
                    message = getResources().getString(R.string.index_txt_tips30);
                    positiveMessage = getResources().getString(R.string.alarm_btn_setting);
                }

                PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                dialog.setTexts(message, positiveMessage, getResources().getString(R.string.index_btn_cancel));
                dialog.selectedValue = type;
                dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm(int permissionType) {
                        if (permissionType == PermissionDialog.PERMISSION_TYPE_1) {
                            AppSettingsUtil.openAppSettings(TaskQrCodeUnLockActivity.this);
                        } else {
                            ActivityCompat.requestPermissions(TaskQrCodeUnLockActivity.this, permissions, TaskQrCodeUnLockActivity.this.requestCode);
                        }
                    }
                };
                dialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scanner returns without touching the countdown, so the chain already running
        // keeps counting down.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // The code is compared as an exact string, either against every stored code's name for
        // this type or against the task's first entry only.
        if (requestCode == 721) {
            String code = data.getStringExtra("key_rs_code");
            if (!TextUtils.isEmpty(code)) {
                if (taskContent != null) {
                    boolean isPass = false;
                    if (taskContent.getSwitch_value() > 0) {
                        for (QrCodeInfo item : qrCodeInfos) {
                            if (code.equals(item.getCodeName())) {
                                isPass = true;
                                break;
                            }
                        }
                    } else if (taskContent.getList() != null) {
                        if (code.equals(((ClockScanQrCodeContent) taskContent.getList().get(0)).getName())) {
                            isPass = true;
                        }
                    }
                    // A match ends the screen as passed. A mismatch shows the type-specific error
                    // and gives the user a full countdown again.
                    if (isPass) {
                        scanPassed = true;
                        goBack();
                        return;
                    } else {
                        if (codeType == 1) {
                            errorText.setText(getResources().getString(R.string.barcode_btn_mach));
                        } else {
                            errorText.setText(getResources().getString(R.string.qr_btn_mach));
                        }

                        //是否扫描正确，如果错误，重置倒计时
                        initProgress();
                        return;
                    }
                }
            }
            // An empty scanned code, or a task that was never parsed, also restarts the countdown
            // without an error message.
            initProgress();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the screen is stopped with the flag still set, for example by the home key, it is
        // restarted through a PendingIntent carrying the same extras. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing intent with request code 0.
        if (restartOnStop) {
            Intent launchIntent = new Intent(getApplicationContext(), TaskQrCodeUnLockActivity.class);
            launchIntent.putExtra("key_isprview_value", preview);
            launchIntent.putExtra("key_clock_value", clockJson);
            launchIntent.putExtra("key_task_value", taskJson);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the relaunch each time the screen returns to the front, including after the
        // scanner or settings close.
        restartOnStop = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        // In preview mode the close event goes through the back button's click path, and so
        // through goBack. Otherwise it only disarms the relaunch and leaves the screen open.
        if (preview) {
            restartOnStop = false;
            titleBackLayout.performClick();
        } else {
            restartOnStop = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through goBack, so leaving the screen always stops or
        // restarts the alarm as goBack decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // volume keys are consumed while cover_volume is enabled
            return clockInfo.getCover_volume() == 1;
        }

        return super.onKeyDown(keyCode, event);
    }
}

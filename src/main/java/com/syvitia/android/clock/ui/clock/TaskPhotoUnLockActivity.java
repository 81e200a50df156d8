/*
 * Runs a countdown screen, shown over the lock screen, that makes the user take a photo before an
 * alarm task ends. onCreate reads the clock JSON from the intent, sizes and shows the reference
 * photo, and starts a Runnable that lowers the progress bar every 100 ms. When the bar reaches
 * zero or the user backs out, goBack stops the alarm sound, restarts the ringtone, or returns a
 * result, and then finishes. Taking a photo goes through the storage and camera permission flow,
 * pauses the countdown and launches TaskPhotoGraphActivity; onActivityResult then either ends the
 * task or restarts the countdown. relaunchOnStop is shared state: the exit paths in this class
 * clear it before leaving, onStop reopens the screen while it is set, and onResume sets it again.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syvitia.android.clock.utils.ImageUtils;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.PermissionHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.widget.PressedImageButton;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single onClick method handles clicks on the back area, the sound area and the photograph text.
 */
public class TaskPhotoUnLockActivity extends BaseActivity implements View.OnClickListener {
    private HorzProgressView progressView;
    private RelativeLayout titleBarBack;
    private RelativeLayout titleBarRight;
    private PressedImageButton soundButton;
    private TextView photographText;
    private TextView memoText;
    private ImageView photoView;
    private ImageView backgroundImage;
    private FrameLayout imageFrame;
    private ClockInfo clockInfo;
    private boolean isPreview;
    private String clockValue;
    private Bitmap photoBitmap;
    /**
     * Side length in pixels of the square photo frame. onCreate sets it to the screen width minus
     * 68 dp on each side.
     */
    private int photoSize;
    /**
     * True once the photo screen reports success. goBack reads it either to choose between
     * stopping the sound and restarting the ringtone, or to put it into the returned result.
     */
    private boolean resultOk;
    private final String TAG = "TaskPhotoUnLockActivity";
    /**
     * Every permission request here uses this one request code, so onRequestPermissionsResult can
     * pick out its own replies.
     */
    private final int permissionRequestCode = 0x314;
    /**
     * Main-looper handler that drives the countdown. Calling removeCallbacksAndMessages(null) on
     * it is how the countdown is paused or stopped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Countdown values in task-time units: totalProgress is the full time, mProgress is the
     * remaining amount shown on the bar, and warnProgress is the remaining amount at which the bar
     * changes colour.
     */
    private float totalProgress = 0;
    private float mProgress = 0;
    private float warnProgress = 0;
    /**
     * When true, onStop relaunches this screen. onResume sets it, and each deliberate way out here
     * clears it first.
     */
    private boolean relaunchOnStop = true;

    /**
     * Starts the screen with request code 151, so the caller gets the result that goBack sets in
     * its onActivityResult. v is the clock as JSON, and isPreview is later passed to the ringtone
     * call.
     */
    public static void startForResult(Activity activity, String v, boolean isPreview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", v);
        intent.putExtra("key_isprview_value", isPreview);
        intent.setClass(activity, TaskPhotoUnLockActivity.class);
        activity.startActivityForResult(intent, 151);
    }

    /**
     * Variant for callers without an Activity. FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from a non-activity Context, and no result comes back.
     */
    public static void start(Context c, String v, boolean isPreview) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", v);
        intent.putExtra("key_isprview_value", isPreview);
        intent.setClass(c, TaskPhotoUnLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is set up before super.onCreate and before the layout is
        // inflated.
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        // These flags let the screen appear over the keyguard, turn the display on, and keep it on
        // while the countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_task_photo_unlock);
        progressView = findViewById(R.id.pb);
        titleBarBack = findViewById(R.id.rl_title_bar_back);
        titleBarRight = findViewById(R.id.rl_title_bar_right);
        soundButton = findViewById(R.id.title_bar_right);
        photographText = findViewById(R.id.tv_photograph);
        memoText = findViewById(R.id.tv_memo);

        imageFrame = findViewById(R.id.fl_image);
        photoView = findViewById(R.id.iv_show_photo);
        backgroundImage = findViewById(R.id.iv_bg);

        // Example: on a 1080 px wide screen at density 3, 68 dp is 204 px, so the square frame is
        // 1080 - 408 = 672 px on each side.
        photoSize = DimensionUtil.getScreenWidth() - DimensionUtil.dp2px(68f) * 2;
        // The frame and the image inside it are both forced to the same square size by editing
        // their existing layout params.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) imageFrame.getLayoutParams();
        llp.width = photoSize;
        llp.height = photoSize;

        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        fp.width = photoSize;
        fp.height = photoSize;
        // Uses the system wallpaper as the backdrop. Any exception, including a wallpaper drawable
        // that is not a BitmapDrawable, leaves the background image as laid out.
        try {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wm.getDrawable();
            Bitmap bm = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            backgroundImage.setImageBitmap(bm);
        } catch (Exception e) {
        }
        // The task time becomes both the bar's maximum and its starting value, so the bar begins
        // full.
        totalProgress = ClockHelper.getTaskTime() * 1f;
        mProgress = totalProgress;
        // For any nonzero task time this reduces to 100 / 10 = 10, so the bar changes colour when
        // 10 units remain. With a task time of 60, that is after about 50 seconds.
        warnProgress = mProgress / (totalProgress * 10f) * 100;
        progressView.setMax(totalProgress);
        progressView.setCurrentNum(totalProgress);
        // The sound icon only reflects the stored mute state; tapping the sound area does not
        // change it here.
        if (ClockHelper.isTaskMuted()) {
            soundButton.setImageResource(R.drawable.ic_clock_camera_sound_2);
        } else {
            soundButton.setImageResource(R.drawable.ic_clock_camera_sound_1);
        }

        isPreview = getIntent().getBooleanExtra("key_isprview_value", false);

        clockValue = getIntent().getStringExtra("key_clock_value");
        // The clock JSON is parsed only when present. The reference photo is loaded, both as a
        // bitmap and into the image view, only when its file exists.
        if (!TextUtils.isEmpty(clockValue)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockValue, new TypeToken<ClockInfo>() {
            }.getType());
            if (new File(clockInfo.clockTaskContentObj.url).exists()) {
                photoBitmap = ImageUtils.loadBitmap(clockInfo.clockTaskContentObj.url);
                ImageShow.getInstance().displayImage(this, clockInfo.clockTaskContentObj.url, photoView, R.drawable.ic_clock_picture);
            }
        }
        // Starts the countdown; each tick reposts itself every 100 ms.
        mHandler.postDelayed(runnable, 100);
        titleBarBack.setOnClickListener(this);
        titleBarRight.setOnClickListener(this);
        photographText.setOnClickListener(this);
        // Registering lets CloseReminEvent posts reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Ends the task and finishes. It first clears relaunchOnStop so leaving does not reopen the
     * screen, and drops any pending countdown tick. When key_remind_type is 0, a success restores
     * the volume, stops the alarm player and shows a toast, while a failure restarts the ringtone.
     * For any other remind type, it returns resultOk to the caller, wakes the screen and plays the
     * ringtone with the preview flag.
     */
    private void goBack() {
        relaunchOnStop = false;
        mHandler.removeCallbacksAndMessages(null);
        if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
            if (resultOk) {
                AlarmSoundPlayer.getInstance(TaskPhotoUnLockActivity.this).restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(TaskPhotoUnLockActivity.this).stop();
                ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            } else {
                if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
                    RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, false);
                } else {
                    RemindAlarmHelper.restartRingtone(getApplicationContext(), clockInfo, true);
                }
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_rs_isok", resultOk);
            setResult(RESULT_OK, intent);
            ClockHelper.wakeUpScreen(getApplicationContext());
            RemindAlarmHelper.playRingtone(this, clockInfo, isPreview);
        }
        finish();
    }

    /**
     * Takes the photo at once when both storage and camera are granted. Otherwise it classifies
     * what is missing as type 1 (both), type 2 (storage) or type 3 (camera), then either asks the
     * system directly or shows a dialog.
     */
    private void requestPhotoPermissions() {
        String[] mSystemPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, mSystemPermissions)) {
            int permissionType = 0;
            if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}) &&
                    !PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.CAMERA})) {
                permissionType = PermissionDialog.PERMISSION_TYPE_1;
            } else if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                permissionType = PermissionDialog.PERMISSION_TYPE_2;
            } else if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.CAMERA})) {
                permissionType = PermissionDialog.PERMISSION_TYPE_3;
            }
            // shouldShowRequestPermissionRationale is also false before the first request. The two
            // stored flags, saved when a request is made below, tell that case apart from a
            // repeat. Only a repeat with no rationale for either permission gets the dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.CAMERA)
                    && ConfigMng.getInstance().loadBooleanKey("key_clock_storage_permission", false)
                    && ConfigMng.getInstance().loadBooleanKey("key_clock_photo_permission", false)) {
                // The dialog text follows what is missing: tips8 for both, tips9 for storage,
                // tips30 for camera.
                String msg = getResources().getString(R.string.index_txt_tips8);
                if (permissionType == PermissionDialog.PERMISSION_TYPE_2) {
                    msg = getResources().getString(R.string.index_txt_tips9);
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_3) {
                    msg = getResources().getString(R.string.index_txt_tips30);
                }
                PermissionDialog permissionDialog = PermissionDialog.createDialog(TaskPhotoUnLockActivity.this, true);
                permissionDialog.setTexts(msg, getResources().getString(R.string.index_btn_setting), getResources().getString(R.string.index_btn_cancel));
                final int finalPermissionType = permissionType;
                permissionDialog.selectedValue = finalPermissionType;
                permissionDialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public final void onConfirm(int sureType) {
                        // Confirming opens app settings for type 1, or when neither permission now
                        // shows a rationale. Otherwise it requests just the permissions still
                        // missing, and falls back to settings if none are.
                        if (sureType == PermissionDialog.PERMISSION_TYPE_1 || (!ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.CAMERA))) {
                            AppSettingsUtil.openAppSettings(TaskPhotoUnLockActivity.this);
                        } else {
                            if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}) &&
                                    !PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, mSystemPermissions, permissionRequestCode);
                            } else if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                                ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            } else if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                            } else {
                                AppSettingsUtil.openAppSettings(TaskPhotoUnLockActivity.this);
                            }
                        }
                    }
                };
                permissionDialog.show();
            } else {
                // First-time path: the request goes to the system and the matching flag is saved
                // with commitSync, so the next call can take the dialog branch.
                if (permissionType == PermissionDialog.PERMISSION_TYPE_1) {
                    ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, mSystemPermissions, permissionRequestCode);
                    ConfigMng.getInstance().saveBooleanKey("key_clock_storage_permission", true);
                    ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                    ConfigMng.getInstance().commitSync();
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_2) {
                    ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    ConfigMng.getInstance().saveBooleanKey("key_clock_storage_permission", true);
                    ConfigMng.getInstance().commitSync();
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_3) {
                    ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                    ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                    ConfigMng.getInstance().commitSync();
                }
            }
        } else {
            takePhoto();
        }
    }

    /**
     * Pauses the countdown by removing its pending tick, refills the bar to the full task time,
     * and opens the camera screen with the clock JSON. relaunchOnStop is cleared so that leaving
     * for that screen does not reopen this one.
     */
    private void takePhoto() {
        relaunchOnStop = false;
        mHandler.removeCallbacksAndMessages(null);
        mProgress = totalProgress;
        progressView.setCurrentNum(mProgress);
        TaskPhotoGraphActivity.launchWithValue(this, clockValue);
    }


    /**
     * Each tick removes totalProgress / (totalProgress * 10) = 0.1 units. A task time of 30
     * therefore empties the bar after 300 ticks, about 30 seconds at 100 ms each.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mProgress -= (totalProgress / (totalProgress * 10f));
            progressView.setCurrentNum(mProgress);
            // Once the remaining amount reaches warnProgress, the bar's inner colour switches, and
            // it stays switched on later ticks.
            if (mProgress <= warnProgress) {
                progressView.setInLineColor(getResources().getColor(R.color.text_color_t5));
            }

            // At zero the task has run out and goBack ends it; otherwise the tick schedules the
            // next one.
            if (mProgress <= 0) {
                goBack();
            } else {
                mHandler.postDelayed(runnable, 100);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (view.getId() == R.id.rl_title_bar_right) {
            final LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 3000);
        } else if (view.getId() == R.id.tv_photograph) {
            // Cleared before the permission flow, because that flow can open app settings or the
            // camera screen, and either would stop this activity.
            relaunchOnStop = false;
            requestPhotoPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                takePhoto();
            } else {
                // Otherwise the denial is classified by rationale. Types 1 to 3 mean a rationale
                // is due for both permissions, storage or camera; type 4 means neither shows one.
                int permissionType = 0;
                if (ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.CAMERA)) {
                    permissionType = PermissionDialog.PERMISSION_TYPE_1;
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionType = PermissionDialog.PERMISSION_TYPE_2;
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.CAMERA)) {
                    permissionType = PermissionDialog.PERMISSION_TYPE_3;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.CAMERA)) {
                    permissionType = PermissionDialog.PERMISSION_TYPE_4;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionType = PermissionDialog.PERMISSION_TYPE_5;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoUnLockActivity.this, Manifest.permission.CAMERA)) {
                    permissionType = PermissionDialog.PERMISSION_TYPE_6;
                }
                // Types 1 to 3 pair their message with the allow button text; types 4 to 6 use the
                // settings button text.
                String msg = "";
                String msgleft = getResources().getString(R.string.index_btn_allow);
                if (permissionType == PermissionDialog.PERMISSION_TYPE_1) {
                    msg = getResources().getString(R.string.index_txt_tips31);
                    msgleft = getResources().getString(R.string.index_btn_allow);
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_2) {
                    msg = getResources().getString(R.string.index_txt_tips32);
                    msgleft = getResources().getString(R.string.index_btn_allow);
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_3) {
                    msg = getResources().getString(R.string.index_txt_tips33);
                    msgleft = getResources().getString(R.string.index_btn_allow);
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_4) {
                    msg = getResources().getString(R.string.index_txt_tips8);
                    msgleft = getResources().getString(R.string.alarm_btn_setting);
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_5) {
                    msg = getResources().getString(R.string.index_txt_tips30);
                    msgleft = getResources().getString(R.string.alarm_btn_setting);
                } else if (permissionType == PermissionDialog.PERMISSION_TYPE_6) {
                    msg = getResources().getString(R.string.index_txt_tips9);
                    msgleft = getResources().getString(R.string.alarm_btn_setting);
                }
                // The dialog re-requests the same permissions array this reply was for.
                final String[] PERMISSION = permissions;
                PermissionDialog permissionDialog = PermissionDialog.createDialog(TaskPhotoUnLockActivity.this, true);
                permissionDialog.setTexts(msg, msgleft, getResources().getString(R.string.index_btn_cancel));
                final int finalPermissionType = permissionType;
                permissionDialog.selectedValue = finalPermissionType;
                permissionDialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public final void onConfirm(int sureType) {
                        // Types 1 to 3 ask the system again. Any other type opens app settings,
                        // where the permissions have to be granted by hand.
                        if (sureType == PermissionDialog.PERMISSION_TYPE_1 || sureType == PermissionDialog.PERMISSION_TYPE_2
                                || sureType == PermissionDialog.PERMISSION_TYPE_3) {
                            ActivityCompat.requestPermissions(TaskPhotoUnLockActivity.this, PERMISSION, permissionRequestCode);
                        } else {
                            AppSettingsUtil.openAppSettings(TaskPhotoUnLockActivity.this);
                        }
                    }
                };
                permissionDialog.show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns here without restarting the countdown that takePhoto paused.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 131:
                String path = data.getStringExtra("key_path_value");
                if (!TextUtils.isEmpty(path)) {
                }
                break;
            // Result of the photo check: key_rs_isok tells whether it passed, and key_rs_errmsg
            // may carry a reason.
            case 161:
                resultOk = data.getBooleanExtra("key_rs_isok", false);
                String err = data.getStringExtra("key_rs_errmsg");
                if (!resultOk) {
                    // A failure restarts the countdown from the full value takePhoto set. If the
                    // reason is key_task_time_over, goBack runs right after, removes that tick
                    // again and ends the task. Any other non-empty reason shows the mismatch text.
                    mHandler.postDelayed(runnable, 100);
                    if (!TextUtils.isEmpty(err)) {
                        if (err.equals("key_task_time_over")) {
                            goBack();
                            return;
                        } else {
                            memoText.setText(getResources().getString(R.string.lockscreen_txt_mach));
                        }
                    }
                } else {
                    resultOk = true;
                    goBack();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bring this screen back to the front when it is left before the task ends
        if (relaunchOnStop) {
            Intent intent = new Intent(this.getApplicationContext(), TaskPhotoUnLockActivity.class);
            intent.putExtra("key_isprview_value", isPreview);
            intent.putExtra("key_clock_value", clockValue);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The PendingIntent carries the same clock JSON and preview flag. FLAG_UPDATE_CURRENT
            // replaces the extras of a matching PendingIntent with request code 0, and a
            // CanceledException on send is ignored.
            PendingIntent fullScreenIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                fullScreenIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground re-arms the relaunch, so a cleared flag only covers the
        // one departure it was cleared for.
        relaunchOnStop = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        if (isPreview) {
            relaunchOnStop = false;
            titleBarBack.performClick();
        } else {
            relaunchOnStop = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so none runs after destruction, and unregisters from
        // EventBus to match the register call in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return clockInfo.getCover_volume() == 1;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            goBack();
            return true;
        }
    }
}

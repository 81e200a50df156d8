/*
 * Lets the user pick a picture for a photo alarm task, either from a gallery app or from a
 * separate camera screen, shows it in a square frame, and hands its path back to the caller on
 * exit. The task JSON, taken from saved state or the launch intent, is parsed into taskContent,
 * and its url is kept equal to imagePath whenever onActivityResult brings in a new picture.
 * Storage and camera permission requests pass through onClick, onRequestPermissionsResult and
 * PermissionDialog. Stored flags record whether each permission was asked for before, so a
 * permission that can no longer be requested leads the user to app settings instead. A preview
 * action in the title bar only responds once an image exists; it writes the task into the clock
 * and starts one of three reminder previews.
 */
package com.syvitia.android.clock.ui.clock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.dialog.PermissionDialog;
import com.syvitia.android.clock.ui.main.dialog.BackSaveTipsDialog;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.ImageUtils;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.common.image.ImagePathUtil;
import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.PermissionHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libs.agent.IggAgent;

import java.io.File;
import java.util.List;

/**
 * 拍照任务：从相册选择或拍摄图片
 */
public class TaskPhotoActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = TaskPhotoActivity.class.getSimpleName();

    /**
     * Serves both as the permission request code for storage and as the activity request code for
     * the gallery picker, so onRequestPermissionsResult and onActivityResult each dispatch on this
     * one value.
     */
    private final int storageRequestCode = 789;
    /**
     * Used for every permission request made before opening the camera screen, whether it asks for
     * storage, camera or both.
     */
    private final int cameraRequestCode = 788;

    private LinearLayout photoButton;
    private LinearLayout photographButton;
    private ImageView photoView;
    /**
     * Side length in pixels of the square image frame, computed once in onCreate from the screen
     * width.
     */
    private int imageSize;
    private FrameLayout imageFrame;

    /**
     * Parsed task, or null when no task JSON was given; created lazily once the first picture is
     * chosen, and its url always follows imagePath.
     */
    private ClockTaskContent taskContent;
    /**
     * Raw task JSON from saved state or the intent, kept so onSaveInstanceState can fall back to
     * it when nothing was parsed.
     */
    private String taskValueJson;
    /**
     * Raw clock JSON from the intent, saved again on rotation and parsed into clockInfo for
     * previews.
     */
    private String clockValueJson;

    /**
     * Path of the picture currently shown; goBack returns it as "key_image_value" even when it is
     * still null.
     */
    private String imagePath;
    // 标记是申请权限（true）还是查看权限（false）
    private boolean permissionRequested = true;

    /**
     * 预览使用参数
     */
    private ClockInfo clockInfo;

    /**
     * The caller must match request code 121 in its own onActivityResult to receive the chosen
     * image path.
     */
    public static void launch(final Activity activity, String taskValue, String clockValue) {
        Intent intent = new Intent();
        intent.putExtra("key_task_value", taskValue);
        intent.putExtra("key_clock_value", clockValue);
        intent.setClass(activity, TaskPhotoActivity.class);
        activity.startActivityForResult(intent, 121);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_task_photo);
        setTitle(R.string.lockscreen_btn_photograph);
        // Back clicks arrive in onClick with the title bar back id and end in goBack, so the
        // result is always set before finishing.
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);

        // With a nonzero remind type the preview text is shown but given a null listener, so it
        // does nothing until an existing image is set below or in onActivityResult.
        if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) != 0) {
            getTitleBarView().setTitleRightText(getResources().getString(R.string.index_btn_preview));
            getTitleBarView().setTitleRightTextClickListener(null);
        }
        // Starts in the inactive colour; it switches to the active colour at the same points where
        // the preview listener is attached.
        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));

        imageFrame = (FrameLayout) findViewById(R.id.fl_image);
        photoView = (ImageView) findViewById(R.id.iv_show_photo);
        photoButton = (LinearLayout) findViewById(R.id.ll_photo);
        photographButton = (LinearLayout) findViewById(R.id.ll_photograph);
        // The frame keeps 68dp clear on each side. For example, a 1080px wide screen at density 3
        // gives 68dp = 204px, so 1080 - 2*204 = 672px.
        imageSize = DimensionUtil.getScreenWidth() - DimensionUtil.dp2px(68.0F) * 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageFrame.getLayoutParams();
        // Height and width are set to the same value, so the frame is square.
        lp.height = lp.width = imageSize;

        // 后台存储提示
        if (!ConfigMng.getInstance().loadBooleanKey("key_clock_back_save", false)) {
            // Shown only on the first visit. The flag is then stored and committed synchronously,
            // so a crash or fast exit cannot bring the dialog back.
            BackSaveTipsDialog.createAndShow(this).show();
            ConfigMng.getInstance().saveBooleanKey("key_clock_back_save", true);
            ConfigMng.getInstance().commitSync();
        }

        // Saved state wins over the intent, so a picture chosen before the activity was recreated
        // is restored instead of the caller's original task.
        taskValueJson = savedInstanceState != null ? savedInstanceState.getString("key_task_value")
                : getIntent().getStringExtra("key_task_value");
        if (!TextUtils.isEmpty(taskValueJson)) {
            taskContent = (ClockTaskContent) GsonUtil.getInstance().fromJson(taskValueJson, new TypeToken<ClockTaskContent>() {
            }.getType());
            imagePath = taskContent.getUrl();
            // The preview action and the thumbnail are enabled only when the stored path still
            // points to a file on disk. A stale path leaves the preview inert.
            if (new File(imagePath).exists()) {
                getTitleBarView().setTitleRightTextClickListener(this);
                getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
                ImageShow.getInstance().displayImage(this, imagePath, photoView, R.drawable.ic_clock_picture);

                // If storage access is missing, permissionRequested is set to false before the
                // request, so the storage branch of onRequestPermissionsResult only redisplays
                // this image and does not open the gallery.
                final String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionHelper.getInstance().hasPermissions(this, requestPermissions)) {
                    permissionRequested = false;
                    ActivityCompat.requestPermissions(this, requestPermissions, storageRequestCode);
                }
            }
        }

        // Unlike the task, the clock JSON is always read from the intent, not from saved state.
        clockValueJson = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValueJson)) {
            clockInfo = (ClockInfo) GsonUtil.getInstance().fromJson(clockValueJson, new TypeToken<ClockInfo>() {
            }.getType());
        }

        // 设置监听
        photoButton.setOnClickListener(this);
        photographButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current taskContent is serialized so that a url chosen in the picker survives
        // recreation. The raw string is used only when no task was ever parsed or created.
        outState.putString("key_task_value", taskContent != null ? new Gson().toJson(taskContent) : taskValueJson);
        outState.putString("key_clock_value", clockValueJson);
    }

    /**
     * Stops any alarm sound a reminder preview may have started. Failures are ignored so that
     * leaving the screen is never blocked, and the result is always RESULT_OK with the current
     * imagePath.
     */
    private void goBack() {
        try {
            AlarmSoundPlayer.getInstance(this).stop();
        } catch (Exception e) {

        }
        Intent intent = new Intent();
        intent.putExtra("key_image_value", imagePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 打开相册
     */
    private void openGalleryPicker() {
        // ACTION_PICK on external images is tried first. queryIntentActivities confirms some app
        // can handle it, so startActivityForResult never throws for a missing handler.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resultList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resultList.size() != 0) {
            startActivityForResult(intent, storageRequestCode);
            return;
        }
        try {
            // Falls back to a generic image ACTION_GET_CONTENT. If neither intent has a handler,
            // nothing happens and the user gets no feedback.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            pm = getPackageManager();
            resultList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resultList.size() != 0) {
                // Both picker paths use storageRequestCode, so their result lands in the same case
                // of onActivityResult.
                startActivityForResult(intent, storageRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rl_title_bar_back) {
            goBack();
        } else if (vId == R.id.rl_title_right) {
            // 点预览时添加打点
            IggAgent.getInstance().onEvent(new TagClick("task_preview"));

            // The task is stored in the clock both as JSON and as an object before the clock is
            // serialized for the preview screens.
            clockInfo.setTask_content(new Gson().toJson(taskContent));
            clockInfo.clockTaskContentObj = taskContent;
            // The clock's own remind way is used only when its type is 3; any other type is
            // treated as way 1 and falls through to the full-screen reminder below.
            int remindWay = clockInfo.getType() == 3 ? clockInfo.getRemind_way() : 1;
            // Way 0 previews as ringing plus a notification: volume is set from the clock, the
            // ringtone restarts, and a NotifiBean marked as a preview is posted with zeroed ids
            // and a remind-later id of -1.
            if (remindWay == 0) {
                AlarmSoundPlayer.getInstance(this).initVolume(this, clockInfo.getVolume());
                AlarmSoundPlayer.getInstance(this).applyTargetVolume(clockInfo.getCover_volume());
                RemindAlarmHelper.restartRingtone(this, clockInfo, false);
                NotifiBean notifiBean = new NotifiBean();
                notifiBean.setClockInfoJson(new Gson().toJson(clockInfo));
                notifiBean.setPreview(true);
                notifiBean.setTaskIsMute(ClockHelper.isTaskMuted());
                notifiBean.setRemindLaterId(-1);
                notifiBean.setClientId(0L);
                notifiBean.setReMindId(0);
                notifiBean.setReMindTime(0L);
                notifiBean.setReMindMemo("");
                NotificationHelper.showRemindNotification(this, notifiBean);
            } else if (remindWay == 2) {
                // Way 2 previews in the dialog-style reminder screen, and every other value uses
                // the full-screen one.
                RemindDialogClockActivity.launchPreview(this, new Gson().toJson(clockInfo));
            } else {
                RemindClockActivity.launch(this, new Gson().toJson(clockInfo));
            }
        } else if (vId == R.id.ll_photo) {
            // Marks this storage request as coming from the gallery button, so a granted result
            // opens the picker.
            permissionRequested = true;
            // 进入相册
            final String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionHelper.getInstance().hasPermissions(this, requestPermissions)) {
                openGalleryPicker();
            } else {
                // No rationale plus the stored "asked before" flag is taken to mean the permission
                // can no longer be requested, so a dialog offers app settings. On the very first
                // attempt the flag is false and the system request below runs instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && ConfigMng.getInstance().loadBooleanKey("key_clock_storage_permission", false)) {
                    PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                    dialog.setTexts(getResources().getString(R.string.index_txt_tips9),
                            getResources().getString(R.string.index_btn_setting),
                            getResources().getString(R.string.index_btn_cancel));
                    // TYPE_1 tells the listener to open settings; any other value returned from
                    // the dialog re-requests storage.
                    dialog.selectedValue = PermissionDialog.PERMISSION_TYPE_1;
                    dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onConfirm(int type) {
                            if (type == PermissionDialog.PERMISSION_TYPE_1) {
                                AppSettingsUtil.openAppSettings(TaskPhotoActivity.this);
                            } else {
                                ActivityCompat.requestPermissions(TaskPhotoActivity.this, requestPermissions, storageRequestCode);
                            }
                        }
                    };
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, requestPermissions, storageRequestCode);
                    // Records that storage was requested once, which later separates "never asked"
                    // from "permanently denied" when no rationale is shown.
                    ConfigMng.getInstance().saveBooleanKey("key_clock_storage_permission", true);
                    ConfigMng.getInstance().commitSync();
                }
            }
        } else if (vId == R.id.ll_photograph) {
            // The camera screen needs both storage and camera. If both are already granted it
            // opens directly, and its result returns with request code 131.
            final String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (PermissionHelper.getInstance().hasPermissions(this, requestPermissions)) {
                TaskPhotoGraphActivity.launch(this);
            } else {
                int dialogType = 0;

                // Classifies what is missing: TYPE_1 when both are denied, TYPE_2 when only
                // storage is, and TYPE_3 when only camera is. It selects both the dialog text and
                // the set of permissions to request.
                if (!PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        || !PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                    if (!PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            && !PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                        dialogType = PermissionDialog.PERMISSION_TYPE_1;
                    } else if (!PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        dialogType = PermissionDialog.PERMISSION_TYPE_2;
                    } else if (!PermissionHelper.getInstance().hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                        dialogType = PermissionDialog.PERMISSION_TYPE_3;
                    }
                }

                // The settings dialog is shown only when neither permission offers a rationale and
                // both have been asked for before.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        && ConfigMng.getInstance().loadBooleanKey("key_clock_storage_permission", false)
                        && ConfigMng.getInstance().loadBooleanKey("key_clock_photo_permission", false)) {
                    // The default text covers both permissions missing; TYPE_2 and TYPE_3 swap in
                    // storage-only and camera-only texts.
                    String dialogMsg = getResources().getString(R.string.index_txt_tips8);
                    if (dialogType == PermissionDialog.PERMISSION_TYPE_2) {
                        dialogMsg = getResources().getString(R.string.index_txt_tips9);
                    } else if (dialogType == PermissionDialog.PERMISSION_TYPE_3) {
                        dialogMsg = getResources().getString(R.string.index_txt_tips30);
                    }
                    PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                    dialog.setTexts(dialogMsg, getResources().getString(R.string.index_btn_setting),
                            getResources().getString(R.string.index_btn_cancel));
                    dialog.selectedValue = dialogType;
                    dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onConfirm(int type) {
                            // Any dialog choice except TYPE_1 re-requests through the system only
                            // while some permission still offers a rationale, asking for both,
                            // only storage, or only camera as needed. Every other case opens app
                            // settings.
                            if (type != PermissionDialog.PERMISSION_TYPE_1
                                    && (ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(TaskPhotoActivity.this, Manifest.permission.CAMERA))) {
                                if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                        && !PermissionHelper.getInstance().hasPermissions(TaskPhotoActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                    ActivityCompat.requestPermissions(TaskPhotoActivity.this, requestPermissions, cameraRequestCode);
                                    return;
                                }
                                if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoActivity.this, new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                                    // 写存储空间
                                    ActivityCompat.requestPermissions(TaskPhotoActivity.this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraRequestCode);
                                    return;
                                }
                                if (!PermissionHelper.getInstance().hasPermissions(TaskPhotoActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                    ActivityCompat.requestPermissions(TaskPhotoActivity.this, new String[]{
                                            Manifest.permission.CAMERA}, cameraRequestCode);
                                    return;
                                }
                            }
                            AppSettingsUtil.openAppSettings(TaskPhotoActivity.this);
                        }
                    };
                    dialog.show();
                } else {
                    // First-time requests ask only for what is missing, and they set the "asked
                    // before" flag of just those permissions. For example, TYPE_3 requests only
                    // the camera and saves only the photo flag.
                    if (dialogType == PermissionDialog.PERMISSION_TYPE_1) {
                        ActivityCompat.requestPermissions(this, requestPermissions, cameraRequestCode);
                        ConfigMng.getInstance().saveBooleanKey("key_clock_storage_permission", true);
                        ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                        ConfigMng.getInstance().commitSync();
                    } else if (dialogType == PermissionDialog.PERMISSION_TYPE_2) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, cameraRequestCode);
                        ConfigMng.getInstance().saveBooleanKey("key_clock_storage_permission", true);
                        ConfigMng.getInstance().commitSync();
                    } else if (dialogType == PermissionDialog.PERMISSION_TYPE_3) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA
                        }, cameraRequestCode);
                        ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                        ConfigMng.getInstance().commitSync();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            // A one-entry result must be granted; a longer result needs its first two entries
            // granted. For example, a request for storage and camera answered [GRANTED, DENIED]
            // falls to the dialog branch.
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                TaskPhotoGraphActivity.launch(this);

            } else {
                // The type is chosen from which permissions may still show a rationale: TYPE_1 for
                // both, TYPE_2 for storage only, TYPE_3 for camera only, and TYPE_4 when neither
                // may, meaning only settings can grant them.
                int dialogType = 0;

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_1;
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_2;
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_3;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_4;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_6;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_5;
                }

                // Types 1 to 3 keep the "allow" button, whose confirm re-requests. The later types
                // switch to a settings button, whose confirm opens app settings.
                String buttonText = getResources().getString(R.string.index_btn_allow);
                String message;
                if (dialogType == PermissionDialog.PERMISSION_TYPE_1) {
                    message = getResources().getString(R.string.index_txt_tips31);
                    buttonText = getResources().getString(R.string.index_btn_allow);
                } else if (dialogType == PermissionDialog.PERMISSION_TYPE_2) {
                    message = getResources().getString(R.string.index_txt_tips32);
                    buttonText = getResources().getString(R.string.index_btn_allow);
                } else if (dialogType == PermissionDialog.PERMISSION_TYPE_3) {
                    message = getResources().getString(R.string.index_txt_tips33);
                    buttonText = getResources().getString(R.string.index_btn_allow);
                } else if (dialogType == PermissionDialog.PERMISSION_TYPE_4) {
                    message = getResources().getString(R.string.index_txt_tips8);
                    buttonText = getResources().getString(R.string.alarm_btn_setting);
                } else if (dialogType == PermissionDialog.PERMISSION_TYPE_6) {
                    message = getResources().getString(R.string.index_txt_tips30);
                    buttonText = getResources().getString(R.string.alarm_btn_setting);
                } else if (dialogType == PermissionDialog.PERMISSION_TYPE_5) {
                    message = getResources().getString(R.string.index_txt_tips9);
                    buttonText = getResources().getString(R.string.alarm_btn_setting);
                } else {
                    message = "";
                }
                PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                dialog.setTexts(message, buttonText, getResources().getString(R.string.index_btn_cancel));
                dialog.selectedValue = dialogType;
                dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm(int type) {
                        if (type == PermissionDialog.PERMISSION_TYPE_1 || type == PermissionDialog.PERMISSION_TYPE_2 || type == PermissionDialog.PERMISSION_TYPE_3) {
                            // Re-requests exactly the permissions from this result, so a
                            // storage-only or camera-only request is repeated as it was.
                            ActivityCompat.requestPermissions(TaskPhotoActivity.this, permissions, cameraRequestCode);
                        } else {
                            AppSettingsUtil.openAppSettings(TaskPhotoActivity.this);
                        }
                    }
                };
                dialog.show();
            }

        } else if (requestCode == storageRequestCode) {
            // A request started from onCreate to read an existing image only needs the thumbnail
            // redrawn. This happens whatever the outcome and never opens the picker.
            if (!permissionRequested) {
                ImageShow.getInstance().displayImage(this, imagePath, photoView, R.drawable.ic_clock_picture);
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
            } else {
                // If storage may still show a rationale, TYPE_2 makes confirm re-request it.
                // Otherwise TYPE_1 pairs settings text and button with a confirm that opens app
                // settings.
                int dialogType = PermissionDialog.PERMISSION_TYPE_1;
                String message = getResources().getString(R.string.index_txt_tips32);
                String buttonText = getResources().getString(R.string.index_btn_allow);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_2;
                } else {
                    dialogType = PermissionDialog.PERMISSION_TYPE_1;
                    message = getResources().getString(R.string.index_txt_tips9);
                    buttonText = getResources().getString(R.string.alarm_btn_setting);
                }

                PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                dialog.setTexts(message, buttonText, getResources().getString(R.string.index_btn_cancel));
                dialog.selectedValue = dialogType;
                dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm(int type) {
                        if (type == PermissionDialog.PERMISSION_TYPE_1) {
                            AppSettingsUtil.openAppSettings(TaskPhotoActivity.this);
                        } else {
                            ActivityCompat.requestPermissions(TaskPhotoActivity.this, permissions, storageRequestCode);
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
        // A cancelled picker or camera screen leaves the current image and task unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Gallery result: content URIs are resolved to a file path by ImagePathUtil, using its
            // KitKat variant on API 19 and above, and file URIs use their path directly. Any other
            // scheme leaves the path null and stops here.
            case storageRequestCode:
                if (data != null) {
                    Uri uri = data.getData();
                    String imgType;
                    String throughPath = null;
                    if ("content".equalsIgnoreCase(uri.getScheme())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            //4.4及以上需要处理一下选择的图片
                            throughPath = ImagePathUtil.getPathFromUriKitKat(this, uri);
                        } else {
                            throughPath = ImagePathUtil.getPathFromUriLegacy(this, uri);
                        }
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        throughPath = uri.getPath();
                    }
                    if (throughPath == null) {
                        break;
                    }
                    // GIF pictures are rejected with a toast, so imagePath and the task url keep
                    // their previous values.
                    imgType = ImageUtils.getImageType(throughPath);
                    if ("gif".equals(imgType)) {
                        ToastUtil.show(getResources().getString(R.string.index_txt_tips25));
                    } else {
                        // Accepting a picture updates imagePath and the task url together and
                        // enables the preview action, the same steps the camera case repeats
                        // below.
                        imagePath = throughPath;
                        if (taskContent == null) {
                            taskContent = new ClockTaskContent();
                        }
                        taskContent.url = imagePath;
                        ImageShow.getInstance().displayImage(this, imagePath, photoView, R.drawable.ic_clock_picture);

                        getTitleBarView().setTitleRightTextClickListener(this);
                        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
                    }
                }
                // 无 break：相册返回后同样检查拍照路径
            case 131:
                // Camera screen result with request code 131. Only a non-empty "key_path_value"
                // extra replaces the image, so a gallery result falling through without that extra
                // changes nothing more.
                String filePath = data != null ? data.getStringExtra("key_path_value") : null;
                if (!TextUtils.isEmpty(filePath)) {
                    imagePath = filePath;
                    if (taskContent == null) {
                        taskContent = new ClockTaskContent();
                    }
                    taskContent.url = imagePath;
                    ImageShow.getInstance().displayImage(this, imagePath, photoView, R.drawable.ic_clock_picture);

                    getTitleBarView().setTitleRightTextClickListener(this);
                    getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through goBack so the caller still receives the image
        // path; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

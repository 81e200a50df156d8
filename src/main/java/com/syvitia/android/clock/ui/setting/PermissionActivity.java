/*
 * Shows the app's permission checklist and guides the user through turning each entry on. onCreate
 * fills two lists of PermissionLocalInfo. onResume rereads each entry's granted state with
 * refreshPermissionStates and redraws the rows with rebuildPermissionViews. Tapping an unchecked
 * row calls enablePermission, which stores the code in currentPermissionCode, opens a settings
 * page and shows a guide screen half a second later, while permissionChecker polls about once a
 * second until that code reads as granted. Once granted, onPermissionsChecked starts a fresh
 * instance of this screen, and the static autoStartPending flag carries an unconfirmed auto-start
 * request across instances so onResume can ask the user about it.
 */
package com.syvitia.android.clock.ui.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.service.ClockAccessibilityService;
import com.syvitia.android.clock.ui.guide.GuideUsageActivity;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.ui.setting.helper.model.PermissionLocalInfo;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.util.ServiceUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.overlay.PermissionSettingsHelper;
import com.syvitia.app.framework.util.permission.overlay.rom.MeizuOverlayChecker;
import com.syvitia.app.framework.util.permission.overlay.rom.NotificationPermissionUtil;
import com.syvitia.app.framework.util.permission.overlay.rom.QikuOverlayChecker;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.SharePreferenceUtils;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * All handler work, including the guide launches, the poll scheduling and permissionChecker
 * itself, runs on the main looper, so the permission lists are only touched from the UI thread.
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Delay in milliseconds between opening a settings page and starting GuideUsageActivity on top
     * of it.
     */
    private final int retryDelay = 500;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    /**
     * Code of the last row passed to enablePermission; permissionChecker reads it to decide which
     * grant test to poll, so it must be set before the poll is scheduled.
     */
    private int currentPermissionCode;
    /**
     * Set when the notification row is enabled; onPermissionsChecked finishes this instance and
     * resets it to false when it is true.
     */
    private boolean notificationRequested;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows drawn into topContainer; filled from PermissionHelper.getOptimizeList in onCreate.
     */
    private List<PermissionLocalInfo> primaryPermissions = new ArrayList<>();
    /**
     * Rows drawn into bottomContainer; which PermissionHelper list fills it depends on the
     * RomUtils check in onCreate.
     */
    private List<PermissionLocalInfo> secondaryPermissions = new ArrayList<>();
    /**
     * Set only when openBatterySettings actually finds and launches a settings activity; cleared
     * by clearBatteryRequested.
     */
    private boolean batteryRequested;
    /**
     * Result of the last refreshPermissionStates pass; it starts true, so if no pass ever ran,
     * onDestroy still posts the guide event.
     */
    private boolean allPermissionsGranted = true;
    /**
     * Static so that it outlives this instance: onPermissionsChecked launches a new
     * PermissionActivity, and that instance's onResume must still see that an auto-start request
     * is waiting for confirmation.
     */
    public static boolean autoStartPending;

    /**
     * Builds an explicit intent for this class and starts it from the given context;
     * onPermissionsChecked also uses it to relaunch the screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretches the window to full width and height with no decor padding before content is
        // set, so the layout fills the screen.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.general_color_5)
            .init();
        setContentView(R.layout.activity_permission_setting);
        setTitle(R.string.permission_title_slove);
        // The title bar's back button finishes this activity.
        getTitleBarView().setBackClickFinish(this);
        topContainer = findViewById(R.id.ll_top);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom);
        // On systems matched by this RomUtils check, the bottom list gets the full permission
        // list; elsewhere it gets the basic list.
        boolean needSetAutoStart = RomUtils.isMIUI();

        // Both lists are emptied before filling, so they hold only the entries added here.
        primaryPermissions.clear();
        secondaryPermissions.clear();
        if (needSetAutoStart) {
            secondaryPermissions.addAll(PermissionHelper.getFullPermissionList());
        }else{
            secondaryPermissions.addAll(PermissionHelper.getBasicPermissionList());
        }

        primaryPermissions.addAll(PermissionHelper.getOptimizeList());
        // Logs one analytics event each time the screen is created.
        IggAgent.getInstance().onEvent(new TagClick("permission"));
    }

    /**
     * 重新检查权限是否开启
     */
    final void refreshPermissionStates() {
        // Reset first; either loop below flips it to false on the first entry that is not granted,
        // so it ends true only if every entry in both lists is granted.
        allPermissionsGranted = true;

        for (int i = 0; i < primaryPermissions.size(); i++) {
            PermissionLocalInfo info = primaryPermissions.get(i);
            boolean oldChecked = info.checked;
            // Overwrites the cached flag with the live state, which also undoes any optimistic
            // true set by markPermissionChecked.
            info.checked = PermissionHelper.isGranted(this, info);
            // Passes the old and new state so only a change from granted to not granted is
            // reported.
            reportDisabledPermission(info.permissionCode, oldChecked, info.checked);
            if (!info.checked) {
                allPermissionsGranted = false;
            }
        }

        for (int i = 0; i < secondaryPermissions.size(); i++) {
            PermissionLocalInfo info = secondaryPermissions.get(i);
            boolean oldChecked = info.checked;
            info.checked = PermissionHelper.isGranted(this, info);
            reportDisabledPermission(info.permissionCode, oldChecked, info.checked);
            if (!info.checked) {
                allPermissionsGranted = false;
            }
        }
    }

    /**
     * Sends a "disable" analytics tag only when an entry went from checked to unchecked. Example:
     * old true, new false, code 3 sends "permission_notification_disable"; old false returns at
     * once, and codes with no case send nothing.
     */
    private static void reportDisabledPermission(int permissionCode, boolean oldChecked, boolean newChecked) {
        if (!oldChecked || newChecked) {
            return;
        }
        switch (permissionCode) {
            case 4:
                IggAgent.getInstance().onEvent(new TagClick("permission_popup_disable"));
                break;
            case 2:
                IggAgent.getInstance().onEvent(new TagClick("permission_lockscreen_disable"));
                break;
            case 7:
                IggAgent.getInstance().onEvent(new TagClick("permission_app_disable"));
                break;
            case 3:
                IggAgent.getInstance().onEvent(new TagClick("permission_notification_disable"));
                break;
            case 5:
                IggAgent.getInstance().onEvent(new TagClick("permission_battery_disable"));
                break;
            case 6:
                IggAgent.getInstance().onEvent(new TagClick("permission_consumption_disable"));
                break;
            default:
                break;
        }
    }

    /**
     * 重新构造服务权限列表
     */
    final void rebuildPermissionViews() {
        // Both containers are cleared first, so calling this again after a refresh rebuilds every
        // row instead of appending duplicates.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
        for (int i = 0; i < primaryPermissions.size(); i++) {
            topContainer.addView(createPermissionView(primaryPermissions.get(i)));
        }
        for (int i = 0; i < secondaryPermissions.size(); i++) {
            // The code 3 entry is hidden from the bottom list only when it is granted and the
            // config key "key_clock_notifi_premission" is stored as true; in every other case it
            // is shown.
            if (secondaryPermissions.get(i).permissionCode == 3
                && secondaryPermissions.get(i).checked
                && ConfigMng.getInstance().loadBooleanKey("key_clock_notifi_premission", false)) {
                continue;
            }
            bottomContainer.addView(createPermissionView(secondaryPermissions.get(i)));
        }
    }

    private View createPermissionView(final PermissionLocalInfo info) {
        // Each row is a fresh inflate with its PermissionLocalInfo stored as the view tag.
        LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.item_permission_setting, null);
        itemView.setTag(info);
        ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        RelativeLayout rlCheck = itemView.findViewById(R.id.rl_check);
        AppCompatImageView ivCheck = itemView.findViewById(R.id.iv_check);
        // Code 1 rows always show the back-arrow image on the c5 background whatever their state;
        // only the icon background follows the checked flag.
        if (info.permissionCode == 1) {
            ivCheck.setImageResource(R.drawable.ic_clock_titlebar_back_1);
            rlCheck.setBackgroundResource(R.drawable.bg_oval_c5_round_12dp);
            if (info.checked) {
                ivIcon.setBackgroundResource(R.drawable.bg_oval_c4_1_round_20dp);
            } else {
                ivIcon.setBackgroundResource(R.drawable.bg_oval_c3_round_20dp);
            }
        } else {
            // All other rows show a tick, on the c7 background when checked and the c5 background
            // when not.
            ivCheck.setImageResource(R.drawable.ic_clock_titlebar_tick);
            if (info.checked) {
                ivIcon.setBackgroundResource(R.drawable.bg_oval_c4_1_round_20dp);
                rlCheck.setBackgroundResource(R.drawable.bg_oval_c7_round_12dp);
            } else {
                ivIcon.setBackgroundResource(R.drawable.bg_oval_c3_round_20dp);
                rlCheck.setBackgroundResource(R.drawable.bg_oval_c5_round_12dp);
            }
        }

        ivIcon.setImageResource(info.icon);

        tvTitle.setText(info.title);
        itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An unchecked row starts the enable flow; a checked row goes to
                    // handleGrantedPermission instead.
                    if (!info.checked) {
                        enablePermission(info);
                        resumeCheck = false;
                        // Waits 300 ms and then calls scheduleCheck, which adds 1000 ms, so the
                        // first poll runs about 1.3 s after the tap. Example: tap at 0, guide at
                        // 500 ms, first check at about 1300 ms, then once a second until granted.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scheduleCheck();
                            }
                        }, 300);
                        return;
                    }
                    handleGrantedPermission(info);
                }
        });
        return itemView;
    }


    @TargetApi(23)
    private void openBatterySettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // The battery page is only launched when an activity resolves for the action, so devices
        // without it see nothing and batteryRequested stays false.
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(intent);
            batteryRequested = true;
        }
    }

    /**
     * 打开辅助功能设置页面
     */
    private void openAccessibilitySettings() {
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }


    /**
     * 打开通知权限设置页面
     */
    private void openNotificationSettings() {
        try {
            Intent localIntent = new Intent();
            // The settings page is started in a new task; request code 1001 is passed in every
            // branch.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android 8.0 and later take the package through Settings.EXTRA_APP_PACKAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivityForResult(localIntent, 1001);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", getPackageName());
                localIntent.putExtra("app_uid", getApplicationInfo().uid);
                startActivityForResult(localIntent, 1001);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(localIntent, 1001);
            } else {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(localIntent, 1001);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(" pushPermission 有问题");
        }
    }

    private void removePendingCheck() {
        // Removes any pending permissionChecker post, which stops the poll loop.
        mHandler.removeCallbacks(permissionChecker);
    }

    private void clearBatteryRequested() {
        if (batteryRequested) {
            batteryRequested = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private boolean resumeCheck;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing happens only when at least one list has more than one entry.
        if (primaryPermissions.size() > 1 || secondaryPermissions.size() > 1) {
            // Returning to the screen cancels the running poll; the live states are reread below
            // instead.
            removePendingCheck();
            // A waiting auto-start request cannot be read back on every system, so the user is
            // asked whether it was enabled, and the answer is stored as the auto-start status.
            if (autoStartPending) {
                final ConfirmDialog dialog = ConfirmDialog.showPermissionConfirm(this);
                dialog.updateContent("", String.format(getResources().getString(R.string.permission_txt_on) , getResources().getString(R.string.permission_txt_launch)),
                    getResources().getString(R.string.index_btn_enabled),
                    getResources().getString(R.string.index_btn_disabled));
                dialog.listener = new ConfirmDialog.ExitListener() {
                    @Override
                    public void confirm() {
                        IggAgent.getInstance().onEvent(new TagClick("permission_launch_success"));
                        autoStartPending = false;
                        ConfigMng.setAutoStartPermissionStatus(true);
                        // Commits synchronously so the stored status is in place before the
                        // refresh that follows reads the permission states.
                        ConfigMng.getInstance().commitSync();
                        refreshPermissionStates();
                        rebuildPermissionViews();
                    }

                    @Override
                    public void cancel() {
                        IggAgent.getInstance().onEvent(new TagClick("permission_launch_disable"));
                        autoStartPending = false;
                        ConfigMng.setAutoStartPermissionStatus(false);
                        ConfigMng.getInstance().commitSync();
                        refreshPermissionStates();
                        rebuildPermissionViews();
                    }
                };
            } else {
                clearBatteryRequested();
            }
            // Runs at once, even while the dialog is still open; the dialog callbacks refresh and
            // redraw again after the user answers.
            refreshPermissionStates();
            rebuildPermissionViews();
        }
    }

    @Override
    public void onDestroy() {
        // Posts the guide-refresh event on EventBus only when the last refresh found every entry
        // granted.
        if(allPermissionsGranted){
            ClockContentEvent event = new ClockContentEvent();
            event.operType = ClockContentEvent.OPER_RF_GUIDE;
            EventBus.getDefault().post(event);
        }
        super.onDestroy();
        // Drops the pending poll so the runnable does not fire after the activity is gone.
        removePendingCheck();
    }

    private void enablePermission(final PermissionLocalInfo info) {
        // Stored before the switch so the poll started by the row's click handler tests this code.
        currentPermissionCode = info.permissionCode;
        switch (info.permissionCode) {
            case 4:
                IggAgent.getInstance().onEvent(new TagClick("permission_popup_enable"));
                NotificationPermissionUtil.openSettings(PermissionActivity.this);
                ToastUtil.show(R.string.permission_txt_popup1);
                break;
            case 2:
                IggAgent.getInstance().onEvent(new TagClick("permission_lockscreen_enable"));
                NotificationPermissionUtil.openSettings(PermissionActivity.this);
                // The guide screen is started after retryDelay so that it opens over the settings
                // page just launched; each case passes its own guide number.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideUsageActivity.start(PermissionActivity.this, 2);
                    }
                }, retryDelay);
                break;
            case 7:
                IggAgent.getInstance().onEvent(new TagClick("permission_app_enable"));
                PermissionSettingsHelper.requestOverlayPermission(PermissionActivity.this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideUsageActivity.start(PermissionActivity.this, 1);
                    }
                }, retryDelay);
                break;
            case 1:
                IggAgent.getInstance().onEvent(new TagClick("permission_launch_enable"));
                // The vendor auto-start page is opened, but its state cannot be read on every
                // system; the flag makes onResume ask the user whether auto-start was enabled.
                autoStartPending = true;
                PermissionUtil.openAutoStartSettings(PermissionActivity.this, false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideUsageActivity.start(PermissionActivity.this, 3);
                    }
                }, retryDelay);
                break;
            case 3:
                IggAgent.getInstance().onEvent(new TagClick("permission_notification_enable"));
                notificationRequested = true;
                // notificationRequested is set before the page opens so onPermissionsChecked later
                // finishes this instance.
                openNotificationSettings();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideUsageActivity.start(PermissionActivity.this, 5);
                    }
                }, retryDelay);
                break;
            case 5:
                IggAgent.getInstance().onEvent(new TagClick("permission_battery_enable"));
                openBatterySettings();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideUsageActivity.start(PermissionActivity.this, 6);
                    }
                }, retryDelay);
                break;
            case 6:
                IggAgent.getInstance().onEvent(new TagClick("permission_consumption_enable"));
                openAccessibilitySettings();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideUsageActivity.start(PermissionActivity.this, 4);
                    }
                }, retryDelay);
                break;
            default:
                break;
        }
    }

    private void scheduleCheck() {
        // Removing first keeps at most one checker post queued, however many times rows are
        // tapped.
        mHandler.removeCallbacks(permissionChecker);
        mHandler.postDelayed(permissionChecker, 1000);
    }

    private void handleGrantedPermission(final PermissionLocalInfo info) {
        // Only code 1 reaches the switch: it reopens the vendor auto-start page and re-arms the
        // confirmation; every other case is unreachable here.
        if (info.permissionCode == 1) {
            switch (info.permissionCode) {
                case 4:
                    NotificationPermissionUtil.openSettings(PermissionActivity.this);
                    break;
                case 2:
                    NotificationPermissionUtil.openSettings(PermissionActivity.this);
                    break;
                case 7:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (RomUtils.isMIUI()) {
                            NotificationPermissionUtil.openSettings(PermissionActivity.this);
                        } else if (RomUtils.isFlyme()) {
                            MeizuOverlayChecker.requestOverlayPermission(PermissionActivity.this);
                        } else if (RomUtils.isSamsung()) {
                            AppSettingsUtil.openAppSettings(PermissionActivity.this);
                        } else if (RomUtils.isQiku()) {
                            QikuOverlayChecker.requestOverlayPermission(PermissionActivity.this);
                        }
                    }
                    PermissionSettingsHelper.openOverlaySettings(PermissionActivity.this, true);
                    break;
                case 1:
                    autoStartPending = true;
                    PermissionUtil.openAutoStartSettings(PermissionActivity.this, false);
                    break;
                case 3:
                    openNotificationSettings();
                    break;
                case 5:
                    openBatterySettings();
                    break;
                case 6:
                    openAccessibilitySettings();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 每秒轮询当前申请的权限是否已开启
     */
    private Runnable permissionChecker = new Runnable() {
        @Override
        public void run() {
            Logger.debug("permission run");
            // Removes itself before deciding, so each branch below either posts exactly one new
            // check 1000 ms later or, once granted, ends the loop; a code with no branch ends it
            // without result.
            mHandler.removeCallbacks(permissionChecker);
            boolean isAccess = false;
            if (currentPermissionCode == 4) {
                if (NotificationPermissionUtil.getBackgroundPopupStatus(PermissionActivity.this) == 1) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_popup_success"));
                    isAccess = true;
                } else {
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            } else if (currentPermissionCode == 1) {
                // On systems matched by the RomUtils check, the state is read directly and a value
                // of 1 counts as granted; elsewhere it counts as granted only while a request is
                // pending and the user confirmed it.
                boolean unlockchecked = false;
                boolean needAutoLock = RomUtils.isMIUI();
                if (needAutoLock) {
                    unlockchecked = NotificationPermissionUtil.getAutoStartStatus(PermissionActivity.this) == 1;
                }
                if (unlockchecked || (autoStartPending && ConfigMng.getAutoStartPermissionStatus() && !needAutoLock)) {
                    isAccess = true;
                } else {
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            } else if (currentPermissionCode == 5) {
                // Granted once PermissionHelper reports battery optimization ignored;
                // batteryRequested is then cleared.
                if (!PermissionHelper.isBatteryIgnored(PermissionActivity.this)) {
                    mHandler.postDelayed(permissionChecker, 1000);
                } else {
                    IggAgent.getInstance().onEvent(new TagClick("permission_battery_success"));
                    isAccess = true;
                    clearBatteryRequested();
                }
            } else if (currentPermissionCode == 3) {
                if (!PermissionHelper.isNotificationEnabled(PermissionActivity.this)) {
                    mHandler.postDelayed(permissionChecker, 1000);
                } else {
                    IggAgent.getInstance().onEvent(new TagClick("permission_notification_success"));
                    // After notifications are granted, the tool notification is shown only if the
                    // menu notification setting is on and "key_remote_crash" is false; a failure
                    // to show it does not stop the grant.
                    if (ConfigMng.getMenuNotificationStatus() && !SharePreferenceUtils.getBooleanPreference(PermissionActivity.this, "key_remote_crash", false)) {
                        try {
                            NotificationHelper.showToolNotification(PermissionActivity.this);
                        } catch (Exception e) {
                            // 通知展示失败时忽略
                        }
                    }
                    isAccess = true;
                }
            } else if (currentPermissionCode == 7) {
                if (!PermissionSettingsHelper.canDrawOverlays(PermissionActivity.this)) {
                    mHandler.postDelayed(permissionChecker, 1000);
                } else {
                    IggAgent.getInstance().onEvent(new TagClick("permission_app_success"));
                    // On overlay grant the floating window is shown right away.
                    ClockHelper.showFloatWindow(PermissionActivity.this);
                    isAccess = true;
                }
            } else if (currentPermissionCode == 6) {
                if (!ServiceUtil.isServiceRunning(ClockAccessibilityService.class.getName(), PermissionActivity.this)) {
                    mHandler.postDelayed(permissionChecker, 1000);
                } else {
                    IggAgent.getInstance().onEvent(new TagClick("permission_consumption_success"));
                    isAccess = true;
                }
            } else if (currentPermissionCode == 2) {
                // Lock-screen access counts as granted only when the status reads exactly 1.
                if (NotificationPermissionUtil.getLockScreenStatus(PermissionActivity.this) != 1) {
                    mHandler.postDelayed(permissionChecker, 1000);
                } else {
                    IggAgent.getInstance().onEvent(new TagClick("permission_lockscreen_success"));
                    isAccess = true;
                }
            }

            // Marks the row granted in memory and hands over to onPermissionsChecked; the next
            // refreshPermissionStates pass rereads the real state.
            if(isAccess){
                markPermissionChecked(currentPermissionCode, true);
                Logger.debug("permission isAccess");
                onPermissionsChecked();
            }
        }
    };

    /**
     * 标记权限状态
     */
    private void markPermissionChecked(int permissionCode, boolean isEnabled) {
        // The same code can be in both lists, so both are scanned and every matching entry is set
        // to checked true.
        for (PermissionLocalInfo info : primaryPermissions) {
            if (info.permissionCode == permissionCode) {
                info.checked = true;
            }
        }
        for (PermissionLocalInfo info : secondaryPermissions) {
            if (info.permissionCode == permissionCode) {
                info.checked = true;
            }
        }
    }

    private void onPermissionsChecked() {
        Logger.debug("permission !isAutoRequest");
        // When an auto-start or notification request is open, this instance is finished and
        // notificationRequested is reset; in every case a new instance is then started, which
        // redraws the list through its own onResume.
        if (autoStartPending || notificationRequested) {
            this.finish();
            notificationRequested = false;
        }
        PermissionActivity.start(PermissionActivity.this);
    }

}

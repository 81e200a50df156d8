/*
 * Guides the user to enable auto-start. The button opens the system auto-start settings, shows
 * GuideUsageActivity type 3 over them after 500 ms, and after 300 ms sets the static
 * waitingForSettings flag and starts a once-per-second poller. The poller finishes and relaunches
 * this activity once it sees the permission, or, on devices without an auto-start check, once the
 * stored status is true while waiting. On resume while waiting, polling stops and a ConfirmDialog
 * asks whether the permission was enabled; the answer is saved through ConfigMng. The back key is
 * swallowed.
 */
package com.syvitia.android.clock.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.guide.GuideUsageActivity;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.util.permission.overlay.rom.NotificationPermissionUtil;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

public class AutoStartPermissionActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "AutoStartPermissionActivity";
    /**
     * The flag is static so it survives the finish-and-relaunch done by the poller. The new
     * instance's onResume then sees it still true and shows the confirm dialog.
     */
    static boolean waitingForSettings = false;
    /**
     * Main-looper handler that carries the poller; every path that stops waiting removes
     * permissionChecker from it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AutoStartPermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean hasTranslucentStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_autostart_guide);
        findViewById(R.id.tv_go_setting).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(permissionChecker);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first, so the dialog appears only once per trip to settings even if
        // onResume runs again.
        if (waitingForSettings) {
            waitingForSettings = false;
            mHandler.removeCallbacks(permissionChecker);

            // Inserts the permission_txt_launch text into the placeholder of permission_txt_on.
            String content = String.format(getResources().getString(R.string.permission_txt_on), getResources().getString(R.string.permission_txt_launch));

            ConfirmDialog dialog = ConfirmDialog.showPermissionConfirm(this);
            dialog.updateContent("",
                    content,
                    getResources().getString(R.string.index_btn_enabled),
                    getResources().getString(R.string.index_btn_disabled));

            dialog.listener = new ConfirmDialog.ExitListener() {
                @Override
                public void confirm() {

                    IggAgent.getInstance().onEvent(new TagClick("permission_launch_screen_success"));
                    waitingForSettings = false;
                    // The status is written with commitSync before finishing, so the stored value
                    // is in place before the page closes.
                    ConfigMng.setAutoStartPermissionStatus(true);
                    ConfigMng.getInstance().commitSync();
                    mHandler.removeCallbacks(permissionChecker);
                    finish();
                }

                @Override
                public void cancel() {
                    // Cancel records false and keeps the page open; polling stays stopped until
                    // the button is tapped again.
                    waitingForSettings = false;
                    ConfigMng.setAutoStartPermissionStatus(false);
                    ConfigMng.getInstance().commitSync();
                    mHandler.removeCallbacks(permissionChecker);
                }
            };

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_go_setting) {
            IggAgent.getInstance().onEvent(new TagClick("permission_launch_screen_setting"));
            // Two handlers on the calling thread: the flag and polling start at 300 ms, before the
            // guide overlay appears at 500 ms.
            PermissionUtil.openAutoStartSettings(AutoStartPermissionActivity.this, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideUsageActivity.start(AutoStartPermissionActivity.this, 3);
                }
            }, 500);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitingForSettings = true;
                    // Removing before posting means repeated taps still leave only one poll chain.
                    mHandler.removeCallbacks(permissionChecker);
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            }, 300);
        }
    }

    Runnable permissionChecker = new Runnable() {
        @Override
        public void run() {
            Logger.debug("permission run");
            // Drops any duplicate pending run. A new run is posted only when the check fails, so
            // checks repeat once per second until success.
            mHandler.removeCallbacks(permissionChecker);
            // Only a state value of 1 on devices that support the auto-start check counts as
            // granted.
            boolean isGetNotificationPermission = (RomUtils.isMIUI() && (1 == NotificationPermissionUtil.getAutoStartStatus(AutoStartPermissionActivity.this)));
            // On devices without the check, success can come only from the stored status while
            // waiting is still set.
            if (isGetNotificationPermission || (waitingForSettings && ConfigMng.getAutoStartPermissionStatus() && !RomUtils.isMIUI())) {
                isGetNotificationPermission = true;
            } else {
                isGetNotificationPermission = false;
                mHandler.postDelayed(permissionChecker, 1000);
            }
            // 权限已开启时关闭并重新打开本页
            if (isGetNotificationPermission) {
                // Finishing and then starting again brings this page back in front of the settings
                // screen.
                finish();
                AutoStartPermissionActivity.start(AutoStartPermissionActivity.this);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed on key down, so it never closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

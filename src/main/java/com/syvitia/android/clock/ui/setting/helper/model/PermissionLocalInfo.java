/*
 * Holds one permission row for the settings screens: a code, an icon, a localized title, a
 * description and a checked flag. Each static factory fills one row with its code, drawable and a
 * title string read through the ClockCore application context, leaving checked false and desc
 * empty. That means the factories need ClockCore's context to be available. The code drives
 * PermissionHelper.checkPermission and is also the sole basis of equality and hashing.
 */
package com.syvitia.android.clock.ui.setting.helper.model;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.ClockCore;

import java.io.Serializable;

public class PermissionLocalInfo implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Every factory starts this at false; nothing in this class changes it.
     */
    public boolean checked;
    public String desc;
    public int icon;
    /**
     * Codes in use: 1 auto-start, 2 lock screen, 3 notification, 4 background pop-up, 5 battery
     * exemption, 6 save mode, 7 overlay.
     */
    public int permissionCode;
    public String title;

    /**
     * Code 4; PermissionHelper treats it as granted when the background pop-up status equals 1.
     */
    public static PermissionLocalInfo createBgPopUp() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 4;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_pop_ups;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_popup);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Code 2, granted when the lock-screen status equals 1; getFullPermissionList adds it on every
     * ROM.
     */
    public static PermissionLocalInfo createMiuiLockScreenInfo() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 2;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_lock;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_lockscreen);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Code 3, checked through PermissionHelper.isNotificationEnabled.
     */
    public static PermissionLocalInfo createNotificationInfo() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 3;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_notice;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_notification3);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Code 7, granted when the app can draw overlays.
     */
    public static PermissionLocalInfo createFloatInfo() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 7;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_top;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_app);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Code 1; getOptimizeList adds it only when the auto-start settings call returns true.
     */
    public static PermissionLocalInfo createAutoStartInfo() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 1;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_automatic;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_launch);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Code 5; getOptimizeList adds it only from API 23.
     */
    public static PermissionLocalInfo createBatteryIgnoreInfo() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 5;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_battery;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_battery);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Code 6, granted while the accessibility service is running.
     */
    public static PermissionLocalInfo createSaveModeInfo() {
        PermissionLocalInfo permissionLocalInfo = new PermissionLocalInfo();
        permissionLocalInfo.permissionCode = 6;
        permissionLocalInfo.checked = false;
        permissionLocalInfo.icon = R.drawable.ic_clock_notice_power;
        permissionLocalInfo.title = ClockCore.getInstance().getAppContext().getString(R.string.permission_txt_consumption);
        permissionLocalInfo.desc = "";
        return permissionLocalInfo;
    }

    /**
     * Equality rests only on permissionCode, so two rows with the same code but different titles
     * or checked flags are equal. List lookups such as contains or indexOf therefore match by code
     * alone.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionLocalInfo) || ((PermissionLocalInfo) obj).permissionCode != this.permissionCode) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return permissionCode;
    }
}

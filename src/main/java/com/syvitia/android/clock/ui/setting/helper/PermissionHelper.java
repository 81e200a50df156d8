/*
 * Builds the lists of permission items shown by the settings screens and checks whether each one
 * is granted. Each list holds PermissionLocalInfo items whose permissionCode selects a branch in
 * checkPermission. That method maps codes 1 to 7 onto a ROM, system-service or config check, and
 * isGranted is a thin entry point for one item. The notification and battery checks branch on the
 * API level.
 */
package com.syvitia.android.clock.ui.setting.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.syvitia.android.clock.service.ClockAccessibilityService;
import com.syvitia.android.clock.ui.setting.helper.model.PermissionLocalInfo;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.util.ServiceUtil;
import com.syvitia.app.framework.util.permission.overlay.PermissionSettingsHelper;
import com.syvitia.app.framework.util.permission.overlay.rom.NotificationPermissionUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.Logger;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
    /**
     * Four items in display order: background pop-up, overlay, lock screen and notification.
     */
    public static List<PermissionLocalInfo> getFullPermissionList() {
        ArrayList<PermissionLocalInfo> arrayList = new ArrayList<>();
        arrayList.add(PermissionLocalInfo.createBgPopUp());
        arrayList.add(PermissionLocalInfo.createFloatInfo());
        arrayList.add(PermissionLocalInfo.createMiuiLockScreenInfo());
        arrayList.add(PermissionLocalInfo.createNotificationInfo());
        return arrayList;
    }

    /**
     * Only notification and overlay, in that order.
     */
    public static List<PermissionLocalInfo> getBasicPermissionList() {
        ArrayList<PermissionLocalInfo> arrayList = new ArrayList<>();
        arrayList.add(PermissionLocalInfo.createNotificationInfo());
        arrayList.add(PermissionLocalInfo.createFloatInfo());
        return arrayList;
    }

    /**
     * Auto-start is listed only when PermissionUtil.openAutoStartSettings, called with true as its
     * second argument, returns true for the app context. Battery-optimization exemption is listed
     * only from API 23 (M), and save mode is always listed.
     */
    public static List<PermissionLocalInfo> getOptimizeList() {
        ArrayList<PermissionLocalInfo> arrayList = new ArrayList<>();
        if (PermissionUtil.openAutoStartSettings(ClockCore.getInstance().getAppContext(), true)) {
            arrayList.add(PermissionLocalInfo.createAutoStartInfo());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            arrayList.add(PermissionLocalInfo.createBatteryIgnoreInfo());
        }
        arrayList.add(PermissionLocalInfo.createSaveModeInfo());
        return arrayList;
    }

    public static boolean isGranted(Context context, PermissionLocalInfo permissionLocalInfo) {
        return checkPermission(context, permissionLocalInfo.permissionCode);
    }

    /**
     * Codes match the PermissionLocalInfo factories; any code outside 1 to 7 counts as not
     * granted.
     */
    public static boolean checkPermission(Context context, int i) {
        boolean granted = true;
        switch (i) {
            case 1:
                // Auto-start counts as granted when the MIUI auto-start status is 1 on a MIUI ROM,
                // or when the stored config flag is true; for example, a non-MIUI device with the
                // flag false gives false.
                if ((!RomUtils.isMIUI() || NotificationPermissionUtil.getAutoStartStatus(context) != 1) && !ConfigMng.getAutoStartPermissionStatus()) {
                    granted = false;
                }
                return granted;
            case 2:
                return NotificationPermissionUtil.getLockScreenStatus(context) == 1;
            case 3:
                return isNotificationEnabled(context);
            case 4:
                return NotificationPermissionUtil.getBackgroundPopupStatus(context) == 1;
            case 5:
                return isBatteryIgnored(context);
            case 6:
                // Code 6 checks whether ClockAccessibilityService is currently running, matched by
                // its class name.
                return ServiceUtil.isServiceRunning(ClockAccessibilityService.class.getName(), context);
            case 7:
                return PermissionSettingsHelper.canDrawOverlays(context);
            default:
                return false;
        }
    }

    public static boolean isBatteryIgnored(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return true;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Before API 19 (KITKAT), the secure setting that lists enabled notification listeners is
        // searched for this package name as a plain substring; a null setting gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String string = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (string != null) {
                boolean contains = string.contains(context.getPackageName());
                Logger.debug("\u68c0\u6d4b\u901a\u77e5\u4f7f\u7528\u6743\u9650==" + contains);
                return contains;
            }
            Logger.debug("\u68c0\u6d4b\u901a\u77e5\u4f7f\u7528\u6743\u9650==flat null");
            return false;
        }
        return isNotificationEnabledCompat(context);
    }

    @TargetApi(19)
    private static boolean isNotificationEnabledCompat(Context context) {
        // From API 26 (O), an importance of 0 counts as disabled and any other value as enabled;
        // API 19 to 25 uses areNotificationsEnabled instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (NotificationManagerCompat.from(context).getImportance() != 0) {
                return true;
            }
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

package com.syvitia.app.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The vendor auto-start settings page: the first of the known pages that this device resolves.
 */
public final class PermissionUtil {

    private static final ComponentName[] AUTO_START_PAGES = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"),
            new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")
    };

    /**
     * With checkOnly true only tells whether the device has such a page; otherwise also opens it.
     * Returns false when no known page resolves.
     */
    public static boolean openAutoStartSettings(Context context, boolean checkOnly) {
        for (ComponentName page : AUTO_START_PAGES) {
            Intent intent = new Intent().setComponent(page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                if (!checkOnly) {
                    context.startActivity(intent);
                }
                return true;
            }
        }
        return false;
    }
}

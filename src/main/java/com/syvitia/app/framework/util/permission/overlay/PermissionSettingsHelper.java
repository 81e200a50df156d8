/*
 * Checks and requests the permission to draw over other apps, choosing a path by API level and by
 * the vendor ROM that RomUtils reports. Below API 23, the MIUI, Flyme, Samsung and Qiku ROMs use
 * vendor-specific checks and settings screens. Otherwise the check falls back to
 * Settings.canDrawOverlays, and the request opens the system overlay settings page for this
 * package.
 */
package com.syvitia.app.framework.util.permission.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.util.permission.overlay.rom.MeizuOverlayChecker;
import com.syvitia.app.framework.util.permission.overlay.rom.NotificationPermissionUtil;
import com.syvitia.app.framework.util.permission.overlay.rom.QikuOverlayChecker;

import java.util.List;

public final class PermissionSettingsHelper {


    public static boolean canDrawOverlays(Context context) {
        boolean result = true;
        // Below API 23, each listed ROM delegates to NotificationPermissionUtil. Any other ROM
        // takes the compat path, which returns true at that API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isMIUI()) {
                result = NotificationPermissionUtil.canDrawOverlays(context);
            } else if (RomUtils.isFlyme()) {
                result = NotificationPermissionUtil.canDrawOverlays(context);
            } else if (RomUtils.isSamsung()) {
                result = NotificationPermissionUtil.canDrawOverlays(context);
            } else if (RomUtils.isQiku()) {
                result = NotificationPermissionUtil.canDrawOverlays(context);
            } else {
                result = canDrawOverlaysCompat(context);
            }
        } else {
            result = canDrawOverlaysCompat(context);
        }
        return result;

    }

    private static boolean canDrawOverlaysCompat(Context context) {
        boolean result = true;
        // Flyme is tested before the API level, so it uses the vendor check on every version.
        if (RomUtils.isFlyme()) {
            result = NotificationPermissionUtil.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    public static void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isMIUI()) {
                NotificationPermissionUtil.openSettings(context);
            } else if (RomUtils.isFlyme()) {
                MeizuOverlayChecker.requestOverlayPermission(context);
            } else if (RomUtils.isSamsung()) {
                AppSettingsUtil.openAppSettings(context);
            } else if (RomUtils.isQiku()) {
                QikuOverlayChecker.requestOverlayPermission(context);
            }
        }
        // Runs after the vendor request on every path. On Flyme below API 23 it calls
        // MeizuOverlayChecker a second time, and on other ROMs below API 23 it does nothing.
        openOverlaySettings(context, false);
    }

    public static void openOverlaySettings(Context context, boolean forceShow) {
        if (RomUtils.isFlyme()) {
            MeizuOverlayChecker.requestOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // forceShow opens the page even when the permission is already held.
            if (!Settings.canDrawOverlays(context) || forceShow) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // The activity starts only if some activity resolves the intent, so a device
                // without this settings page does not throw ActivityNotFoundException.
                List<ResolveInfo> rs = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (rs != null && rs.size() > 0) {
                    context.startActivity(intent);
                }
            }
        }
    }
}

/*
 * Opens the system Settings$OverlaySettingsActivity by explicit class name; the new-task flag lets
 * callers start it from a non-activity context such as the application context.
 */
package com.syvitia.app.framework.util.permission.overlay.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The Qiku (Qihoo 360) floating window settings page.
 */
public final class QikuOverlayChecker {

    public static void requestOverlayPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.syvitia.app.framework.util.permission.overlay.rom;

import android.content.Context;
import android.content.Intent;

/**
 * The Flyme (Meizu) app permission page, where drawing over other apps is switched on.
 */
public final class MeizuOverlayChecker {

    public static void requestOverlayPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

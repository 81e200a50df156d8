/*
 * Opens MainHomeActivity from any Context; NEW_TASK allows a non-activity context, and CLEAR_TOP
 * with SINGLE_TOP reuses a running instance instead of stacking a new one.
 */
package com.syvitia.android.clock.ui.main;

import android.content.Context;
import android.content.Intent;

public final class MainActivityLauncher {
    public static void start(Context context) {
        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}

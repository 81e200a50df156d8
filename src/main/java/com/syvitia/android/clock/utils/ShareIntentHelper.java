package com.syvitia.android.clock.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands text to other apps through the system share sheet.
 */
public final class ShareIntentHelper {

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

package com.syvitia.app.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through the application context set at start-up.
 */
public final class ToastUtil {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}

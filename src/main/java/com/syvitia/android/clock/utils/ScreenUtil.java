package com.syvitia.android.clock.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Heights of the system bars, read from the framework's dimensions (0 when a bar has none).
 */
public final class ScreenUtil {

    public static int getStatusBarHeight() {
        return getSystemDimension(Resources.getSystem(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity.getResources(), "navigation_bar_height");
    }

    private static int getSystemDimension(Resources resources, String name) {
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}

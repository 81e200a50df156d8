package com.syvitia.device;

import android.content.res.Resources;

/**
 * Density and screen-size helpers on the system display metrics, so no Context is needed.
 */
public final class DimensionUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

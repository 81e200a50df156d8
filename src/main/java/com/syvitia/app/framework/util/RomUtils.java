package com.syvitia.app.framework.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the vendor ROM and the device kind, for the status bar calls and the vendor permission
 * pages.
 */
public final class RomUtils {

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isSamsung() {
        return isManufacturer("samsung");
    }

    /**
     * Qiku is the Qihoo 360 phone maker.
     */
    public static boolean isQiku() {
        return isManufacturer("qiku") || isManufacturer("360");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    /**
     * A screen of the large size class or bigger.
     */
    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isManufacturer(String name) {
        return Build.MANUFACTURER.toLowerCase().contains(name);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}

package com.syvitia.app.common;

/**
 * Process-wide flags shared by the screens.
 */
public final class AppCommonState {
    /** A launch is still being handled by the home screen. */
    public static boolean pendingLaunch;
    /** The theme was changed in the settings, so screens shown again are recreated. */
    public static boolean themeChanged;
}

/*
 * Colours the status bar of an Activity's window and switches its icons between dark and light.
 * setStatusBarTheme is the public entry: it always sets the background colour first, and only when
 * dark is true does it then darken the icons, so passing false leaves the icon state as it was.
 * The background and icon changes each branch on API level. The icon changes also branch on MIUI
 * or Flyme, which are handled by reflecting on vendor-only fields and methods that may be absent
 * on other builds.
 */
package com.syvitia.app.framework.util.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.syvitia.app.framework.util.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {

    /**
     * On API 21+ the colour is set on the window directly. API 19–20 gets a tint view from
     * SystemBarTintManager, which is made visible and given resId as its background. Below API 19 nothing
     * changes.
     */
    private static void setStatusBarBackground(Activity activity, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getColor resolves resId to an ARGB value, so resId must name a colour resource.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(resId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A translucent status bar lets content draw beneath it, which is where the
                // SystemBarTintManager tint view sits.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            // Both tint calls depend on the status bar being available. When it is not, the view
            // is neither shown nor given the resource.
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(resId);
        }
    }

    public static void setStatusBarTheme(Activity context, boolean dark, int colorId) {
        if (dark) {
            setStatusBarBackground(context, colorId);
            // From here, setStatusBarIconDark is only ever called with true.
            setStatusBarIconDark(context, dark);
        } else {
            setStatusBarBackground(context, colorId);
        }
    }

    /**
     * RomUtils.isMIUI and isFlyme devices go through reflection first. Other devices need API 23
     * for SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Below API 19 nothing happens.
     */
    private static void setStatusBarIconDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (RomUtils.isMIUI()) {
                setMiuiDarkIcon(activity, dark);
            } else if (RomUtils.isFlyme()) {
                setMeizuDarkIcon(activity, dark);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // This replaces all visibility bits with the light status bar flag rather than adding it, so other
                    // bits set earlier are dropped.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // This clears only that bit and keeps the rest.
                    activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * Sets or clears the bit named by MEIZU_FLAG_DARK_STATUS_BAR_ICON inside the meizuFlags field
     * of the window's layout params, then reapplies the params. Returns false if the window is
     * null or if either field is missing or inaccessible, since every reflection exception is
     * swallowed. setStatusBarIconDark ignores the return value.
     */
    private static boolean setMeizuDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static constant, so getInt takes null, while meizuFlags belongs to
                // each instance and is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing lp has no effect until setAttributes pushes it back to the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;

    }

    /**
     * Calls the MIUI-only setExtraFlags(value, mask) with EXTRA_FLAG_STATUS_BAR_DARK_MODE as the
     * mask, so only that bit changes: a value equal to the mask sets it, and 0 clears it. On API
     * 23 and above it also applies the standard light-status-bar flag, and a failure in that step
     * is ignored. Returns false when the MIUI class, field or method is absent.
     */
    private static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Set before the standard-flag step, so an exception in that step still leaves the
                // result true.
                result = true;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                } catch (Exception ex) {

                }
            } catch (Exception ex) {
                result = false;
            }
        }
        return result;
    }
}

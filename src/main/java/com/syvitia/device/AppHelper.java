package com.syvitia.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package and process information of the running app.
 */
public final class AppHelper {

    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** "" when the package can't be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The name of the process this code runs in, or null when it isn't listed. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}

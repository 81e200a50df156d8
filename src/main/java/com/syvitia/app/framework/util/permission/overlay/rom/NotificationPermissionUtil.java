package com.syvitia.app.framework.util.permission.overlay.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Reads this app's AppOps states, the MIUI ones and the draw-over-apps one, and opens the MIUI
 * permission editor. A status of 1 means allowed.
 */
public final class NotificationPermissionUtil {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    private static final int OP_AUTO_START = 10008;
    private static final int OP_SHOW_WHEN_LOCKED = 10020;
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean canDrawOverlays(Context context) {
        return checkOp(context, OP_SYSTEM_ALERT_WINDOW) == 1;
    }

    public static int getAutoStartStatus(Context context) {
        return checkOp(context, OP_AUTO_START);
    }

    public static int getLockScreenStatus(Context context) {
        return checkOp(context, OP_SHOW_WHEN_LOCKED);
    }

    public static int getBackgroundPopupStatus(Context context) {
        return checkOp(context, OP_BACKGROUND_START_ACTIVITY);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * checkOpNoThrow(int, int, String) is hidden, so it is called by reflection; a failed call
     * reads as not allowed.
     */
    private static int checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            int mode = (Integer) AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}

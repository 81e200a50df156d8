/*
 * Opens the main home screen at a given tab, except while an alarm ringing screen is on the stack
 * and the user is on it or on one of its unlock task screens. The launch goes through a
 * PendingIntent built from the application context, so callers need no Activity.
 */
package com.syvitia.android.clock.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;
import com.syvitia.android.clock.ui.clock.RemindDialogClockActivity;
import com.syvitia.android.clock.ui.clock.TaskMathUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskPasswordUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskPhotoGraphActivity;
import com.syvitia.android.clock.ui.clock.TaskPhotoUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskQrCodeScannerActivity;
import com.syvitia.android.clock.ui.clock.TaskQrCodeUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskShakeUnLockActivity;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.clock.core.ClockCore;

public final class MainNavigator {

    public static void openMainHome(Context context, int fragmentIndex) {
        // The status bar is collapsed even when the method then returns without navigating.
        NotificationHelper.collapseStatusBar(context);
        // Blocking applies only while a RemindClockActivity or RemindDialogClockActivity exists;
        // with one present but another screen on top, navigation still happens.
        if (ActivityStackUtil.getInstance().isActivityExist(RemindClockActivity.class) || ActivityStackUtil.getInstance().isActivityExist(RemindDialogClockActivity.class)) {
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskShakeUnLockActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskQrCodeUnLockActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskPhotoUnLockActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskPasswordUnLockActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskMathUnLockActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskPhotoGraphActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof TaskQrCodeScannerActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof RemindClockActivity) {
                return;
            }
            if (ActivityStackUtil.getInstance().getTopActivity() instanceof RemindDialogClockActivity) {
                return;
            }
        }

        Intent intent = new Intent(ClockCore.getInstance().getAppContext(), MainHomeActivity.class);
        intent.putExtra("intent_jump_to_type", fragmentIndex);
        // fragmentIndex doubles as the request code, so each tab gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extra when one for that tab already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(ClockCore.getInstance().getAppContext(), fragmentIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // A cancelled PendingIntent is ignored, so the call then does nothing.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }
}

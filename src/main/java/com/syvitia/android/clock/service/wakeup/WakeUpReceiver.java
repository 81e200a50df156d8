/*
 * Broadcast receivers that restart the keep-alive worker. The main receiver treats the cancel
 * action as a request to cancel the watchdog alarm and stops there. Any other broadcast, including
 * one with a null intent, binds the work service when the manager is enabled. The auto-start
 * receiver binds the work service for any broadcast, under the same enabled check.
 */
package com.syvitia.android.clock.service.wakeup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB".equals(action)) {
                WatchDogService.cancelAlarm();
                return;
            }
        }
        if (!WakeupManager.enabled) return;
        WakeupManager.bindWorker(WakeupManager.workServiceClass);
    }

    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {
        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!WakeupManager.enabled) return;
            WakeupManager.bindWorker(WakeupManager.workServiceClass);
        }
    }

}

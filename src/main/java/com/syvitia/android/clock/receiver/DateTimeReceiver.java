/*
 * Routes every received intent to handleTimeZoneChanged and exposes a helper that registers the
 * receiver at runtime for the custom "DateTimeReceiver" action only.
 */
package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DateTimeReceiver extends BroadcastReceiver {

    /**
     * Public and non-final, so registration reads whatever value it holds when the helper runs.
     */
    public static String ACTION = "DateTimeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        handleTimeZoneChanged(context, intent);
    }

    private synchronized void handleTimeZoneChanged(Context context,
                                                    Intent intent) {
        // The time zone check has no effect yet.
        Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction());
    }

    public static void registerDateTimeReceiver(Context context) {
        DateTimeReceiver receiver = new DateTimeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Each call registers a separate new instance, so two calls deliver every matching
        // broadcast twice.
        context.registerReceiver(receiver, filter);

    }

}

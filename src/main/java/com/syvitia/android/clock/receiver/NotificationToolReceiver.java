/*
 * Opens the main home screen at a position chosen by the broadcast action. gotit_1 through gotit_4
 * pass 1 to 4 to MainNavigator.openMainHome, and any other action, or a null one, is ignored.
 */
package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import com.syvitia.android.clock.utils.MainNavigator;
import com.syvitia.device.Logger;

public class NotificationToolReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NotificationToolReceiver", intent.getAction());
        if (intent.getAction() != null) {
            // Only these exact action strings match; for example, gotit_5 opens nothing.
            if (intent.getAction().equals("gotit_1")) {
                MainNavigator.openMainHome(context, 1);
            } else if (intent.getAction().equals("gotit_2")) {
                MainNavigator.openMainHome(context, 2);
            } else if (intent.getAction().equals("gotit_3")) {
                MainNavigator.openMainHome(context, 3);
            } else if (intent.getAction().equals("gotit_4")) {
                MainNavigator.openMainHome(context, 4);
            }
        }
    }

    public static void register(Context context) {
        NotificationToolReceiver receiver = new NotificationToolReceiver();
        IntentFilter filter = new IntentFilter();
        context.registerReceiver(receiver, filter);
    }
}

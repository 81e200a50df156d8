/*
 * Firebase messaging service that saves each refreshed token under "key_fcm_token" and passes it
 * to AppsFlyer for uninstall tracking. Incoming messages are only logged, with their notification
 * title and body, and only when they carry a notification payload.
 */
package com.syvitia.android.clock.receiver;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        FirebaseInstanceId.getInstance().getToken();
        Logger.debug(TAG, "Refreshed token received");
        // The token is saved and committed before the AppsFlyer update, so it is stored even if
        // that call fails.
        ConfigMng.getInstance().saveStringKey("key_fcm_token", s);
        ConfigMng.getInstance().commitSync();
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any exception raised while reading the message is swallowed, so it never propagates out
        // of this callback.
        try {
            if (remoteMessage != null) {
                if (remoteMessage.getNotification() != null) {
                    if (remoteMessage.getNotification() != null) {
                        Logger.debug(TAG, "" + remoteMessage.getNotification().getTitle() + " , " + remoteMessage.getNotification().getBody());
                    }
                }
            }
        }catch (Exception e){};
    }
}

// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not on
// the class path; only the public API that receiver.MyFirebaseMessagingService uses.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service: gets new registration tokens and incoming messages.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

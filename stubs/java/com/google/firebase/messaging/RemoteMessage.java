// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not on
// the class path; only the public API that receiver.MyFirebaseMessagingService uses.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * A received push message; getNotification is null for a data-only message.
 */
public class RemoteMessage {

    private Notification notification;

    /** A message as FCM delivers it: the notification part is under gcm.n.title and gcm.n.body. */
    public RemoteMessage(Bundle bundle) {
        if (bundle.containsKey("gcm.n.title") || bundle.containsKey("gcm.n.body")) {
            notification = new Notification();
            notification.title = bundle.getString("gcm.n.title");
            notification.body = bundle.getString("gcm.n.body");
        }
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a message.
     */
    public static class Notification {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

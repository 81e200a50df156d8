// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not on
// the class path; only the public API that receiver.MyFirebaseMessagingService uses.
package com.google.firebase.messaging;

/**
 * A received push message; getNotification is null for a data-only message.
 */
public class RemoteMessage {

    private Notification notification;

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

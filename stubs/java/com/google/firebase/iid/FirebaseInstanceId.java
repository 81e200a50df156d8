// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which is not on the class
// path; only the public API that the app calls.
package com.google.firebase.iid;

/**
 * Source of the push registration token. Without Firebase there is none, so getToken is null.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}

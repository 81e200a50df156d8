// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.events.FilesSender;

import java.io.File;
import java.util.List;

/**
 * Uploads Answers event files; the stand-in has no endpoint, so nothing is ever sent.
 */
class SessionFileSender implements FilesSender {
    @Override
    public boolean send(List<File> files) {
        return false;
    }
}

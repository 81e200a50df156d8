// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.kit;

import io.fabric.sdk.android.Kit;

/**
 * The third kit of the Crashlytics group, in the place of the SDK's Beta kit; the stand-in does no
 * work when initialized.
 */
public class EventKit extends Kit<Void> {
    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public String getVersion() {
        return "0";
    }
}

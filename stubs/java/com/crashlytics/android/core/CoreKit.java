// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit; the stand-in does no work when initialized.
 */
public class CoreKit extends Kit<Void> {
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

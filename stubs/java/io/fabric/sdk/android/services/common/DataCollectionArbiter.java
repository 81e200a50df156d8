// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.common;

import android.content.Context;

/**
 * The automatic data collection switch; the stand-in has no Firebase setting, so collection is
 * enabled.
 */
public class DataCollectionArbiter {
    private static DataCollectionArbiter instance;

    private final boolean dataCollectionEnabled = true;

    public static synchronized DataCollectionArbiter getInstance(Context context) {
        if (instance == null) {
            instance = new DataCollectionArbiter();
        }
        return instance;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }
}

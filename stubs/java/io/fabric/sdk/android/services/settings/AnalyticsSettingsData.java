// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.settings;

/**
 * The Answers limits from the Fabric settings.
 */
public class AnalyticsSettingsData {
    public int maxByteSizePerFile;
    public int maxPendingSendFileCount;
}

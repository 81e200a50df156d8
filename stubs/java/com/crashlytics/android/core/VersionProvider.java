// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.core;

/**
 * Reports the version of a plugin that wraps the SDK, or null.
 */
interface VersionProvider {
    String getVersion();
}

// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.core;

/**
 * The data of one crash reporting session; no caller reads it, so the stand-in holds nothing.
 */
class SessionData {
}

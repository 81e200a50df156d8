// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.core;

/**
 * A pending crash report; no caller reads one, so the stand-in declares nothing.
 */
interface Report {
}

// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.answers;

/**
 * Checks custom event names and attributes; no caller asks it, so the stand-in has no members.
 */
class EventSanitizer {
}

// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.answers;

/**
 * Decides whether an event is dropped; true means drop.
 */
interface EventFilter {
    boolean filter(SessionEvent event);
}

// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.events.EventTransform;

/**
 * Turns session events into event-file content; no caller converts one, so the stand-in has no
 * members.
 */
class EventFileStore implements EventTransform<SessionEvent> {
}

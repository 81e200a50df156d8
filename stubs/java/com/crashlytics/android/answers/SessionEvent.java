// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.answers;

import android.app.Activity;

/**
 * An Answers session event: its type and the device and app details it was recorded with.
 */
final class SessionEvent {
    SessionEventMetadata details;
    Type type;

    enum Type {
        START, RESUME, PAUSE, STOP
    }

    /**
     * A lifecycle event of the given type for the given activity.
     */
    static SessionEventBuilder fromLifecycle(Type type, Activity activity) {
        return new SessionEventBuilder(type, activity.getClass().getName());
    }

    /**
     * An event not yet joined with its details.
     */
    static final class SessionEventBuilder {
        final Type type;
        final String activityName;

        SessionEventBuilder(Type type, String activityName) {
            this.type = type;
            this.activityName = activityName;
        }
    }
}

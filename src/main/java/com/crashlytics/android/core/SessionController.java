/*
 * Contract for session access, timestamped event logging, and pausing and resuming.
 */
package com.crashlytics.android.core;

interface SessionController {
    SessionData getCurrentSession();

    void logEvent(long timestamp, String message);

    void pauseSession();

    void resumeSession();
}

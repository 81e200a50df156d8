/*
 * Extends the file roll-over manager with calls for flushing, resetting, taking session events and
 * reacting to changed analytics settings.
 */
package com.crashlytics.android.answers;

interface SessionEventListener extends io.fabric.sdk.android.services.events.FileRollOverManager {
    void flush();

    void onSessionEvent(SessionEvent.SessionEventBuilder sessionEventBuilder);

    void onSettingsChanged(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings, String value);

    void reset();
}

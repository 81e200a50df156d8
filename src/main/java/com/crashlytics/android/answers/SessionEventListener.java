package com.crashlytics.android.answers;

/**
 * Receives session events and settings changes; flush and reset act on buffered events.
 */
interface SessionEventListener extends io.fabric.sdk.android.services.b.e {
    void flush();

    void onSessionEvent(SessionEvent.SessionEventBuilder sessionEventBuilder);

    void onSettingsChanged(io.fabric.sdk.android.services.settings.b settings, String value);

    void reset();
}

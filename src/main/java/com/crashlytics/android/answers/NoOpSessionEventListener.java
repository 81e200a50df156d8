/*
 * Implements the session event listener with methods that do nothing, so a caller can hold a
 * listener that ignores every event and every settings change; rollFileOver always returns false.
 */
package com.crashlytics.android.answers;

import java.io.IOException;

final class NoOpSessionEventListener implements SessionEventListener {
    @Override
    public final void scheduleTimeBasedRollOverIfNeeded() {
    }

    @Override
    public final boolean rollFileOver() throws IOException {
        return false;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onSettingsChanged(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings, String value) {
    }

    @Override
    public final void onSessionEvent(SessionEvent.SessionEventBuilder sessionEventBuilder) {
    }
}

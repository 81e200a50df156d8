// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects Answers session events and runs work on its own thread; the stand-in keeps the events
 * in memory and sends nothing.
 */
class SessionAnalytics {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<SessionEvent.SessionEventBuilder> pendingEvents = new ArrayList<>();
    private boolean disabled;

    synchronized void disable() {
        disabled = true;
        pendingEvents.clear();
    }

    /**
     * Keeps the event unless disabled; flush and sync only matter to the real file queue.
     */
    synchronized void processEvent(SessionEvent.SessionEventBuilder event, boolean flush, boolean sync) {
        if (!disabled) {
            pendingEvents.add(event);
        }
    }

    void executeAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Drops the pending events, as there is nowhere to send them.
     */
    synchronized void sendEvents() {
        pendingEvents.clear();
    }
}

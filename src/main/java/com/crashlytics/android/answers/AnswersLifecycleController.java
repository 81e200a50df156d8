/*
 * Turns activity lifecycle and background signals into session analytics work. Each lifecycle
 * callback is wrapped as a session event and handed to the analytics. When the app goes to the
 * background, queued events are flushed. Disabling removes the callback registration and then
 * turns the analytics off.
 */
package com.crashlytics.android.answers;

import android.app.Activity;

import io.fabric.sdk.android.Fabric;

public final class AnswersLifecycleController implements BackgroundDetector.BackgroundListener {
    public final SessionAnalytics analytics;
    final io.fabric.sdk.android.ActivityLifecycleHelper fabric;
    final BackgroundDetector lifecycleEvents;
    final FileStoreHolder metadataCollector;
    final long startTime;

    AnswersLifecycleController(SessionAnalytics analytics, io.fabric.sdk.android.ActivityLifecycleHelper fabric, BackgroundDetector lifecycleEvents, FileStoreHolder metadataCollector, long startTime) {
        this.analytics = analytics;
        this.fabric = fabric;
        this.lifecycleEvents = lifecycleEvents;
        this.metadataCollector = metadataCollector;
        this.startTime = startTime;
    }

    public final void disable() {
        // Unregistering first means no more lifecycle events reach the analytics once it is
        // disabled.
        this.fabric.unregisterCallbacks();
        this.analytics.disable();
    }

    public final void logLifecycleEvent(Activity activity, SessionEvent.Type event) {
        Fabric.getLogger().d("Answers", "Logged lifecycle event: " + event.name());
        this.analytics.processEvent(SessionEvent.fromLifecycle(event, activity), false, false);
    }

    @Override
    public final void onBackground() {
        Fabric.getLogger().d("Answers", "Flush events when app is backgrounded");
        // The send is handed to the analytics executor, so this callback does not wait for it.
        this.analytics.executeAsync(() -> this.analytics.sendEvents());
    }
}

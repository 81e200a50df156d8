/*
 * Forwards activity start, resume, pause and stop to a session recorder as typed lifecycle events,
 * and drives a background detector from resume and pause. A pause, when detection is enabled and
 * the app is not already marked as in the background, sets that mark and schedules a five-second
 * task on the detector's executor; the task clears the pending slot and calls onBackground on each
 * listener. A resume clears the mark and cancels any task still waiting, so moving quickly between
 * activities is not reported as going to the background.
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.os.Bundle;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class AnswersLifecycleCallbacks extends io.fabric.sdk.android.ActivityLifecycleHelper.ActivityLifecycleListener {
    private final BackgroundDetector detector;
    private final AnswersLifecycleController sessionRecorder;

    public AnswersLifecycleCallbacks(AnswersLifecycleController answersLifecycleController, BackgroundDetector backgroundDetector) {
        this.sessionRecorder = answersLifecycleController;
        this.detector = backgroundDetector;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.sessionRecorder.logLifecycleEvent(activity, SessionEvent.Type.START);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.sessionRecorder.logLifecycleEvent(activity, SessionEvent.Type.RESUME);
        final BackgroundDetector detector = this.detector;
        // Clearing the mark first is what lets the next pause schedule a fresh notification.
        detector.inBackground = false;
        // Back in the foreground: drop any pending background notification
        ScheduledFuture scheduledFuture = detector.pendingTask.getAndSet(null);
        if (scheduledFuture != null) {
            // cancel(false) does not interrupt a notification that is already running.
            scheduledFuture.cancel(false);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.sessionRecorder.logLifecycleEvent(activity, SessionEvent.Type.PAUSE);
        final BackgroundDetector detector = this.detector;
        // The inBackground check stops a second pause from scheduling another task before a
        // resume; because the detector starts with inBackground true, a pause that comes before
        // any resume schedules nothing.
        if (detector.backgroundDetectionEnabled && !detector.inBackground) {
            detector.inBackground = true;
            try {
                // Notify listeners if no activity resumes within five seconds
                detector.pendingTask.compareAndSet(null, detector.executor.schedule(new Runnable() {
                    @Override
                    public final void run() {
                        // Emptying the slot before notifying lets a later pause store a new task,
                        // since compareAndSet only succeeds while the slot is null.
                        detector.pendingTask.set(null);
                        for (BackgroundDetector.BackgroundListener listener : detector.listeners) {
                            listener.onBackground();
                        }
                    }
                }, 5000, TimeUnit.MILLISECONDS));
            } catch (RejectedExecutionException e) {
                // If the executor refuses the task, inBackground stays true, so no later pause
                // tries again until a resume clears it.
                Fabric.getLogger().d("Answers", "Failed to schedule background detector", e);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.sessionRecorder.logLifecycleEvent(activity, SessionEvent.Type.STOP);
    }
}

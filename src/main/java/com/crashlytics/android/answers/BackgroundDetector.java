/*
 * Holds the state shared between the lifecycle callbacks and the task they schedule: an enable
 * switch, the background mark, the listeners to notify, the executor and a single slot for the
 * pending task.
 */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

final class BackgroundDetector {
    volatile boolean backgroundDetectionEnabled = true;
    final ScheduledExecutorService executor;
    boolean inBackground = true;
    final List<BackgroundListener> listeners = new ArrayList();
    final AtomicReference<ScheduledFuture<?>> pendingTask = new AtomicReference<>();

    public interface BackgroundListener {
        void onBackground();
    }

    public BackgroundDetector(ScheduledExecutorService scheduledExecutorService) {
        this.executor = scheduledExecutorService;
    }
}

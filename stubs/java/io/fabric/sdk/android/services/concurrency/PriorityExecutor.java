// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fabric's thread pool for kit initialization; the stand-in runs tasks in submission order.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    private PriorityExecutor(int threads) {
        super(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * A pool with one thread more than the device has processors.
     */
    public static PriorityExecutor create() {
        return new PriorityExecutor(Runtime.getRuntime().availableProcessors() + 1);
    }
}

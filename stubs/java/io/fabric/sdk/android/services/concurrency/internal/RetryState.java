// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.concurrency.internal;

/**
 * The retry count together with the backoff and policy that govern the next retry.
 */
public class RetryState {
    private final int retryCount;
    private final Backoff backoff;
    private final RetryPolicy retryPolicy;

    public RetryState(Backoff backoff, RetryPolicy retryPolicy) {
        this(0, backoff, retryPolicy);
    }

    public RetryState(int retryCount, Backoff backoff, RetryPolicy retryPolicy) {
        this.retryCount = retryCount;
        this.backoff = backoff;
        this.retryPolicy = retryPolicy;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Backoff getBackoff() {
        return backoff;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}

// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.concurrency.internal;

/**
 * Whether to retry; no caller asks it, so the stand-in declares nothing.
 */
public interface RetryPolicy {
}

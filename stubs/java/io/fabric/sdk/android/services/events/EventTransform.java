// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.events;

/**
 * Turns events of type T into file content; no caller converts one, so the stand-in declares
 * nothing.
 */
public interface EventTransform<T> {
}

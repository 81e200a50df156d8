// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.persistence;

/**
 * A kit's preferences; no caller reads or writes one, so the stand-in declares nothing.
 */
public interface PreferenceStore {
}

// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.events;

import java.io.IOException;

/**
 * Closes the current events file so that it can be sent.
 */
public interface FileRollOverManager {
    boolean rollFileOver() throws IOException;

    void scheduleTimeBasedRollOverIfNeeded();
}

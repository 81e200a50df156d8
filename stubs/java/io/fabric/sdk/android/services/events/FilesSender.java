// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.events;

import java.io.File;
import java.util.List;

/**
 * Sends event files; true when they were sent.
 */
public interface FilesSender {
    boolean send(List<File> files);
}

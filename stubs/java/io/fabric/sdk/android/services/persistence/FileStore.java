// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.persistence;

import java.io.File;

/**
 * The directories a kit may write files to.
 */
public interface FileStore {
    File getFilesDir();
}

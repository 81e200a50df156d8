/*
 * Creates a named marker file inside the directory supplied by a file store, and exposes that
 * file's path through getMarkerFile.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;

final class CrashMarker {
    private final io.fabric.sdk.android.services.persistence.FileStore filesProvider;
    private final String markerName;

    public CrashMarker(String markerFileName, io.fabric.sdk.android.services.persistence.FileStore filesProvider2) {
        this.markerName = markerFileName;
        this.filesProvider = filesProvider2;
    }

    public final boolean createMarker() {
        try {
            // createNewFile returns false when the file already exists, and an I/O error is logged
            // and also yields false, so callers cannot tell the two apart.
            return getMarkerFile().createNewFile();
        } catch (IOException e) {
            Fabric.getLogger().e("CrashlyticsCore", "Error creating marker: " + this.markerName, e);
            return false;
        }
    }

    final File getMarkerFile() {
        return new File(this.filesProvider.getFilesDir(), this.markerName);
    }
}

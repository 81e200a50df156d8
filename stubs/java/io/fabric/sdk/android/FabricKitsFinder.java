// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Lists the kits packaged in the APK, by identifier and version; the stand-in scans nothing and
 * finds none.
 */
class FabricKitsFinder implements Callable<Map<String, String>> {
    private final String apkFileName;

    FabricKitsFinder(String apkFileName) {
        this.apkFileName = apkFileName;
    }

    @Override
    public Map<String, String> call() {
        return Collections.emptyMap();
    }
}

/*
 * Reads a version string from the manifest metadata of the given package.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class UnityVersionProvider implements VersionProvider {
    private final Context context;
    private final String packageName;

    public UnityVersionProvider(Context context2, String packageName2) {
        this.context = context2;
        this.packageName = packageName2;
    }

    @Override
    public final String getVersion() {
        PackageManager pm = this.context.getPackageManager();
        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled in.
            Bundle b = pm.getApplicationInfo(this.packageName, 128).metaData;
            if (b != null) {
                return b.getString("io.fabric.unity.crashlytics.version");
            }
        } catch (Exception e) {
        }
        // Reached when there is no metadata bundle or the lookup throws, for example for an
        // unknown package.
        return null;
    }
}

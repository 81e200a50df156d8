// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.common;

import android.content.Context;

/**
 * Fabric common utilities.
 */
public class CommonUtils {
    /**
     * The app's string resource with the given name, or "" when there is none.
     */
    public static String getStringsFileValue(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id > 0 ? context.getString(id) : "";
    }
}

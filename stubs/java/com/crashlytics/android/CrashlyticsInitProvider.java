// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android;

import android.content.Context;

/**
 * The Crashlytics auto-init provider; callers use only its enable check.
 */
public class CrashlyticsInitProvider {
    interface InitFilter {
        boolean isEnabled(Context context);
    }
}

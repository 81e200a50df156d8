// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which is not on the class path;
// only the public API that receiver.MyFirebaseMessagingService calls.
package com.appsflyer;

import android.content.Context;

/**
 * Attribution SDK entry point; without the SDK the uninstall token goes nowhere.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token) {
    }
}

package com.syvitia.app.framework.util;

import android.content.Context;

import com.syvitia.app.common.config.ConfigUtil;

/**
 * Framework bootstrap: the application context and the app preferences for framework code.
 */
public final class AppConfigUtil {

    public static Context appContext;
    public static ConfigUtil config;

    public static void init(Context context, ConfigUtil configUtil) {
        appContext = context;
        config = configUtil;
    }
}

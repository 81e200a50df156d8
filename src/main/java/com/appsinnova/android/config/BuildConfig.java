package com.appsinnova.android.config;

/**
 * Build constants of the app, named by MyApplication's @AcraCore; ACRA reports these fields.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.appsinnova.android.smartoclock";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}

/*
 * Looks up a string by resource name through CommonUtils and falls back to a caller-supplied
 * default when the lookup gives nothing usable.
 */
package com.crashlytics.android.core;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

final class ResourceStringResolver {
    private final Context context;
    final io.fabric.sdk.android.services.settings.PromptSettingsData settings;

    public ResourceStringResolver(Context context2, io.fabric.sdk.android.services.settings.PromptSettingsData featureSettings) {
        this.context = context2;
        this.settings = featureSettings;
    }

    /**
     * For example, a null or empty lookup result returns initialValue, while any non-empty value,
     * even a single space, is returned as is.
     */
    final String resolveString(String featureResourceName, String initialValue) {
        return fallbackIfEmpty(CommonUtils.getStringsFileValue(this.context, featureResourceName), initialValue);
    }

    private static String fallbackIfEmpty(String resourceValue, String fallbackValue) {
        return isEmpty(resourceValue) ? fallbackValue : resourceValue;
    }

    private static boolean isEmpty(String testValue) {
        return testValue == null || testValue.length() == 0;
    }
}

/*
 * Wraps the private SharedPreferences file named by AppConfig.AGENT_NAME, which holds the report
 * classes' stored batches and day markers. Each write opens its own editor and calls commit, which
 * writes synchronously before returning.
 */
package com.syvitia.libs.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.libs.config.AppConfig;

public final class PreferenceStore {
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(AppConfig.AGENT_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void remove(Context context, String key) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}

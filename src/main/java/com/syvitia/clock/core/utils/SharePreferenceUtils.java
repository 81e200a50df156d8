/*
 * Stores and reads typed values in one Android SharedPreferences file held in a static field. The
 * file is opened lazily on first use under a fixed name, unless changePreferenceName has already
 * chosen another. Each typed reader catches any exception, prints it and returns the caller's
 * default. The ByUser variants append the current user id from AppUtils to the key, so key "theme"
 * for user 42 becomes "theme42". Writes go through setAndSaveKey, which picks the editor method
 * from the value's runtime type and commits synchronously.
 */
package com.syvitia.clock.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.syvitia.device.Logger;

import java.util.Set;

public class SharePreferenceUtils {
	
    /**
     * File name used only when nothing has opened a file before the first access.
     */
    private static final String PREFERENCE_NAME = "note_config";
    /**
     * Shared by every method; once it is set, the Context passed to later calls is not used to
     * reopen it.
     */
    private static SharedPreferences preferences;
    
    /**
     * Replaces the cached handle, so all later reads and writes use the named file; keys written
     * earlier stay in the previous file.
     */
    public static void changePreferenceName(Context ctx, String name) {
        preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    /**
     * Opens the default file on first use and reuses that handle afterwards.
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        if (preferences == null) {
            preferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }
    
    /**
     * get String in sharePreference
     * 
     * @param key
     * @param defaultVal
     */
    public static String getStringPreference(final Context context, String key, final String defaultVal) {
        // The default survives if the lookup throws, for example when the key holds a value of
        // another type.
        String result = defaultVal;
        try {
            result = getSharedPreferences(context).getString(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * get int in sharePreference
     * 
     * @param key
     * @param defaultVal
     */
    public static int getIntPreference(final Context context, final String key, final int defaultVal) {
        int result = defaultVal;
        try {
            result = getSharedPreferences(context).getInt(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * get float in sharePreference
     * 
     * @param key
     * @param defaultVal
     */
    public static float getFloatPreference(final Context context, final String key, final float defaultVal) {
        float result = defaultVal;
        try {
            result = getSharedPreferences(context).getFloat(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * get long in sharePreference
     * 
     * @param key
     * @param defaultVal
     */
    public static long getLongPreference(final Context context, final String key, final long defaultVal) {
        long result = defaultVal;
        try {
            result = getSharedPreferences(context).getLong(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * get long value of current user
     * 
     * @param key
     * @param defaultVal
     */
    public static long getLongPreferenceByUser(final Context context, final String key, final long defaultVal) {
        // The user id is concatenated with no separator: key "lastSync" for user 7 reads
        // "lastSync7".
        return getLongPreference(context, key + AppUtils.getUserId().longValue(), defaultVal);
    }
    
    /**
     * get boolean value of current user
     * 
     * @param key
     * @param defaultVal
     */
    public static boolean getBooleanPreferenceByUser(final Context context, final String key, final boolean defaultVal) {
        return getBooleanPreference(context, key + AppUtils.getUserId().longValue(), defaultVal);
    }
    
    /**
     * get boolean in sharePreference
     * 
     * @param key
     * @param defaultVal
     */
    public static boolean getBooleanPreference(final Context context, final String key, final boolean defaultVal) {
        boolean result = defaultVal;
        try {
            result = getSharedPreferences(context).getBoolean(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Unlike the typed readers, this catches no exception.
     */
    public static boolean containPreference(final Context context, final String key) {
        return getSharedPreferences(context).contains(key);
    }
    
    /**
     * get StringPreference of current user in sharePreference
     * 
     * @param key
     * @param defaultVal
     */
    public static String getStringPreferenceByUser(final Context context, String key, final String defaultVal) {
        return getStringPreference(context, key + AppUtils.getUserId().longValue(), defaultVal);
    }
    
    /**
     * set value of current user in sharePreference
     * 
     * @param context
     * @param key
     * @param values
     * @return
     */
    public static boolean setEntryPreferenceByUser(final Context context, String key, final Object values) {
        // Stored under the same concatenated key that the ByUser readers build, so the two sides
        // match.
        return setEntryPreference(context, key + AppUtils.getUserId().longValue(), values);
    }
    
    /**
     * set key value in sharePreference
     * 
     * @param context
     * @param key
     * @param values
     * @return
     */
    public static <T> boolean setEntryPreference(final Context context, final String key,
            final T values) {
        // Each call opens a fresh editor and commits it, so every value is one separate
        // synchronous write.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        return setAndSaveKey(editor, key, values);
    }
    
    /**
     * remove key in sharePreference
     * 
     * @param context
     * @param key
     */
    public static void clearEntryPreference(final Context context, final String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Removing a missing key is allowed; commit still runs.
        editor.remove(key);
        editor.commit();

    }
    
    /**
     * clear the key of current user in sharePreference
     * 
     * @param context
     * @param key
     */
    public static void clearEntryPreferenceByUser(final Context context, final String key) {
        // The id is unboxed here, and the key is built the same way as in the other ByUser
        // methods.
        long userId = AppUtils.getUserId();
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key + userId);
        editor.commit();
    }
    
    /**
     * A value of any type not listed, such as a Double or null, matches no branch, yet commit
     * still runs and returns its result while nothing is stored for the key.
     */
    public static <T> boolean setAndSaveKey(SharedPreferences.Editor editor, String key, T value) {
        if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if(value instanceof Set<?>) {
            // putStringSet exists from API level 11; on older versions the set is only logged and
            // not stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editor.putStringSet(key, (Set<String>)value);
            } else {
                Logger.debug("ConfigUtil", "no support set");
            }
        }
        // commit writes to disk before returning and reports whether the write succeeded.
        return editor.commit();
    }
}

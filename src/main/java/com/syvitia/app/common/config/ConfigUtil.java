/*
 * Wraps a private SharedPreferences file behind typed load and save calls. Every save and
 * removeKey goes through one Editor, created on first use and then kept and reused, so a batch of
 * saves is written only when a commit method runs. Loads made before that still return the
 * previously stored values.
 */
package com.syvitia.app.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. Reads go to the file; writes collect in a pending Editor until
 * commitSync or commitAsync.
 */
public class ConfigUtil {
    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public ConfigUtil(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads saving at once share one Editor, instead of each creating
     * its own and one set of edits being dropped when mEditor is overwritten.
     */
    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int loadIntKey(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long loadLongKey(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String loadStringKey(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void saveIntKey(String key, int value) {
        editor().putInt(key, value);
    }

    public void saveLongKey(String key, long value) {
        editor().putLong(key, value);
    }

    public void saveStringKey(String key, String value) {
        editor().putString(key, value);
    }

    public void removeKey(String key) {
        editor().remove(key);
    }

    /**
     * Writes the pending changes on the calling thread and returns whether the write succeeded;
     * commitAsync queues the same write and reports nothing back.
     */
    public boolean commitSync() {
        return editor().commit();
    }

    public void commitAsync() {
        editor().apply();
    }
}

/*
 * Context wrapper that keeps a kit's storage separate. Cache, files, external and database
 * locations are redirected into a subfolder named folderName, and shared preferences names are
 * prefixed with the kit name and a colon.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class PrefixedContext extends ContextWrapper {
    private final String folderName;
    private final String prefix;

    public PrefixedContext(Context base, String kitName, String folderName) {
        super(base);
        this.prefix = kitName;
        this.folderName = folderName;
    }

    public final File getCacheDir() {
        return new File(super.getCacheDir(), this.folderName);
    }

    public final File getFilesDir() {
        return new File(super.getFilesDir(), this.folderName);
    }

    public final File getDatabasePath(String name) {
        // Creates the subfolder next to the default database location before returning the path,
        // so the opening methods below get a directory that exists.
        File dirPath = new File(super.getDatabasePath(name).getParentFile(), this.folderName);
        dirPath.mkdirs();
        return new File(dirPath, name);
    }

    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Both overloads resolve the path through getDatabasePath, so databases land in the kit's
        // folder.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @TargetApi(11)
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @TargetApi(8)
    public final File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), this.folderName);
    }

    @TargetApi(8)
    public final File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), this.folderName);
    }

    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // For kit name k and preferences name settings this opens k:settings, which keeps each
        // kit's preferences file apart.
        return super.getSharedPreferences(this.prefix + ":" + name, mode);
    }
}

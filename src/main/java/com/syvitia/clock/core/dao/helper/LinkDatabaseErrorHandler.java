package com.syvitia.clock.core.dao.helper;

import android.annotation.TargetApi;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Pair;

import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.utils.AppUtils;
import com.syvitia.device.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Defines the default behavior to perform if the database file is corrupted.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class LinkDatabaseErrorHandler implements DatabaseErrorHandler {
    private static final String TAG = "DefaultDatabaseErrorHandler";

    /**
     * defines the default method to be invoked when database corruption is detected.
     * @param dbObj the {@link SQLiteDatabase} object representing the database on which corruption is detected.
     */
    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        // Logs the path first, because the file may be deleted below.
        Logger.error(TAG, "zhangsan Corruption reported by sqlite on database: " + dbObj.getPath());
        TagCrashError.reportError("database corruption:"+AppUtils.getUserId());
        // is the corruption detected even before database could be 'opened'?
        if (!dbObj.isOpen()) {
            // database files are not even openable. delete this database file. nothing else to do.
            deleteDatabaseFile(dbObj.getPath());
            return;
        }

        List<Pair<String, String>> attachedDbs = null;
        // The attached list must be read before close(), because it cannot be queried once the
        // connection is closed.
        try {
            // Close the database, which will cause subsequent operations to fail.
            // before that, get the attached database list first.
            try {
                attachedDbs = dbObj.getAttachedDbs();
            } catch (SQLiteException e) {
                /* ignore */
            }
            try {
                dbObj.close();
            } catch (SQLiteException e) {
                /* ignore */
            }
        } finally {
            // delete all the attached databases.
            if (attachedDbs != null) {
                // The attached list includes the main database, so its files are deleted here too.
                for (Pair<String, String> p : attachedDbs) {
                    deleteDatabaseFile(p.second);
                }
            } else {
                // attachedDbs = null is possible when the database is so corrupt that even
                // "PRAGMA database_list;" also fails. delete the main database file
                deleteDatabaseFile(dbObj.getPath());
            }
        }
    }

    private void deleteDatabaseFile(String fileName) {
        // In-memory and blank paths have no file on disk to remove.
        if (fileName.equalsIgnoreCase(":memory:") || fileName.trim().length() == 0) {
            return;
        }
        Logger.error(TAG, "zhangsan deleting the database file: " + fileName);
        try {
            // Deletion errors are only logged, so a corruption callback never throws from here.
            deleteDatabase(new File(fileName));
        } catch (Exception e) {
            /* print warning and ignore exception */
            Logger.error(TAG, "zhangsan delete failed: " + e.getMessage());
        }
    }

    /**
     * Deletes a database including its journal file and other auxiliary files
     * that may have been created by the database engine.
     *
     * @param file The database file path.
     * @return True if the database was successfully deleted.
     */
    public static boolean deleteDatabase(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }

        // Returns true if any one of the files was removed, not only when all of them were.
        boolean deleted = false;
        deleted |= file.delete();
        // Removes the rollback journal and WAL side files that sit next to the database file.
        deleted |= new File(file.getPath() + "-journal").delete();
        deleted |= new File(file.getPath() + "-shm").delete();
        deleted |= new File(file.getPath() + "-wal").delete();

        File dir = file.getParentFile();
        if (dir != null) {
            // Master journal files are named after the database with a "-mj" prefix and a suffix
            // that varies, so they are found by listing the directory.
            final String prefix = file.getName() + "-mj";
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File candidate) {
                    return candidate.getName().startsWith(prefix);
                }
            });
            // listFiles returns null when the directory cannot be read, in which case the master
            // journals are skipped.
            if (files != null) {
                for (File masterJournal : files) {
                    deleted |= masterJournal.delete();
                }
            }
        }
        return deleted;
    }
}

/*
 * Maps RemindInfo objects to a four-column table whose integer CLIENT_ID key is also SQLite's row
 * id, maps rows back to objects, and adds an index on REMIND_TIME. greenDAO calls bindValues to
 * fill statements and readEntity or readKey to build objects from cursor rows, using the column
 * order in Properties. createTable builds the table and then its index under the name held in the
 * static TABLENAME, which both createTable and dropTable overwrite with any non-empty name passed
 * in. Two update methods run raw SQL in a session transaction and then empty the entity cache.
 */
package com.syvitia.clock.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.device.Logger;
import com.syvitia.clock.core.dao.model.RemindInfo;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REMIND_INFO".
*/
public class RemindInfoDao extends AbstractDao<RemindInfo, Long> {

    /**
     * Shared by all instances and rewritten by createTable and dropTable; the index SQL and the
     * log tags read it, so changing it changes the table they target.
     */
    public static String TABLENAME = "REMIND_INFO";

    /**
     * Properties of entity RemindInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Client_id is the key and maps to CLIENT_ID; the first Property argument is the column
         * index in cursors and statements.
         */
        public final static Property Client_id = new Property(0, Long.class, "client_id", true, "CLIENT_ID");
        public final static Property RemindTime = new Property(1, Long.class, "remindTime", false, "REMIND_TIME");
        public final static Property IsRemind = new Property(2, Integer.class, "isRemind", false, "IS_REMIND");
        public final static Property IsShowRemindView = new Property(3, Integer.class, "isShowRemindView", false, "IS_SHOW_REMIND_VIEW");
    }

    public RemindInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RemindInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tablename) {
        // This must run before the index SQL below, because that SQL reads TABLENAME instead of
        // taking the name as a parameter.
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String sql = getCreateTableSql(ifNotExists, tablename);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        // Example: createTable(db, true, "REMIND_LIST") sets TABLENAME to REMIND_LIST, so the
        // index becomes IDX_REMIND_INFO_REMIND_TIME_REMIND_LIST on [REMIND_LIST], giving each
        // table its own index name within the schema.
        sql = getIndex_IDX_REMIND_INFO_REMIND_TIME(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * Uses square-bracket quoting, which SQLite accepts for identifiers, and depends on TABLENAME
     * having been set first.
     */
    public static String getIndex_IDX_REMIND_INFO_REMIND_TIME(boolean ifNotExists) {
        return "CREATE INDEX " + (ifNotExists? "IF NOT EXISTS " : "") + "[IDX_REMIND_INFO_REMIND_TIME_" + TABLENAME + "] ON [" + TABLENAME + "] (\"REMIND_TIME\");";
    }

    public static String getCreateTableSql(boolean ifNotExists, String tablename) {
        // Declaring CLIENT_ID as INTEGER PRIMARY KEY makes it an alias of the row id, so an insert
        // with no client_id gets one assigned by SQLite.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tablename + "\" (" + //
                "\"CLIENT_ID\" INTEGER PRIMARY KEY ," + // 0: client_id
                "\"REMIND_TIME\" INTEGER," + // 1: remindTime
                "\"IS_REMIND\" INTEGER," + // 2: isRemind
                "\"IS_SHOW_REMIND_VIEW\" INTEGER);"; // 3: isShowRemindView
        return sql;
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tablename) {
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tablename + "\"";
        db.execSQL(sql);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemindInfo entity) {
        // A null statement or entity returns without binding anything.
        if (null == stmt || null == entity) {
            return;
        }
        // Statements are reused, so clearing keeps a null field as NULL instead of the previous
        // row's value; for client_id, that NULL lets SQLite pick the key.
        stmt.clearBindings();
 
        Long client_id = entity.getClient_id();
        if (client_id != null) {
            // Indices 1 to 4 match the column order of the create SQL; the Integer flags are bound
            // as longs.
            stmt.bindLong(1, client_id);
        }
 
        Long remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(2, remindTime);
        }
 
        Integer isRemind = entity.getIsRemind();
        if (isRemind != null) {
            stmt.bindLong(3, isRemind);
        }
 
        Integer isShowRemindView = entity.getIsShowRemindView();
        if (isShowRemindView != null) {
            stmt.bindLong(4, isShowRemindView);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemindInfo entity) {
        if (null == stmt || null == entity) {
            return;
        }

        // Mirrors the binding above for the Android statement type; keep the two in step when
        // columns change.
        stmt.clearBindings();
 
        Long client_id = entity.getClient_id();
        if (client_id != null) {
            stmt.bindLong(1, client_id);
        }
 
        Long remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(2, remindTime);
        }
 
        Integer isRemind = entity.getIsRemind();
        if (isRemind != null) {
            stmt.bindLong(3, isRemind);
        }
 
        Integer isShowRemindView = entity.getIsShowRemindView();
        if (isShowRemindView != null) {
            stmt.bindLong(4, isShowRemindView);
        }
     }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RemindInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked for each column so that NULL columns come back as null fields rather
        // than 0.
        RemindInfo entity = new RemindInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // client_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remindTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // isRemind
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // isShowRemindView
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RemindInfo entity, int offset) {
        // Overwrites every field of the given object, nulls included, with the row's values.
        entity.setClient_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemindTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIsRemind(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsShowRemindView(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RemindInfo entity, long rowId) {
        // The row id returned by the insert is the CLIENT_ID value, so it is written back into the
        // entity; for example, an insert with a null client_id that yields row id 7 leaves the
        // entity holding 7.
        entity.setClient_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RemindInfo entity) {
        if(entity != null) {
            return entity.getClient_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemindInfo entity) {
        // Expects a non-null entity; a null client_id counts as having no key.
        return entity.getClient_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Logs and returns -1 on any exception; 0 means no matched rows.
     */
    public int update(final ContentValues cValues, final String where, final String[] whereArgs) {
        int result = 0;
        try {
            // callInTx wraps the update in a transaction on the session's database and passes back
            // the row count.
            result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    String tableName = getTablename();
                    SQLiteDatabase db = getSQLiteDatabase();
                    int affectedRows = db.update(tableName, cValues, where, whereArgs);
                    return affectedRows;
                }
            });
        } catch (Exception e) {
            Logger.error(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Runs after success and failure alike, because raw SQL bypasses the identity scope and
        // cached objects may no longer match their rows.
        refresh();
        return result;
    }
    /**
     * Returns 0, as execSQL reports no row count, or -1 on a failure, which is only logged.
     */
    public int update(final String sql) {
        int result = 0;
        try {
            result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    SQLiteDatabase db = getSQLiteDatabase();
                    db.execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            Logger.error(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Clears cached objects for the same reason, since the statement may touch any row.
        refresh();
        return result;
    }
    public SQLiteDatabase getSQLiteDatabase(){
        return (SQLiteDatabase) this.getDatabase().getRawDatabase();
    }

    /**
     * With a Long key, greenDAO exposes the scope through both fields when identity scopes are on,
     * and both are null when scopes are off, so each field is checked.
     */
    public void refresh(){
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }
}

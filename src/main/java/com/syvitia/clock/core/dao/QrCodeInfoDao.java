/*
 * Maps QrCodeInfo objects to rows of a five-column table keyed by the text CODE_NAME, and maps
 * rows back to objects. greenDAO calls the bindValues variants to fill insert and update
 * statements and the readEntity and readKey variants to turn cursor rows into objects, with column
 * positions fixed by Properties. Static helpers create or drop the table under a chosen name and
 * store that name in the shared static TABLENAME. Two update methods run raw SQL through the
 * owning session in a transaction, then empty this DAO's entity cache so that objects loaded
 * earlier are not returned stale.
 */
package com.syvitia.clock.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.device.Logger;
import com.syvitia.clock.core.dao.model.QrCodeInfo;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QR_CODE_INFO".
*/
public class QrCodeInfoDao extends AbstractDao<QrCodeInfo, String> {

    /**
     * Not final: createTable and dropTable overwrite it with any non-empty name they get, and the
     * no-name overloads and log tags then use the new value for every instance.
     */
    public static String TABLENAME = "QR_CODE_INFO";

    /**
     * Properties of entity QrCodeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used in cursors and statements; CodeName is the
         * only primary key.
         */
        public final static Property CodeName = new Property(0, String.class, "codeName", true, "CODE_NAME");
        public final static Property CodeMemo = new Property(1, String.class, "codeMemo", false, "CODE_MEMO");
        public final static Property CodeType = new Property(2, Integer.class, "codeType", false, "CODE_TYPE");
        public final static Property AddTime = new Property(3, Long.class, "addTime", false, "ADD_TIME");
        public final static Property AddUpdate = new Property(4, Long.class, "addUpdate", false, "ADD_UPDATE");
    }

    public QrCodeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public QrCodeInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tablename) {
        // Only a non-empty name replaces TABLENAME; the SQL below still uses the name exactly as
        // passed.
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String sql = getCreateTableSql(ifNotExists, tablename);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * For example, getCreateTableSql(true, "QR_CODE_INFO") yields CREATE TABLE IF NOT EXISTS
     * "QR_CODE_INFO" with CODE_NAME as a NOT NULL text primary key, so each code name can appear
     * only once.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tablename) {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tablename + "\" (" + //
                "\"CODE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: codeName
                "\"CODE_MEMO\" TEXT," + // 1: codeMemo
                "\"CODE_TYPE\" INTEGER," + // 2: codeType
                "\"ADD_TIME\" INTEGER," + // 3: addTime
                "\"ADD_UPDATE\" INTEGER);"; // 4: addUpdate
        return sql;
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tablename) {
        // As in createTable, a non-empty name is stored in TABLENAME even though this table is
        // being dropped.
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
    protected final void bindValues(DatabaseStatement stmt, QrCodeInfo entity) {
        // A null statement or entity leaves the statement untouched rather than throwing.
        if (null == stmt || null == entity) {
            return;
        }
        // Statements are reused and a null field is skipped below, so without clearing it would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String codeName = entity.getCodeName();
        if (codeName != null) {
            // Indices 1 to 5 follow the column order in getCreateTableSql; codeType is widened to
            // long for binding.
            stmt.bindString(1, codeName);
        }
 
        String codeMemo = entity.getCodeMemo();
        if (codeMemo != null) {
            stmt.bindString(2, codeMemo);
        }
 
        Integer codeType = entity.getCodeType();
        if (codeType != null) {
            stmt.bindLong(3, codeType);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime);
        }
 
        Long addUpdate = entity.getAddUpdate();
        if (addUpdate != null) {
            stmt.bindLong(5, addUpdate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QrCodeInfo entity) {
        if (null == stmt || null == entity) {
            return;
        }

        // Same binding as the DatabaseStatement variant, but for the plain Android statement type;
        // the two must change together when a column is added.
        stmt.clearBindings();
 
        String codeName = entity.getCodeName();
        if (codeName != null) {
            stmt.bindString(1, codeName);
        }
 
        String codeMemo = entity.getCodeMemo();
        if (codeMemo != null) {
            stmt.bindString(2, codeMemo);
        }
 
        Integer codeType = entity.getCodeType();
        if (codeType != null) {
            stmt.bindLong(3, codeType);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime);
        }
 
        Long addUpdate = entity.getAddUpdate();
        if (addUpdate != null) {
            stmt.bindLong(5, addUpdate);
        }
     }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, so offset shifts the read
        // when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QrCodeInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column stays null in the object
        // instead of being read as a number.
        QrCodeInfo entity = new QrCodeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // codeName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // codeMemo
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // codeType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // addTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // addUpdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QrCodeInfo entity, int offset) {
        // Refills an existing object in place, setting every field including null ones, so no old
        // value survives.
        entity.setCodeName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCodeMemo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCodeType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAddTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAddUpdate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(QrCodeInfo entity, long rowId) {
        // CODE_NAME is text, so the SQLite row id is ignored and the key is the code name the
        // entity already carries.
        return entity.getCodeName();
    }
    
    @Override
    public String getKey(QrCodeInfo entity) {
        if(entity != null) {
            return entity.getCodeName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QrCodeInfo entity) {
        // Expects a non-null entity; an entity without a code name counts as having no key.
        return entity.getCodeName() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Runs a raw update in a transaction; on any exception it logs and returns -1, while 0
     * means no rows matched.
     */
    public int update(final ContentValues cValues, final String where, final String[] whereArgs) {
        int result = 0;
        try {
            // callInTx runs the update inside a transaction on the session's database and passes
            // back the row count from call().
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
        // Runs after success and failure alike, because rows changed through raw SQL bypass the
        // identity scope; dropping cached objects makes the next load read the database.
        refresh();
        return result;
    }
    /**
     * Returns 0, since execSQL reports no row count, or -1 on a failure, which is logged, not thrown.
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
        // Clears cached objects for the same reason as the other update, since the statement may
        // change any row.
        refresh();
        return result;
    }
    public SQLiteDatabase getSQLiteDatabase(){
        return (SQLiteDatabase) this.getDatabase().getRawDatabase();
    }

    /**
     * Both fields are checked because neither exists when identity scopes are off; with this
     * String key greenDAO leaves identityScopeLong null, so only identityScope can be set.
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

/*
 * Maps ReportEventInfo objects to rows of a three-column SQLite table through greenDAO. The static
 * helpers build and drop the table. bindValues writes an entity into statement slots 1 to 3, and
 * readKey/readEntity read it back from cursor offsets 0 to 2 in the same column order. The
 * reportId key is an INTEGER PRIMARY KEY, so SQLite assigns it on insert and updateKeyAfterInsert
 * copies the new row id back into the entity. The two update methods run raw SQL inside a session
 * transaction, then empty the identity caches so later loads reread the table. TABLENAME is shared
 * static state that createTable and dropTable overwrite.
 */
package com.syvitia.clock.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.device.Logger;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ReportEventInfoDao extends AbstractDao<ReportEventInfo, Long> {

    /**
     * Not final: createTable and dropTable replace it with any non-empty table name they receive.
     * The shorter createTable/dropTable overloads and the error log lines then use that last name.
     */
    public static String TABLENAME = "REPORT_EVENT_INFO";


    /**
     * Each Property's ordinal (0 to 2) is its column position in the CREATE TABLE text and its
     * cursor offset in readEntity, and one more than its bind slot; keep all of these in step when
     * adding a column.
     */
    public static class Properties {
        public final static Property ReportId = new Property(0, Long.class, "reportId", true, "REPORT_ID");
        public final static Property EventContent = new Property(1, String.class, "eventContent", false, "EVENT_CONTENT");
        public final static Property ReportState = new Property(2, Integer.class, "reportState", false, "REPORT_STATE");
    }


    public ReportEventInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ReportEventInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * Stores the name in TABLENAME before running the SQL, so after createTable(db, true, "X") the
     * shorter dropTable overload targets "X".
     */
    public static void createTable(Database db, boolean ifNotExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        String sql = getCreateTableSql(ifNotExists, table);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static String getCreateTableSql(boolean ifNotExists, String table) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true and table "REPORT_EVENT_INFO" this yields CREATE TABLE IF NOT
        // EXISTS "REPORT_EVENT_INFO" (...). The table name is concatenated, not bound, so it must
        // already be a valid identifier.
        String sql = "CREATE TABLE " + constraint + "\"" + table + "\" (" + //
                "\"REPORT_ID\" INTEGER PRIMARY KEY ," + // 0: reportId
                "\"EVENT_CONTENT\" TEXT," + // 1: eventContent
                "\"REPORT_STATE\" INTEGER);";

        return sql;
    }

    public static void dropTable(Database db, boolean ifExists) {
        ReportEventInfoDao.dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Like createTable, it records a non-empty name in TABLENAME before executing the DROP.
     */
    public static void dropTable(Database db, boolean ifExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings first resets every slot to NULL, so a null field is just skipped and stored as
     * NULL. Slots 1 to 3 follow the order REPORT_ID, EVENT_CONTENT, REPORT_STATE. For example,
     * reportId null with content "x" and state 2 binds only slots 2 and 3, and SQLite picks the
     * id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportEventInfo entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        Long reportId = entity.getReportId();
        if (reportId != null) {
            stmt.bindLong(1, reportId);
        }
 
        String eventContent = entity.getEventContent();
        if (eventContent != null) {
            stmt.bindString(2, eventContent);
        }
 
        Integer reportState = entity.getReportState();
        if (reportState != null) {
            stmt.bindLong(3, reportState);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportEventInfo entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        Long reportId = entity.getReportId();
        if (reportId != null) {
            stmt.bindLong(1, reportId);
        }
 
        String eventContent = entity.getEventContent();
        if (eventContent != null) {
            stmt.bindString(2, eventContent);
        }
 
        Integer reportState = entity.getReportState();
        if (reportState != null) {
            stmt.bindLong(3, reportState);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor row. Column 0 relative to it is
     * REPORT_ID, and a NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the three columns in constructor order, turning each SQL NULL into
     * a Java null instead of 0 or an empty string.
     */
    @Override
    public ReportEventInfo readEntity(Cursor cursor, int offset) {
        ReportEventInfo entity = new ReportEventInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // reportId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventContent
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // reportState
        );
        return entity;
    }

    /**
     * Same mapping as the other readEntity, but it writes into an existing instance through its
     * setters.
     */
    @Override
    public void readEntity(Cursor cursor, ReportEventInfo entity, int offset) {
        entity.setReportId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReportState(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }

    /**
     * Because REPORT_ID is an INTEGER PRIMARY KEY, it is SQLite's row id, so the rowId returned by
     * the insert is the entity's key; an insert returning 42 sets reportId to 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(ReportEventInfo entity, long rowId) {
        entity.setReportId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReportEventInfo entity) {
        if(entity != null) {
            return entity.getReportId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so callers must pass a non-null entity.
     */
    @Override
    public boolean hasKey(ReportEventInfo entity) {
        return entity.getReportId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Runs inside a session transaction. Any failure is logged and returns -1, while 0 means no
     * row matched.
     */
    public int update(final ContentValues cValues, final String where, final String[] whereArgs) {
        int num = 0;
        try {
            // callInTx wraps the callable in a transaction and propagates whatever it throws,
            // which lands in the catch below.
            num = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Uses the table name from the DAO config, not the static TABLENAME.
                    String sql = getTablename();
                    return getSQLiteDatabase().update(sql, cValues, where, whereArgs);
                }
            });
        } catch (Exception e) {
            Logger.error(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            num = -1;
        }
        refresh(); // 更新后清缓存
        return num;
    }

    /**
     * Returns 0 on success, because execSQL reports no row count, and -1 on failure.
     */
    public int update(final String sql) {
        int num = 0;
        try {
            num = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The SQL text runs verbatim and may touch any table; the cache clear
                    // afterwards affects only this DAO's identity scopes.
                    getSQLiteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            Logger.error(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'" + "  ; e.getMessage = " + e.getMessage());
            num = -1;
        }
        refresh(); // 更新后清缓存
        return num;
    }

    /**
     * Unwraps greenDAO's Database wrapper to the Android SQLiteDatabase; the cast assumes the DAO
     * was opened on a standard Android database.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }
    
    /**
     * Clears both identity caches, because rows changed by raw SQL would otherwise still be served
     * from cached entities. Either scope may be null, so each is checked.
     */
    public void refresh() {
        if (identityScope != null) {
            identityScope.clear();
        }
        if(identityScopeLong !=null) {
           identityScopeLong.clear();
        }
    }
}

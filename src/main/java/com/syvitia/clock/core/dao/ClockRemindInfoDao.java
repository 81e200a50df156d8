/*
 * Stores ClockRemindInfo objects in a four-column SQLite table through greenDAO, in the same
 * pattern as ClockInfoAdDao. Static helpers create and drop the table, and bindValues writes an
 * entity into a statement by 1-based column index. readEntity and readKey read a cursor row
 * starting at a given offset, and updateKeyAfterInsert copies the generated row id back into the
 * entity. Properties, the CREATE SQL, the bind indices and the cursor offsets share one column
 * order that must stay aligned.
 */
package com.syvitia.clock.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.ClockRemindInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLOCK_REMIND_INFO".
*/
public class ClockRemindInfoDao extends AbstractDao<ClockRemindInfo, Long> {

    /**
     * A non-empty name passed to either three-argument createTable or dropTable replaces this
     * shared value for all later two-argument calls.
     */
    public static String TABLENAME = "CLOCK_REMIND_INFO";

    /**
     * Properties of entity ClockRemindInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Already_remind_count = new Property(1, Integer.class, "already_remind_count", false, "ALREADY_REMIND_COUNT");
        /**
         * Ordinals match cursor offsets and sit one below bind indices. For example,
         * REMIND_LATER_TIME is ordinal 2, is read at offset + 2 and is bound at index 3.
         */
        public final static Property Remind_later_time = new Property(2, Long.class, "remind_later_time", false, "REMIND_LATER_TIME");
        public final static Property Remind_id = new Property(3, Long.class, "remind_id", false, "REMIND_ID");
    }

    public ClockRemindInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tablename) {
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        db.execSQL(getCreateTableSql(ifNotExists, tablename));
    }

    public static String getCreateTableSql(boolean ifNotExists, String tablename) {
        // ID is INTEGER PRIMARY KEY, making it the SQLite rowid, so an insert without an id gets
        // one assigned. The other three columns carry no NOT NULL constraint and accept NULL.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tablename + "\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALREADY_REMIND_COUNT\" INTEGER," + // 1: already_remind_count
                "\"REMIND_LATER_TIME\" INTEGER," + // 2: remind_later_time
                "\"REMIND_ID\" INTEGER);"; // 3: remind_id
        return sql;
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tablename) {
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tablename + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClockRemindInfo entity) {
        // Clearing first matters because each bind below is conditional; without it, a null field
        // would keep the value bound for the previous entity.
        stmt.clearBindings();

        // An unbound id lets SQLite choose the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer already_remind_count = entity.getAlready_remind_count();
        if (already_remind_count != null) {
            stmt.bindLong(2, already_remind_count);
        }

        // Both the time and the remind id are stored as 64-bit integers; a null here stays NULL in
        // the row and reads back as null.
        Long remind_later_time = entity.getRemind_later_time();
        if (remind_later_time != null) {
            stmt.bindLong(3, remind_later_time);
        }

        Long remind_id = entity.getRemind_id();
        if (remind_id != null) {
            stmt.bindLong(4, remind_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClockRemindInfo entity) {
        // Mirror of the DatabaseStatement overload; both must bind the same index for each field.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer already_remind_count = entity.getAlready_remind_count();
        if (already_remind_count != null) {
            stmt.bindLong(2, already_remind_count);
        }

        Long remind_later_time = entity.getRemind_later_time();
        if (remind_later_time != null) {
            stmt.bindLong(3, remind_later_time);
        }

        Long remind_id = entity.getRemind_id();
        if (remind_id != null) {
            stmt.bindLong(4, remind_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClockRemindInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 3 map to id, count, later time and remind id in that order.
        // A larger offset shifts all four, as when the entity is read from a wider joined cursor.
        ClockRemindInfo entity = new ClockRemindInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // already_remind_count
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // remind_later_time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // remind_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClockRemindInfo entity, int offset) {
        // Overwrites all four fields of an existing object, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlready_remind_count(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRemind_later_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRemind_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(ClockRemindInfo entity, long rowId) {
        // The row id assigned on insert becomes the entity id, so a later update or delete of the
        // same object targets that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClockRemindInfo entity) {
        // A null entity gives a null key; hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClockRemindInfo entity) {
        // An entity whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}

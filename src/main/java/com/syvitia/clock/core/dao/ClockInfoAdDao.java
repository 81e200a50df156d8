/*
 * Maps ClockInfoAd objects to rows of an eight-column SQLite table for greenDAO. The static
 * helpers build and run the CREATE and DROP statements. The overridden methods move values in both
 * directions: bindValues fills insert and update statements by column position, readEntity and
 * readKey decode cursor rows, and updateKeyAfterInsert copies the generated row id back into the
 * entity. The column order in Properties, the CREATE statement, the bind indices and the cursor
 * offsets must all agree, so changing a column means editing all four together.
 */
package com.syvitia.clock.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.ClockInfoAd;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLOCK_INFO_AD": the cached home banners, keyed by the server's ad id.
*/
public class ClockInfoAdDao extends AbstractDao<ClockInfoAd, Long> {

    /**
     * Not final: any createTable or dropTable call given a non-empty name overwrites it, and later
     * two-argument calls of either method then use that name.
     */
    public static String TABLENAME = "CLOCK_INFO_AD";

    /**
     * Properties of entity ClockInfoAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used by readEntity and is one less than the
         * 1-based bind index. For example, TITLE is ordinal 2, is read at offset + 2 and is bound
         * at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Images = new Property(4, String.class, "images", false, "IMAGES");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Jump_type = new Property(6, Integer.class, "jump_type", false, "JUMP_TYPE");
        public final static Property IsClose = new Property(7, Integer.class, "isClose", false, "IS_CLOSE");
    }

    public ClockInfoAdDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tablename) {
        // An empty or null name leaves TABLENAME as it was, but the SQL below is still built from
        // the argument given.
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        db.execSQL(getCreateTableSql(ifNotExists, tablename));
    }

    public static String getCreateTableSql(boolean ifNotExists, String tablename) {
        // "ID" is declared INTEGER PRIMARY KEY, so in SQLite it is the rowid and gets a fresh
        // value when an insert leaves it unbound.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tablename + "\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"IMAGES\" TEXT," + // 4: images
                "\"URL\" TEXT," + // 5: url
                "\"JUMP_TYPE\" INTEGER," + // 6: jump_type
                "\"IS_CLOSE\" INTEGER);"; // 7: isClose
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
    protected final void bindValues(DatabaseStatement stmt, ClockInfoAd entity) {
        // Each bind below is conditional. Clearing first makes every skipped column bind as NULL
        // instead of keeping the value bound for a previous entity on a reused statement.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite picks the key, which updateKeyAfterInsert then
        // writes into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // getType, getJump_type and getIsClose return 0 for an unset field. These three columns
        // are therefore stored as 0, never NULL, and their null checks always pass.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(5, images);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        Integer jump_type = entity.getJump_type();
        if (jump_type != null) {
            stmt.bindLong(7, jump_type);
        }

        Integer isClose = entity.getIsClose();
        if (isClose != null) {
            stmt.bindLong(8, isClose);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the plain Android statement type; the
     * two must bind the same index for each field.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClockInfoAd entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(5, images);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        Integer jump_type = entity.getJump_type();
        if (jump_type != null) {
            stmt.bindLong(7, jump_type);
        }

        Integer isClose = entity.getIsClose();
        if (isClose != null) {
            stmt.bindLong(8, isClose);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so offset points straight at ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClockInfoAd readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start partway into a wider cursor row: with offset 3, ID is
        // read from column 3 and IS_CLOSE from column 10. NULL columns become null fields, which
        // the defaulting getters then report as 0.
        ClockInfoAd entity = new ClockInfoAd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // images
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // jump_type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // isClose
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClockInfoAd entity, int offset) {
        // Refreshes an existing object in place with the same column mapping as the constructor
        // form, overwriting every field, including the id and any nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImages(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJump_type(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsClose(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(ClockInfoAd entity, long rowId) {
        // Runs after an insert. The new row id becomes the entity's id and is returned as the key,
        // so an entity inserted with id null and given rowid 12 then reports getId() as 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClockInfoAd entity) {
        // A null entity yields a null key rather than an exception; hasKey below, by contrast,
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClockInfoAd entity) {
        // True only when the id is set, so a fresh entity with id null reports no key until it has
        // been inserted.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}

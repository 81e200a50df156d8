/*
 * Maps UserInfo objects to a seven-column SQLite table keyed by the text USER_NAME column, using
 * greenDAO's AbstractDao. createTable runs the table DDL, then two index statements on USER_ID and
 * USER_NAME. bindValues and readEntity translate between entity fields and statement slots 1 to 7,
 * or cursor offsets 0 to 6, in the same column order. Because the key is a string rather than the
 * row id, inserts leave the entity's key unchanged. The update methods run raw SQL in a session
 * transaction and then clear the identity caches. TABLENAME is static: the index builders and log
 * messages read it, and createTable and dropTable rewrite it.
 */
package com.syvitia.clock.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.UserInfo;
import com.syvitia.device.Logger;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserInfoDao extends AbstractDao<UserInfo, String> {

    /**
     * Not final: createTable and dropTable overwrite it with any non-empty name. The index SQL
     * builders read it, so its current value decides which table the indexes are built on and how
     * they are named.
     */
    public static String TABLENAME = "USER_INFO";


    /**
     * Ordinals 0 to 6 match the column order of the CREATE TABLE text and the cursor offsets, and
     * are one less than the bind slots. Only UserName is flagged as the primary key.
     */
    public static class Properties {
        public final static Property UserName = new Property(0, String.class, "userName", true, "USER_NAME");
        public final static Property _id = new Property(1, Long.class, "_id", false, "_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserEmail = new Property(4, String.class, "userEmail", false, "USER_EMAIL");
        public final static Property UserAvatar = new Property(5, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property AccountType = new Property(6, String.class, "accountType", false, "ACCOUNT_TYPE");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * Order matters here: TABLENAME is set first because the index builders read the static field,
     * not the table argument, so the indexes land on the table just created. Any builder returning
     * an empty string is skipped.
     */
    public static void createTable(Database db, boolean ifNotExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        String sql = getCreateTableSql(ifNotExists, table);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        // Both indexes are created after the table, since CREATE INDEX fails on a table that does
        // not exist yet.
        sql = getIndex_IDX_USER_INFO_USER_ID(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
        sql = getIndex_IDX_USER_INFO_USER_NAME(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static String getIndex_IDX_USER_INFO_USER_ID(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false and TABLENAME "USER_INFO" this yields CREATE INDEX
        // [IDX_USER_INFO_USER_ID_USER_INFO] ON [USER_INFO] ("USER_ID"). Appending the table name
        // gives each table its own index name, since SQLite index names must be unique within a
        // database.
        String sql = "CREATE INDEX " + constraint + "[IDX_USER_INFO_USER_ID_"+TABLENAME+"] " + //
                "ON [" + TABLENAME + "] " + //
                "(\"USER_ID\");";

        return sql;
    }

    public static String getIndex_IDX_USER_INFO_USER_NAME(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Same pattern for USER_NAME; with TABLENAME "USER_INFO" the index is
        // IDX_USER_INFO_USER_NAME_USER_INFO on USER_INFO.
        String sql = "CREATE INDEX " + constraint + "[IDX_USER_INFO_USER_NAME_"+TABLENAME+"] " + //
                "ON [" + TABLENAME + "] " + //
                "(\"USER_NAME\");";

        return sql;
    }

    public static String getCreateTableSql(boolean ifNotExists, String table) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_NAME is TEXT PRIMARY KEY NOT NULL, so every row needs a user name and no two rows
        // may share one. _ID is an ordinary nullable INTEGER, not the key.
        String sql = "CREATE TABLE " + constraint + "\"" + table + "\" (" + //
                "\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
                "\"_ID\" INTEGER," + // 1: _id
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"USER_EMAIL\" TEXT," + // 4: userEmail
                "\"USER_AVATAR\" TEXT," + // 5: userAvatar
                "\"ACCOUNT_TYPE\" TEXT);";

        return sql;
    }

    public static void dropTable(Database db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Records the name in TABLENAME before dropping, like createTable; SQLite drops the table's
     * indexes along with it.
     */
    public static void dropTable(Database db, boolean ifExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings resets all seven slots to NULL, so null fields are skipped and stored as NULL.
     * A null userName therefore leaves slot 1 NULL, which the NOT NULL primary key rejects on
     * insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(2, _id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String userEmail = entity.getUserEmail();
        if (userEmail != null) {
            stmt.bindString(5, userEmail);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(6, userAvatar);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(7, accountType);
        }
    }

    /**
     * Mirror of the DatabaseStatement version for Android's SQLiteStatement; slot numbers must
     * stay identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(2, _id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String userEmail = entity.getUserEmail();
        if (userEmail != null) {
            stmt.bindString(5, userEmail);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(6, userAvatar);
        }
 
        String accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindString(7, accountType);
        }
    }

    /**
     * The key is the USER_NAME text at offset+0, read as null when the column is NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Reads the seven columns in constructor order. _id at offset+1 is read as a long and the rest
     * as strings, and each SQL NULL becomes null.
     */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userEmail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userAvatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // accountType
        );
        return entity;
    }

    /**
     * Same column mapping as above, applied through setters to an existing instance.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setUserName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccountType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /**
     * The rowId from the insert is ignored; the key is the user name the entity already carries,
     * so it is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        return entity.getUserName();
    }
    
    @Override
    public String getKey(UserInfo entity) {
        if(entity != null) {
            return entity.getUserName();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity without the null check that getKey has, so callers must pass a non-null
     * entity.
     */
    @Override
    public boolean hasKey(UserInfo entity) {
        return entity.getUserName() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Transactional update. Errors are logged and come back as -1, unlike 0 for no matching rows.
     */
    public int update(final ContentValues cValues, final String where, final String[] whereArgs) {
        int num = 0;
        try {
            // The ContentValues update runs inside callInTx. Any exception it throws, such as a
            // constraint failure on USER_NAME, ends in the catch.
            num = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The table name comes from the DAO config via getTablename and can differ
                    // from the static TABLENAME used in the log line.
                    String sql = getTablename();
                    return getSQLiteDatabase().update(sql, cValues, where, whereArgs);
                }
            });
        } catch (Exception e) {
            // The message carries TABLENAME and the exception text only; the where clause and
            // values are not logged.
            Logger.error(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            num = -1;
        }
        refresh(); // 更新后清缓存
        return num;
    }

    /**
     * The result is 0 when the statement succeeded and -1 when it failed. On failure the full SQL
     * text is written to the log.
     */
    public int update(final String sql) {
        int num = 0;
        try {
            num = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The SQL text is executed verbatim and may affect any table; only this DAO's
                    // caches are cleared afterwards.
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
     * Casts the raw database under greenDAO's wrapper to Android's SQLiteDatabase, which the
     * update methods need for update and execSQL.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }
    
    /**
     * Empties both identity caches so that entities loaded before a raw update are reread rather
     * than returned stale. Each scope is null-checked because either may be absent.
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

/*
 * Maps AccountInfo entities to a nine-column SQLite table through greenDAO, keyed by the String
 * userName; _ID is an ordinary nullable INTEGER column, not the key. Static helpers create and
 * drop the table. The bindValues pair writes fields into statements by column position, and the
 * readEntity pair reads them back from a cursor in the same order. The session passed to the
 * constructor is kept and handed to every entity that goes through attachEntity.
 */
package com.syvitia.clock.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.AccountInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_INFO", keyed by the String userName. Loaded entities get the session so
 * their to-one AccountHelpInfo (same userName) can be resolved.
*/
public class AccountInfoDao extends AbstractDao<AccountInfo, String> {

    /**
     * Mutable: createTable and dropTable overwrite it with any non-empty table name they are
     * given, so the one-argument overloads follow the last such name.
     */
    public static String TABLENAME = "ACCOUNT_INFO";

    /**
     * Properties of entity AccountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the column position in CREATE and in the cursor, and bind indexes are one
         * higher, so NickName (3) binds at 4 and is read at offset + 3.
         */
        public final static Property UserName = new Property(0, String.class, "userName", true, "USER_NAME");
        /**
         * _id is a plain Long property, not the primary key, since the fourth constructor argument
         * is false.
         */
        public final static Property _id = new Property(1, Long.class, "_id", false, "_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserEmail = new Property(4, String.class, "userEmail", false, "USER_EMAIL");
        public final static Property UserAvatar = new Property(5, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property AccountType = new Property(6, String.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property LastModifyTime = new Property(7, Long.class, "lastModifyTime", false, "LAST_MODIFY_TIME");
        public final static Property IIdentityFlag = new Property(8, Long.class, "iIdentityFlag", false, "I_IDENTITY_FLAG");
    }

    /**
     * Kept for attachEntity; the base class receives the same session.
     */
    private DaoSessionSys daoSession;

    public AccountInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Uses whatever TABLENAME holds at the time of the call.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        // The statement is built from the table argument.
        db.execSQL(getCreateTableSql(ifNotExists, table));
    }

    public static String getCreateTableSql(boolean ifNotExists, String table) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_NAME is the NOT NULL primary key; every other column accepts NULL, including _ID.
        String sql = "CREATE TABLE " + constraint + "\"" + table + "\" (" + //
                "\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
                "\"_ID\" INTEGER," + // 1: _id
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"USER_EMAIL\" TEXT," + // 4: userEmail
                "\"USER_AVATAR\" TEXT," + // 5: userAvatar
                "\"ACCOUNT_TYPE\" TEXT," + // 6: accountType
                "\"LAST_MODIFY_TIME\" INTEGER," + // 7: lastModifyTime
                "\"I_IDENTITY_FLAG\" INTEGER);"; // 8: iIdentityFlag
        return sql;
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        // With ifExists set this builds, for example, DROP TABLE IF EXISTS "ACCOUNT_INFO".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountInfo entity) {
        // Without clearing, a statement reused for several entities would keep the last entity's
        // value wherever the current field is null.
        stmt.clearBindings();

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }

        Long _id = entity.get_id();
        if (_id != null) {
            // _id goes to index 2, the second column; indexes run from 1 to 9 in CREATE order.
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

        Long lastModifyTime = entity.getLastModifyTime();
        if (lastModifyTime != null) {
            // Both Long fields bind as 64-bit integers.
            stmt.bindLong(8, lastModifyTime);
        }

        Long iIdentityFlag = entity.getIIdentityFlag();
        if (iIdentityFlag != null) {
            stmt.bindLong(9, iIdentityFlag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        // The SQLiteStatement overload repeats the DatabaseStatement one; a new column needs the
        // same index in both.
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

        Long lastModifyTime = entity.getLastModifyTime();
        if (lastModifyTime != null) {
            stmt.bindLong(8, lastModifyTime);
        }

        Long iIdentityFlag = entity.getIIdentityFlag();
        if (iIdentityFlag != null) {
            stmt.bindLong(9, iIdentityFlag);
        }
    }

    /**
     * Gives the entity the session, so its AccountHelpInfo relation and delete/update/refresh
     * work.
     */
    @Override
    protected final void attachEntity(AccountInfo entity) {
        super.attachEntity(entity);
        // Called after the base class's own attach step, so the entity holds the session from then
        // on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AccountInfo readEntity(Cursor cursor, int offset) {
        // Arguments are in column order; the isNull checks turn NULL columns into null fields, so
        // a missing LAST_MODIFY_TIME stays null rather than 0.
        AccountInfo entity = new AccountInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userEmail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userAvatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // accountType
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // lastModifyTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // iIdentityFlag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // Refills an existing entity instead of making a new one, reading the same nine columns.
        entity.setUserName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccountType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastModifyTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIIdentityFlag(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }

    @Override
    protected final String updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // The key is the userName already set on the entity; SQLite's row id plays no part.
        return entity.getUserName();
    }

    @Override
    public String getKey(AccountInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getUserName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountInfo entity) {
        // An entity with a null userName is treated as not yet keyed.
        return entity.getUserName() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities of this table may be updated through the DAO.
        return true;
    }

}

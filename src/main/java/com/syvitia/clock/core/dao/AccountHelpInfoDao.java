/*
 * Maps AccountHelpInfo entities to a six-column SQLite table through greenDAO. The static helpers
 * create and drop the table. The two bindValues overloads write an entity's fields into a
 * statement by column position, and the readEntity methods rebuild fields from a cursor in that
 * same order. The key is the String userName column, not the SQLite row id. The extra update
 * method runs a raw SQLite update inside a session transaction and then clears the identity
 * caches, since entities cached there would otherwise keep their old values.
 */
package com.syvitia.clock.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.clock.core.dao.model.AccountHelpInfo;
import com.syvitia.device.Logger;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_HELP_INFO", keyed by the String userName.
*/
public class AccountHelpInfoDao extends AbstractDao<AccountHelpInfo, String> {

    /**
     * Not final: a non-empty table name given to createTable or dropTable replaces it, and the
     * one-argument overloads then use that name.
     */
    public static String TABLENAME = "ACCOUNT_HELP_INFO";

    /**
     * Properties of entity AccountHelpInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE statement and in the cursor, and one
         * less than its bind index; UserId is ordinal 1, bound at 2 and read at offset + 1.
         */
        public final static Property UserName = new Property(0, String.class, "userName", true, "USER_NAME");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property UserPwd = new Property(3, String.class, "userPwd", false, "USER_PWD");
        public final static Property SessionKey = new Property(4, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property IsLastLogin = new Property(5, Integer.class, "isLastLogin", false, "IS_LAST_LOGIN");
    }

    public AccountHelpInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String table) {
        if (!TextUtils.isEmpty(table)) {
            TABLENAME = table;
        }
        // The SQL uses the table argument, not TABLENAME.
        db.execSQL(getCreateTableSql(ifNotExists, table));
    }

    public static String getCreateTableSql(boolean ifNotExists, String table) {
        // With IF NOT EXISTS, creating a table that already exists is not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only USER_NAME is NOT NULL; the other columns allow NULL, which readEntity maps back to
        // null fields.
        String sql = "CREATE TABLE " + constraint + "\"" + table + "\" (" + //
                "\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"ACCOUNT_NAME\" TEXT," + // 2: accountName
                "\"USER_PWD\" TEXT," + // 3: userPwd
                "\"SESSION_KEY\" TEXT," + // 4: sessionKey
                "\"IS_LAST_LOGIN\" INTEGER);"; // 5: isLastLogin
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
        // For example dropTable(db, true, "T") runs DROP TABLE IF EXISTS "T"; without IF EXISTS,
        // dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountHelpInfo entity) {
        // Clears the previous entity's values, so any field left null below is bound as NULL
        // rather than keeping the last value.
        stmt.clearBindings();

        String userName = entity.getUserName();
        if (userName != null) {
            // Bind indexes start at 1 and follow the column order of the CREATE statement.
            stmt.bindString(1, userName);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }

        String userPwd = entity.getUserPwd();
        if (userPwd != null) {
            stmt.bindString(4, userPwd);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(5, sessionKey);
        }

        Integer isLastLogin = entity.getIsLastLogin();
        if (isLastLogin != null) {
            // The Integer is bound as a long; SQLite stores both as INTEGER.
            stmt.bindLong(6, isLastLogin);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement path; both overloads must keep the same
     * indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountHelpInfo entity) {
        stmt.clearBindings();

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }

        String userPwd = entity.getUserPwd();
        if (userPwd != null) {
            stmt.bindString(4, userPwd);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(5, sessionKey);
        }

        Integer isLastLogin = entity.getIsLastLogin();
        if (isLastLogin != null) {
            stmt.bindLong(6, isLastLogin);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code reads
        // rows that carry other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AccountHelpInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order; a NULL column gives a null field
        // rather than 0 or an empty string.
        AccountHelpInfo entity = new AccountHelpInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userPwd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sessionKey
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // isLastLogin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountHelpInfo entity, int offset) {
        // Overwrites every field of the given entity from the row, in the same column order.
        entity.setUserName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSessionKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsLastLogin(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    @Override
    protected final String updateKeyAfterInsert(AccountHelpInfo entity, long rowId) {
        // The string key is already in the entity, so the row id SQLite returns is not used.
        return entity.getUserName();
    }

    @Override
    public String getKey(AccountHelpInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUserName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountHelpInfo entity) {
        // An entity without a userName counts as having no key.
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
            // callInTx runs the update in a transaction and returns the number of rows it changed,
            // so num is 0 when the where clause matches nothing.
            num = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The update goes to the raw SQLiteDatabase under the configured table name;
                    // where and whereArgs are passed as given, and a null where updates every row.
                    return getSQLiteDatabase().update(getTablename(), cValues, where, whereArgs);
                }
            });
        } catch (Exception e) {
            // Any failure, including one thrown inside the transaction, is logged under the table
            // name and reported as -1.
            Logger.error(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            num = -1;
        }
        // Runs whether or not the update failed, since the raw update goes past the DAO's cached
        // entities.
        refresh(); // 更新后清缓存
        return num;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // The raw database object under greenDAO's Database wrapper, cast to the Android type that
        // update calls.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    public void refresh() {
        // Either scope may be absent depending on the DAO configuration, hence the separate null
        // checks.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }
}

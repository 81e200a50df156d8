/*
 * Ties the nine DAOs of this database together for greenDAO. The static helpers create or drop
 * every table in one fixed order. The constructor registers each DAO class, and newSession passes
 * the configs collected there to the session. The nested open helpers decide what happens when the
 * file is new or when its stored version is older than SCHEMA_VERSION.
 */
package com.syvitia.clock.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.syvitia.clock.core.dao.helper.DbUpdateHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3) for link_sys.db: knows all DAOs. Upgrades run the SQL steps of
 * UpdateDbSystem, one per version, so SCHEMA_VERSION must be that array's length + 1.
 */
public class DaoMasterSys extends AbstractDaoMaster {
    /**
     * The three-argument helper constructors pass this to the open helper; a file stored at a
     * lower version triggers onUpgrade with that old version and this one.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call uses that DAO's current static table name, so a name changed earlier through a
        // three-argument createTable or dropTable applies here too.
        AccountInfoDao.createTable(db, ifNotExists);
        AccountHelpInfoDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        ReportEventInfoDao.createTable(db, ifNotExists);
        ClockInfoAdDao.createTable(db, ifNotExists);
        ClockInfoDao.createTable(db, ifNotExists);
        QrCodeInfoDao.createTable(db, ifNotExists);
        ClockRemindInfoDao.createTable(db, ifNotExists);
        RemindInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccountInfoDao.dropTable(db, ifExists);
        AccountHelpInfoDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        ReportEventInfoDao.dropTable(db, ifExists);
        ClockInfoAdDao.dropTable(db, ifExists);
        ClockInfoDao.dropTable(db, ifExists);
        QrCodeInfoDao.dropTable(db, ifExists);
        ClockRemindInfoDao.dropTable(db, ifExists);
        RemindInfoDao.dropTable(db, ifExists);
    }

    public DaoMasterSys(SQLiteDatabase db) {
        // Wraps a raw Android database in greenDAO's StandardDatabase so the Database constructor
        // below can be reused.
        this(new StandardDatabase(db));
    }

    public DaoMasterSys(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSessionSys clones a config for every one of these; a missing class breaks newSession.
        registerDaoClass(AccountInfoDao.class);
        registerDaoClass(AccountHelpInfoDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(ReportEventInfoDao.class);
        registerDaoClass(ClockInfoAdDao.class);
        registerDaoClass(ClockInfoDao.class);
        registerDaoClass(QrCodeInfoDao.class);
        registerDaoClass(ClockRemindInfoDao.class);
        registerDaoClass(RemindInfoDao.class);
    }

    public DaoSessionSys newSession() {
        // Session scope means that loading the same key again within one session returns the
        // cached object instead of a new one.
        return new DaoSessionSys(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSessionSys newSession(IdentityScopeType type) {
        return new DaoSessionSys(db, type, daoConfigMap);
    }

    /** Creates all tables when the database file is new. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * With an explicit version, the file is opened at that number instead of SCHEMA_VERSION,
         * which changes when onUpgrade runs.
         */
        public OpenHelper(Context context, String name, CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a new file, so the tables are created without IF NOT EXISTS; running
            // it on a file that already holds them would fail.
            createAllTables(db, false);
        }
    }

    /** Open helper that upgrades through DbUpdateHelper instead of dropping the tables. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The cast needs the Database to wrap an Android SQLiteDatabase, as StandardDatabase
            // does. oldVersion and newVersion are passed through unchanged.
            DbUpdateHelper.onUpgradeSystem((SQLiteDatabase) db.getRawDatabase(), oldVersion, newVersion);
        }
    }

}

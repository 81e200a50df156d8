/*
 * Builds one greenDAO session over a Database. For each of nine entity types it takes that DAO's
 * config from the supplied map, clones it, gives the clone an identity scope of the requested
 * type, builds the DAO on it and registers the DAO against its entity class. All DAOs then share
 * this session, so the getters hand out the same instances and clear() empties every entity cache
 * at once. The map must hold an entry for each DAO class before construction, and the raw Android
 * database is exposed for code that works outside the DAOs.
 */
package com.syvitia.clock.core.dao;

import android.database.sqlite.SQLiteDatabase;

import com.syvitia.clock.core.dao.model.AccountHelpInfo;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.ClockInfoAd;
import com.syvitia.clock.core.dao.model.ClockRemindInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.dao.model.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSessionSys extends AbstractDaoSession {

    /**
     * Per-session config clones; each one holds its DAO's identity scope, which clear() empties.
     */
    private final DaoConfig accountInfoDaoConfig;
    private final DaoConfig accountHelpInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig reportEventInfoDaoConfig;
    private final DaoConfig clockInfoAdDaoConfig;
    private final DaoConfig clockInfoDaoConfig;
    private final DaoConfig qrCodeInfoDaoConfig;
    private final DaoConfig clockRemindInfoDaoConfig;
    private final DaoConfig remindInfoDaoConfig;

    /**
     * Built once in the constructor, each on its matching config above and bound to this session.
     */
    private final AccountInfoDao accountInfoDao;
    private final AccountHelpInfoDao accountHelpInfoDao;
    private final UserInfoDao userInfoDao;
    private final ReportEventInfoDao reportEventInfoDao;
    private final ClockInfoAdDao clockInfoAdDao;
    private final ClockInfoDao clockInfoDao;
    private final QrCodeInfoDao qrCodeInfoDao;
    private final ClockRemindInfoDao clockRemindInfoDao;
    private final RemindInfoDao remindInfoDao;

    /**
     * daoConfigMap must contain all nine DAO classes; a missing entry makes get() return null and
     * the clone() call then throws. type chooses the caching, and with IdentityScopeType.None no
     * scope is created, so loaded entities are not cached.
     */
    public DaoSessionSys(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope changes this session's own copy, so two sessions
        // built from the same map keep separate caches.
        accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        accountInfoDaoConfig.initIdentityScope(type);

        accountHelpInfoDaoConfig = daoConfigMap.get(AccountHelpInfoDao.class).clone();
        accountHelpInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        reportEventInfoDaoConfig = daoConfigMap.get(ReportEventInfoDao.class).clone();
        reportEventInfoDaoConfig.initIdentityScope(type);

        clockInfoAdDaoConfig = daoConfigMap.get(ClockInfoAdDao.class).clone();
        clockInfoAdDaoConfig.initIdentityScope(type);

        clockInfoDaoConfig = daoConfigMap.get(ClockInfoDao.class).clone();
        clockInfoDaoConfig.initIdentityScope(type);

        qrCodeInfoDaoConfig = daoConfigMap.get(QrCodeInfoDao.class).clone();
        qrCodeInfoDaoConfig.initIdentityScope(type);

        clockRemindInfoDaoConfig = daoConfigMap.get(ClockRemindInfoDao.class).clone();
        clockRemindInfoDaoConfig.initIdentityScope(type);

        remindInfoDaoConfig = daoConfigMap.get(RemindInfoDao.class).clone();
        remindInfoDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, because each DAO takes its
        // config's identity scope when it is constructed.
        accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);
        accountHelpInfoDao = new AccountHelpInfoDao(accountHelpInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        reportEventInfoDao = new ReportEventInfoDao(reportEventInfoDaoConfig, this);
        clockInfoAdDao = new ClockInfoAdDao(clockInfoAdDaoConfig, this);
        clockInfoDao = new ClockInfoDao(clockInfoDaoConfig, this);
        qrCodeInfoDao = new QrCodeInfoDao(qrCodeInfoDaoConfig, this);
        clockRemindInfoDao = new ClockRemindInfoDao(clockRemindInfoDaoConfig, this);
        remindInfoDao = new RemindInfoDao(remindInfoDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic insert, load and
        // delete calls find the right DAO for an object.
        registerDao(AccountInfo.class, accountInfoDao);
        registerDao(AccountHelpInfo.class, accountHelpInfoDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ReportEventInfo.class, reportEventInfoDao);
        registerDao(ClockInfoAd.class, clockInfoAdDao);
        registerDao(ClockInfo.class, clockInfoDao);
        registerDao(QrCodeInfo.class, qrCodeInfoDao);
        registerDao(ClockRemindInfo.class, clockRemindInfoDao);
        registerDao(RemindInfo.class, remindInfoDao);
    }
    
    /**
     * Drops the cached entity objects of every DAO without touching database rows, so later loads
     * read fresh rows.
     */
    public void clear() {
        accountInfoDaoConfig.clearIdentityScope();
        accountHelpInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        reportEventInfoDaoConfig.clearIdentityScope();
        clockInfoAdDaoConfig.clearIdentityScope();
        clockInfoDaoConfig.clearIdentityScope();
        qrCodeInfoDaoConfig.clearIdentityScope();
        clockRemindInfoDaoConfig.clearIdentityScope();
        remindInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Widens the inherited method to public so code outside the session can register further
     * entity DAOs; it adds no behaviour of its own.
     */
    @Override
    public <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        super.registerDao(entityClass, dao);
    }

    /**
     * Each getter returns the single DAO built in the constructor, so all callers share its
     * identity scope.
     */
    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }

    public AccountHelpInfoDao getAccountHelpInfoDao() {
        return accountHelpInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public ReportEventInfoDao getReportEventInfoDao() {
        return reportEventInfoDao;
    }

    public ClockInfoAdDao getClockInfoAdDao() {
        return clockInfoAdDao;
    }

    public ClockInfoDao getClockInfoDao() {
        return clockInfoDao;
    }

    public QrCodeInfoDao getQrCodeInfoDao() {
        return qrCodeInfoDao;
    }

    public ClockRemindInfoDao getClockRemindInfoDao() {
        return clockRemindInfoDao;
    }

    public RemindInfoDao getRemindInfoDao() {
        return remindInfoDao;
    }

    /**
     * The cast assumes the Database passed to the constructor wraps an
     * android.database.sqlite.SQLiteDatabase; any other raw type throws ClassCastException.
     */
    public SQLiteDatabase getSQLiteDatabase(){
        // raw Android database behind this session
        return (SQLiteDatabase) this.getDatabase().getRawDatabase();
    }
}

/*
 * Keeps track of the signed-in account. The account helper table marks the current login with
 * IsLastLogin = 1, and registerSuccess clears that flag on every row before it writes the new
 * flagged helper row and the matching account and user rows. The current AccountInfo is cached in
 * memory. After setAccountNeedRefresh or loginOut drops the cache, the next getCurrAccountInfo
 * reloads it from the flagged row. Wealth data is saved under a per-user key in the "userInfo"
 * preferences. init and sendFcmToken pass requests to the shared HTTP runner, and results come
 * back through the given callback.
 */
package com.syvitia.clock.core.module.account;

import android.content.ContentValues;
import android.text.TextUtils;

import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;
import com.syvitia.app.common.config.ConfigUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.IInterCore;
import com.syvitia.clock.core.dao.AccountHelpInfoDao;
import com.syvitia.clock.core.dao.AccountInfoDao;
import com.syvitia.clock.core.dao.DaoSessionSys;
import com.syvitia.clock.core.dao.UserInfoDao;
import com.syvitia.clock.core.dao.model.AccountHelpInfo;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.httprequest.model.HttpSubscriber;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.HttpRequestModule;
import com.syvitia.clock.core.module.account.model.BaseInfoRs;
import com.syvitia.clock.core.module.account.model.InitInfo;
import com.syvitia.clock.core.module.account.model.LoginInfo;
import com.syvitia.clock.core.module.account.model.UserInfo;
import com.syvitia.clock.core.module.account.model.UserWealthInfo;
import com.syvitia.clock.core.utils.AppUtils;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.libs.agent.IggAgent;

import java.util.TreeMap;

import org.acra.ACRA;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 实现用户相关接口
 */
public class UserModule extends BaseModule {

    private static final String TAG = "UserModule";
    public static final String PREFERENCE_NAME = "userInfo";
    /**
     * The user id is appended to this key, so user 42 is stored under "key_wealth_info42".
     */
    private static final String KEY_WEALTH_INFO = "key_wealth_info";

    private ConfigUtil mConfigUtil;
    /**
     * When set, refreshAccountData reloads the account even if one is already cached.
     */
    private boolean mNeedReload = false;
    /**
     * A null value means the account is not loaded yet or no login is flagged.
     */
    private AccountInfo mCurrAInfo;
    /**
     * Only saveWealthInfo assigns this, from AppUtils.getUserId().
     */
    private long mCurrUserId;

    @Override
    public void onCreate(final IInterCore core) {
        super.onCreate(core);
        // The preferences are opened here, so onCreate must run before saveWealthInfo.
        mConfigUtil = new ConfigUtil(getAppContext(), PREFERENCE_NAME);
    }

    public void saveWealthInfo(UserWealthInfo userWealthInfo) {
        // The user id is read before the null check, so it is updated even when nothing gets
        // saved.
        mCurrUserId = AppUtils.getUserId();
        if (null == userWealthInfo) {
            return;
        }
        mConfigUtil.saveStringKey(KEY_WEALTH_INFO + mCurrUserId, GsonUtil.getInstance().toJson(userWealthInfo));
        // The write is committed synchronously, so the value is on disk when this method returns.
        mConfigUtil.commitSync();
    }

    private HttpRequestModule getHttpRequestModule() {
        return ClockCore.getInstance().getHttpRequestModule();
    }

    private AccountInfoDao getAccountInfoDao() {
        return mImCore.getDbModule().getDaoSessionSys().getAccountInfoDao();
    }

    /** 获取账号辅助表 */
    private AccountHelpInfoDao getAccountHelpInfoDao() {
        // When the system session is missing, the error is reported to ACRA and null is returned,
        // so callers must check for null.
        DaoSessionSys daoSessionSys = mImCore.getDbModule().getDaoSessionSys();
        if (daoSessionSys == null) {
            ACRA.getErrorReporter().handleException(new Exception("AccountHelpInfoDao daoSessionSys = null"), DeviceConfig.enabled);
            return null;
        }
        return daoSessionSys.getAccountHelpInfoDao();
    }

    public void setAccountNeedRefresh() {
        mNeedReload = true;
        if (null != mCurrAInfo) {
            // The helper data is reset on the old object before the cache is dropped, so anyone
            // still holding that object does not see a stale login.
            mCurrAInfo.resetAccountHelpInfo();
        }
        mCurrAInfo = null;
    }

    private void refreshAccountData() {
        try {
            // The account is reloaded only when nothing is cached or a reload was requested. A
            // flagged helper with an empty user name leaves the current cache unchanged.
            if (null == mCurrAInfo || mNeedReload) {
                AccountHelpInfo helper = getCurrAccountHelper();
                if (helper != null) {
                    String userName = helper.getUserName();
                    if (!TextUtils.isEmpty(userName)) {
                        mCurrAInfo = getAccountInfoDao().load(userName);
                    }
                } else {
                    mCurrAInfo = null;
                }
            }
            // This line is inside the try block. If an exception is thrown, mNeedReload stays set
            // and the next call tries again.
            mNeedReload = false;
        } catch (Throwable e) {
            // Any failure, including a greenDAO unique() error from more than one flagged row, is
            // only logged.
            Logger.error(e.getMessage());
        }
    }

    private AccountHelpInfo getCurrAccountHelper() {
        WhereCondition selLogin = AccountHelpInfoDao.Properties.IsLastLogin.eq(1);
        AccountHelpInfoDao accountHelpInfoDao = getAccountHelpInfoDao();
        if (accountHelpInfoDao == null) {
            Logger.error("AccountModule getCurrAccountHelper accountHelpInfoDao = null");
            return null;
        }
        if (accountHelpInfoDao.getDatabase() == null) {
            Logger.error("AccountModule AccountHelperDatabase = null");
            return null;
        }
        // unique() returns null when no helper row is flagged as the last login.
        return (AccountHelpInfo) accountHelpInfoDao.queryBuilder().where(selLogin).build().unique();
    }

    /** 获取当前用户信息 */
    public AccountInfo getCurrAccountInfo() {
        refreshAccountData();
        return mCurrAInfo;
    }

    public String getUserId() {
        // The account is loaded only when nothing is cached. Because setAccountNeedRefresh also
        // nulls the cache, a requested reload still happens here. The method returns null when no
        // login is found.
        if (null == mCurrAInfo) {
            getCurrAccountInfo();
        }
        return (null != mCurrAInfo) ? mCurrAInfo.getUserId() : null;
    }

    /**
     * 登录成功
     */
    public void registerSuccess(LoginInfo info) {
        // Clearing the flags first leaves the helper row inserted below as the only one with
        // IsLastLogin = 1.
        clearLoginFlag();
        long currUserId = info.user.getId();
        // 绑定用户标识并更新设备上报参数
        IggAgent.getInstance().bindUserIdentifier(String.valueOf(currUserId));
        LoginModule.modifyDevSubmitParams(getAppContext());

        UserInfo loginInfo = info.user;
        AccountHelpInfo helper = new AccountHelpInfo();
        helper.setUserId(currUserId);
        if (TextUtils.isEmpty(loginInfo.getName())) {
            loginInfo.setName(loginInfo.getEmail());
        }
        helper.setUserName(loginInfo.getName());
        helper.setAccountName(loginInfo.getName());
        // No password is kept locally; the server token is stored as the session key.
        helper.setUserPwd("");
        helper.setSessionKey(info.token);
        helper.setIsLastLogin(1);

        mImCore.getDbModule().getDaoSessionSys().getAccountHelpInfoDao().insertOrReplace(helper);

        Logger.debug(TAG, "======== login");
        AccountInfo userInfo = new AccountInfo();
        userInfo.setUserName(loginInfo.getName());
        userInfo.setUserId(String.valueOf(currUserId));
        // The last-modify time is stored in seconds, not milliseconds.
        userInfo.setLastModifyTime(System.currentTimeMillis() / 1000);
        userInfo.setUserEmail(loginInfo.getEmail());
        userInfo.setUserAvatar(loginInfo.getPhoto());
        getAccountInfoDao().insertOrReplace(userInfo);

        //同时也更新AccountInfo信息到UserInfo
        com.syvitia.clock.core.dao.model.UserInfo updateUserInfo = getUpdateUserInfoFromAccountInfo(userInfo);
        mImCore.getDbModule().getDaoSessionSys().getUserInfoDao().insertOrReplace(updateUserInfo);
    }

    /**
     * 根据账号信息创建或更新本地用户信息
     */
    private com.syvitia.clock.core.dao.model.UserInfo getUpdateUserInfoFromAccountInfo(AccountInfo userInfo){
        // An existing user row is found by name and reused, so its other fields are kept. A new
        // row is created only when none matches.
        com.syvitia.clock.core.dao.model.UserInfo updateUserInfo = mImCore.getUserModule().getUserInfoByName(userInfo.getUserName());
        if (updateUserInfo == null) {
            updateUserInfo = new com.syvitia.clock.core.dao.model.UserInfo();
            updateUserInfo.setUserName(userInfo.getUserName());
        }
        // The nickname is overwritten only when it is non-empty. registerSuccess never sets a
        // nickname, so login keeps the stored one, while email and id are always overwritten.
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            updateUserInfo.setNickName(userInfo.getNickName());
        }
        updateUserInfo.setUserEmail(userInfo.getUserEmail());
        updateUserInfo.setUserId(userInfo.getUserId());
        return updateUserInfo;
    }
    /**
     * 查询本地用户信息
     * @param strUserName 用户名
     */
    public com.syvitia.clock.core.dao.model.UserInfo getUserInfoByName(String strUserName) {
        // An empty or null name returns null without a query.
        if (TextUtils.isEmpty(strUserName)) {
            return null;
        }
        UserInfoDao userInfoDao = mImCore.getDbModule().getDaoSessionSys().getUserInfoDao();
        WhereCondition usernameCon = UserInfoDao.Properties.UserName.eq(strUserName);
        return (com.syvitia.clock.core.dao.model.UserInfo) userInfoDao.queryBuilder().where(usernameCon).build().unique();
    }

    /**
     * 清除用户登录标识
     */
    public void clearLoginFlag() {
        AccountHelpInfoDao accountHelpInfoDao = mImCore.getDbModule().getDaoSessionSys().getAccountHelpInfoDao();
        ContentValues logOutValues = new ContentValues();
        // Only the IsLastLogin column is written, and it is set to 0.
        logOutValues.put(AccountHelpInfoDao.Properties.IsLastLogin.columnName, 0);

        try {
            // A null selection with no arguments means every helper row is updated, following
            // SQLite's update convention. A failure is logged and not rethrown.
            int updateNum = accountHelpInfoDao.update(logOutValues, null, null);
            Logger.debug(TAG, "============================ logout Resule : " + updateNum);
        } catch (Exception e) {
            Logger.error(TAG, "============================ logout Resule e : " + e.getMessage());
        }
    }

    public void loginOut() {
        clearLoginFlag();
        // The stored flags are cleared before the cache is dropped, so the reload on the next read
        // finds no flagged row and returns null.
        setAccountNeedRefresh();
    }

    /**
     * 获取初始化信息
     */
    public void init(HttpApiCallBack<InitInfo> apiCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The same empty map is passed as both arguments of the use case.
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().init(params, params), new HttpSubscriber(apiCallBack));
    }

    /**
     * 上传 FCMToken
     */
    public void sendFcmToken(String token, HttpApiCallBack<BaseInfoRs> apiCallBack) throws Exception {
        final TreeMap<String, Object> params = new TreeMap<>();
        // The token is sent under the key "token". The same map is passed as both arguments, as in
        // init.
        params.put("token", token);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().sendFcmToken(params, params), new HttpSubscriber(apiCallBack));
    }
}

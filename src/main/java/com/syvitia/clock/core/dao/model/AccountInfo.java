/*
 * An account entity managed through greenDAO. It holds plain fields for the account row, plus a
 * transient DaoSessionSys and AccountInfoDao injected by __setDaoSession. delete, update and
 * refresh forward to that DAO and throw DaoException while it is absent. The related
 * AccountHelpInfo is keyed by userName and loaded lazily, and the key it was loaded for is cached
 * so that a changed userName triggers a reload. Three Long getters return 0 in place of null.
 */
package com.syvitia.clock.core.dao.model;

import com.syvitia.clock.core.dao.AccountInfoDao;
import com.syvitia.clock.core.dao.DaoSessionSys;

import org.greenrobot.greendao.DaoException;

public class AccountInfo {

    private String userName;
    private Long _id;
    private String userId;
    private String nickName;
    private String userEmail;
    private String userAvatar;
    private String accountType;
    private Long lastModifyTime;
    private Long iIdentityFlag;

    /**
     * Both fields stay null until __setDaoSession receives a session. Being transient, they are
     * left out of Java serialization.
     */
    private transient DaoSessionSys daoSession;
    private transient AccountInfoDao myDao;

    private AccountHelpInfo accountHelpInfo;
    /**
     * This is the userName value that the cached accountHelpInfo was loaded for; null means
     * nothing has been resolved yet.
     */
    private transient String accountHelpInfo__resolvedKey;


    public AccountInfo() {
    }

    public AccountInfo(String userName) {
        this.userName = userName;
    }

    public AccountInfo(String userName, Long _id, String userId, String nickName, String userEmail, String userAvatar, String accountType, Long lastModifyTime, Long iIdentityFlag) {
        this.userName = userName;
        this._id = _id;
        this.userId = userId;
        this.nickName = nickName;
        this.userEmail = userEmail;
        this.userAvatar = userAvatar;
        this.accountType = accountType;
        this.lastModifyTime = lastModifyTime;
        this.iIdentityFlag = iIdentityFlag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSessionSys daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. myDao becomes null, so later delete, update and
        // refresh calls throw, as does any getAccountHelpInfo call that needs a load.
        myDao = daoSession != null ? daoSession.getAccountInfoDao() : null;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long get_id() {
        // A stored null reads as 0L, so an entity whose id was never set reports 0 rather than
        // null.
        return this._id == null ? 0L : this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserAvatar() {
        return this.userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public Long getLastModifyTime() {
        return this.lastModifyTime == null ? 0L : this.lastModifyTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public Long getIIdentityFlag() {
        return this.iIdentityFlag == null ? 0L : this.iIdentityFlag;
    }

    public void setIIdentityFlag(Long iIdentityFlag) {
        this.iIdentityFlag = iIdentityFlag;
    }

    /** To-one relationship, resolved on first access. */
    public AccountHelpInfo getAccountHelpInfo() {
        String __key = this.userName;
        // The DAO is queried only when the key differs from the last resolved one. For example,
        // after a load for "a", setUserName("b") makes the next call load "b" even though
        // accountHelpInfo is non-null.
        if (accountHelpInfo__resolvedKey == null || !accountHelpInfo__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AccountHelpInfo accountHelpInfoNew = daoSession.getAccountHelpInfoDao().load(__key);
            // The object and its key are written under the same monitor that setAccountHelpInfo
            // and resetAccountHelpInfo hold, so neither of those can run between the two writes.
            synchronized (this) {
                accountHelpInfo = accountHelpInfoNew;
            	accountHelpInfo__resolvedKey = __key;
            }
        }
        return accountHelpInfo;
    }

    public void setAccountHelpInfo(AccountHelpInfo accountHelpInfo) {
        synchronized (this) {
            this.accountHelpInfo = accountHelpInfo;
            // Setting the relation also overwrites userName with the related object's userName, or
            // with null. It marks that key as resolved, so the next get returns this object
            // without loading.
            userName = accountHelpInfo == null ? null : accountHelpInfo.getUserName();
            accountHelpInfo__resolvedKey = userName;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public synchronized void resetAccountHelpInfo() {
        // Clearing only the key forces the next getAccountHelpInfo to reload even if userName is
        // unchanged. The old object stays cached until that reload replaces it.
        accountHelpInfo__resolvedKey = null;
    }

}

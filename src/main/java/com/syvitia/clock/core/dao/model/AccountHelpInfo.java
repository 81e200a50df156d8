/*
 * Plain data holder for one account's login details: names, ids, the stored password, the session
 * key and the last-login flag. Two getters turn unset values into zero, getUserId giving 0L and
 * getIsLastLogin giving 0, so callers may unbox them without null checks. The other getters return
 * their fields as stored.
 */
package com.syvitia.clock.core.dao.model;

/**
 * 账号辅助表实体：每个用户名一行，保存登录的 session key 和最后登录标识
 */
public class AccountHelpInfo {

    private String userName;
    private Long userId;
    private String accountName;
    private String userPwd;
    private String sessionKey;
    /**
     * 1 表示最后登录的账号
     */
    private Integer isLastLogin;

    /**
     * The no-argument constructor leaves every field null.
     */
    public AccountHelpInfo() {
    }

    public AccountHelpInfo(String userName, Long userId, String accountName, String userPwd, String sessionKey, Integer isLastLogin) {
        this.userName = userName;
        this.userId = userId;
        this.accountName = accountName;
        this.userPwd = userPwd;
        this.sessionKey = sessionKey;
        this.isLastLogin = isLastLogin;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getUserId() {
        // An unset id reads as 0L, which a caller cannot tell apart from a stored 0.
        return this.userId == null ? 0L : this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserPwd() {
        return this.userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Integer getIsLastLogin() {
        // Null reads as 0, so an account with no flag counts as not the last logged in.
        return this.isLastLogin == null ? 0 : this.isLastLogin;
    }

    public void setIsLastLogin(Integer isLastLogin) {
        this.isLastLogin = isLastLogin;
    }

}

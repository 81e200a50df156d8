/*
 * Plain data holder for a user's profile, with no logic. Every getter returns its field as stored,
 * null included. It keeps two identifiers of different types, the numeric _id and the string
 * userId, which are set independently.
 */
package com.syvitia.clock.core.dao.model;

/**
 * Local USER_INFO row: a copy of the account profile, keyed by userName.
 */
public class UserInfo {

    private String userName;
    private Long _id;
    private String userId;
    private String nickName;
    private String userEmail;
    private String userAvatar;
    private String accountType;

    /**
     * Leaves all fields null, so any of them may be null when read.
     */
    public UserInfo() {
    }

    /**
     * Arguments follow field order, userName first and _id second; swapping two of the String
     * parameters would still compile.
     */
    public UserInfo(String userName, Long _id, String userId, String nickName, String userEmail, String userAvatar, String accountType) {
        this.userName = userName;
        this._id = _id;
        this.userId = userId;
        this.nickName = nickName;
        this.userEmail = userEmail;
        this.userAvatar = userAvatar;
        this.accountType = accountType;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Unlike the getters in AccountHelpInfo, neither id getter here replaces null with a default.
     */
    public Long get_id() {
        return this._id;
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

}

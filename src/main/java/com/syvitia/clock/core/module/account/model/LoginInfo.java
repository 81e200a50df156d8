package com.syvitia.clock.core.module.account.model;

/**
 * 登录/注册返回数据
 */
public class LoginInfo {
    /**
     * The signed-in user and the session token.
     */
    public UserInfo user;
    public String token;
}

/*
 * Holds the /enter/init reply: the user, a token and the config, read through getters and filled
 * by reflection.
 */
package com.syvitia.clock.core.module.account.model;

/**
 * 启动初始化(/enter/init)返回数据
 */
public class InitInfo {
    private UserInfo user;
    private String token;
    private InitConfig config;

    public UserInfo getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public InitConfig getConfig() {
        return config;
    }
}

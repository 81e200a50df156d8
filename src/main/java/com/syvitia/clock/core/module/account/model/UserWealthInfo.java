/*
 * UserModule.saveWealthInfo stores this as JSON, under a key per user.
 */
package com.syvitia.clock.core.module.account.model;

/**
 * 用户账户信息Model
 */
public class UserWealthInfo {
    public int ad_expire;
    public int pro_expire;
    public long ad_expire_time;
    public long pro_expire_time;
}

/*
 * Verification code response holding the user id and the code.
 */
package com.syvitia.clock.core.module.account.model;

/**
 * 验证码通用接口返回数据
 */
public class VerifyCodeInfo {
    public long user_id; //用户ID
    public String code; //验证码
}

package com.syvitia.clock.core.module.account.model;

/**
 * 退出登录返回数据
 */
public class LoginOut {
}

package com.syvitia.clock.core.module.account.model;

/**
 * 通用的空返回数据
 */
public class BaseInfoRs {
}

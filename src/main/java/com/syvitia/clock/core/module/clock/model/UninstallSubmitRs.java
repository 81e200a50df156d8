package com.syvitia.clock.core.module.clock.model;

/**
 * 卸载提醒提交/删除返回数据
 */
public class UninstallSubmitRs {
}

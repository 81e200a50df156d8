package com.syvitia.clock.core.module.account;

import com.syvitia.clock.core.module.BaseModule;

/**
 * 注册模块
 */
public class RegisterModule extends BaseModule {
}

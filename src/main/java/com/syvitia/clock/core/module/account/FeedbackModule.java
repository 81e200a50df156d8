package com.syvitia.clock.core.module.account;

import com.syvitia.clock.core.module.BaseModule;

/**
 * 意见反馈模块
 */
public class FeedbackModule extends BaseModule {
}

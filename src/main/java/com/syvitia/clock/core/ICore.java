/*
 * Public contract of the core: lifecycle calls, the application context, creation-listener
 * registration, one getter per feature module, the current account and an image cache proxy
 * setter. In CoreModule the module getters create each module on first use, cache it, and return
 * null when creation fails, so callers must handle a null module.
 */
package com.syvitia.clock.core;

import android.content.Context;

import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.listener.IImageCacheProxy;
import com.syvitia.clock.core.listener.IModuleLife;
import com.syvitia.clock.core.module.HttpRequestModule;
import com.syvitia.clock.core.module.account.FeedbackModule;
import com.syvitia.clock.core.module.account.LoginModule;
import com.syvitia.clock.core.module.account.RegisterModule;
import com.syvitia.clock.core.module.account.UserModule;
import com.syvitia.clock.core.module.clock.ClockModule;
import com.syvitia.clock.core.module.system.CountryModule;
import com.syvitia.clock.core.module.system.RedCntModule;
import com.syvitia.clock.core.module.system.ReportEventModule;
import com.syvitia.clock.core.module.system.UpdateModule;

/**
 * 项目核心模块
 */
public interface ICore {

    /**
     * Stores the application context; call it, or start(Context), before relying on getAppContext.
     */
    void init(Context context);

    void start(Context context);

    void start();

    /**
     * Null until init has received a non-null context.
     */
    Context getAppContext();

    /**
     * Reset the module as default state.
     */
    void reset();

    /**
     * The listener's module class is read from its generic interface type; listeners without a
     * usable one are ignored.
     */
    void registerModuleListener(IModuleLife l);

    /**
     * 获取http消息模块
     */
    HttpRequestModule getHttpRequestModule();


    /**
     * 获取账号模块
     *
     * @return 返回账号模块类
     */
   UserModule getUserModule();

    /**
     * 获取当前帐户的帐户信息
     *
     * @return 返回当前帐户的帐户信息
     */
    AccountInfo getCurrAccountInfo();

    /**
     * 获取国家信息
     *
     * @return 返回国家信息管理类
     */
    CountryModule getCountryModule();

    /**
     * 获取登录模块管理类
     *
     * @return 返回登录模块管理类
     */
    LoginModule getLoginModule();

    /**
     * 获取注册模块管理类
     *
     * @return 返回注册模块管理类
     */
    RegisterModule getRegisterModule();

    /**
     * 获取意见反馈模块管理类
     *
     * @return 返回意见反馈模块管理类
     */
    FeedbackModule getFeedbackModule();

    /**
     * 获取事件上报模块管理类
     *
     * @return 返回事件上报模块管理类
     */
    ReportEventModule getReportEventModule();

    /**
     * 获取角标模块管理类
     *
     * @return 返回角标模块管理类
     */
    RedCntModule getRedCntModule();

    /**
     * 获取更新模块管理类
     *
     * @return 返回更新模块管理类
     */
    UpdateModule getUpdateModule();

    /**
     * 设置自定义的 IImageCacheProxy 实例。
     */
    void setImageCacheProxy(IImageCacheProxy proxy);

    ClockModule getClockModule();
}

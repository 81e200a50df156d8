/*
 * Base for core modules: onCreate stores the core and its app context, so getAppContext returns
 * null until a subclass has called super.onCreate.
 */
package com.syvitia.clock.core.module;

import android.content.Context;

import com.syvitia.clock.core.IInterCore;

/**
 * 核心模块基类，由 CoreModule 按需创建
 */
public abstract class BaseModule {
    protected IInterCore mImCore;
    protected Context mContext;

    public void onCreate(IInterCore core) {
        mImCore = core;
        mContext = core.getAppContext();
    }

    public void onDestroy() {
    }

    public Context getAppContext() {
        return mContext;
    }
}

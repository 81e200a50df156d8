/*
 * Adds to ICore a per-class module reset, access to the database module and a getter for the image
 * cache proxy.
 */
package com.syvitia.clock.core;

import com.syvitia.clock.core.listener.IImageCacheProxy;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.system.DbModule;

/**
 * 对外扩展核心模块
 */
public interface IInterCore extends ICore {

    /**
     * 重置指定模块
     *
     * @param classz 需要重置的模块名
     */
    void reset(Class<? extends BaseModule> classz);

    DbModule getDbModule();

    IImageCacheProxy getImageCacheProxy();

}

package com.syvitia.clock.core.listener;

import com.syvitia.clock.core.module.BaseModule;

/**
 * Told when the core creates the module named by T.
 */
public interface IModuleLife<T extends BaseModule> {
    void onModuleCreate(T module);
}

/*
 * Holds one lazily created CoreModule, built under a class lock with double-checked locking so
 * concurrent first calls share one instance.
 */
package com.syvitia.clock.core;

/**
 * 可对外提供框架模块类
 */
public class ClockCoreApi {


    private static volatile IInterCore instance;

    /*
     * Core核心模型，不需要手动创建
     */
    public final static IInterCore getCoreInstance() {
        if (instance == null) {
            synchronized (ClockCoreApi.class) {
                if (instance == null) {
                    instance = new CoreModule();
                }
            }
        }
        return instance;
    }
}

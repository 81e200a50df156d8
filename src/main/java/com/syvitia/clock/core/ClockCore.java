/*
 * Public entry point that returns the shared core singleton from ClockCoreApi.
 */
package com.syvitia.clock.core;

public class ClockCore {

    public static final ICore getInstance(){
        return ClockCoreApi.getCoreInstance();
    }

}

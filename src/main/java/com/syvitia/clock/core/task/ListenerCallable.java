/*
 * Passes each stored listener that matches the subclass's bound type argument to the abstract
 * per-listener call. Any exception is reported through ACRA instead of being thrown.
 */
package com.syvitia.clock.core.task;

import com.syvitia.clock.core.listener.BussJNIListener;
import com.syvitia.device.DeviceConfig;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.acra.ACRA;

/**
 * 在 call 中访问 listener（where T extends BussJNIListener）回调
 */
public abstract class ListenerCallable<T extends BussJNIListener> implements Callable<Void> {

    private Collection<T> mListeners;

    public void setListeners(Collection<T> listeners) {
        mListeners = listeners;
    }

    @Override
    public Void call() {
        try {
            if (mListeners != null) {
                // A null type, meaning the argument could not be resolved, lets every non-null
                // listener through. The first exception ends the loop, so later listeners are
                // skipped.
                Class interfaceType = CoreTask.getInterfaceType(this, 0);

                for (T t : mListeners) {
                    if (t != null && (interfaceType == null || interfaceType.isInstance(t))) {
                        call(t);
                    }
                }
            }
        } catch (Exception e) {
            ACRA.getErrorReporter().handleException(e, DeviceConfig.enabled);
        }
        return null;
    }

    public abstract void call(T listener) throws Exception;
}

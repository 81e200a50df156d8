/*
 * Bolts continuation that runs after a task finishes. It can report the task's error, then hands
 * the task result to each stored listener of the bound type, and finally runs finalCall.
 * Subclasses override filter to skip the listeners and finalCall for follow-up work.
 */
package com.syvitia.clock.core.task;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.clock.core.listener.BussJNIListener;
import com.syvitia.device.DeviceConfig;

import java.util.Collection;

import org.acra.ACRA;

/**
 * 继续执行操作，同时访问 listener（where T extends BussJNIListener）回调
 */
public abstract class ListenerContinuation<TTaskResult, T extends BussJNIListener> implements Continuation<TTaskResult, Void> {

    private Collection<T> mListeners;
    private boolean mLogTaskError;

    public void setListeners(Collection<T> listeners) {
        mListeners = listeners;
    }

    /**
     * 是否上报任务的错误
     */
    public ListenerContinuation<TTaskResult, T> logTaskError() {
        mLogTaskError = true;
        return this;
    }

    @Override
    public Void then(Task<TTaskResult> task) throws Exception {
        // This check sits outside the try, so the task error is reported even if filter or a
        // listener later throws.
        if (mLogTaskError && task.getError() != null) {
            ACRA.getErrorReporter().handleException(task.getError(), DeviceConfig.enabled);
        }
        try {
            if (mListeners != null && filter(task)) {
                // Index 1 is used because the listener type is the second type argument, after
                // TTaskResult.
                Class interfaceType = CoreTask.getInterfaceType(this, 1);

                for (T listener : mListeners) {
                    if (listener != null && (interfaceType == null || interfaceType.isInstance(listener))) {
                        call(task.getResult(), listener);
                    }
                }
            }

            // This runs whether or not any listener was called, but it is skipped if a listener
            // throws.
            finalCall(task);
        } catch (Exception e) {
            ACRA.getErrorReporter().handleException(e, DeviceConfig.enabled);
        }

        return null;
    }

    /**
     * 是否执行 call()，默认为 true
     */
    public boolean filter(Task<TTaskResult> task) {
        return true;
    }

    /**
     * 在 filter() 和 call() 之后调用
     */
    public void finalCall(Task<TTaskResult> task) {
    }

    public abstract void call(TTaskResult result, T t) throws Exception;
}

/*
 * Keeps listeners of type T and runs each ListenerCallable with them on the main thread through
 * Bolts.
 */
package com.syvitia.clock.core.module;

import com.syvitia.clock.core.listener.BussJNIListener;
import com.syvitia.clock.core.task.ListenerCallable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import bolts.Task;

/**
 * 带业务回调的模块基类，回调在主线程分发
 */
public abstract class BaseBuss<T extends BussJNIListener> extends BaseModule {
    /**
     * Copy-on-write, so a dispatch iterates a snapshot while other threads change the set; an
     * added duplicate is kept once.
     */
    private final Set<T> mListeners = new CopyOnWriteArraySet<>();

    protected void callbackListener(ListenerCallable<T> callable) {
        callable.setListeners(mListeners);
        Task.call(callable, Task.UI_THREAD_EXECUTOR);
    }
}

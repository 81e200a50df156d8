/*
 * Runs background work on a ThreadPoolExecutor. The pool is built with a core of 10 threads, a
 * ceiling of 50 and an unbounded LinkedBlockingQueue. execute() rejects null and then forwards
 * each runnable to the pool, subject to an active-count check.
 */
package com.syvitia.clock.core.httprequest.control;

import com.syvitia.clock.core.httprequest.control.baseInterface.ThreadExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Decorated {@link ThreadExecutor} class to run background operations asynchronously and outside of
 * the main thread.
 * MainTaskExecutor 线程池
 */
public class MainTaskExecutor implements ThreadExecutor {

    /**
     * Core size 10 and maximum 50; threads above the core may idle for KEEP_ALIVE_TIME seconds
     * before exiting.
     */
    private static final int INITIAL_POOL_SIZE = 10;
    private static final int MAX_POOL_SIZE = 50;
    private static final int KEEP_ALIVE_TIME = 30;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    private final BlockingQueue<Runnable> myWorkQueue;
    private final ThreadPoolExecutor threadPoolExecutor;

    @Inject
    public MainTaskExecutor() {
        // The queue has no capacity limit, so submissions wait in it rather than being refused by
        // the pool.
        this.myWorkQueue = new LinkedBlockingQueue<Runnable>();
        this.threadPoolExecutor = new ThreadPoolExecutor(INITIAL_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
                this.myWorkQueue);
    }

    @Override
    public void execute(Runnable runnable) {
        // Null is rejected here, before the pool sees it.
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }

        // A runnable is submitted only while fewer than MAX_POOL_SIZE tasks are active. Otherwise
        // it is neither queued nor reported, and the call returns normally.
        if (runnable != null && threadPoolExecutor.getActiveCount() < MAX_POOL_SIZE) {
            this.threadPoolExecutor.execute(runnable);
        }
    }

    static class TaskThreadFactory implements ThreadFactory {
        private static final String THREAD_NAME = "pocketvpn_";
        private int counter = 0;

        private TaskThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, THREAD_NAME + counter++);
        }
    }

}

/*
 * Submits callables to the Bolts background pool. Also keeps a one-way shutdown flag that
 * AsyncCallable checks before posting results to the main thread.
 */
package com.syvitia.clock.core.thread;

import bolts.Task;

import com.syvitia.device.Logger;

import java.util.concurrent.Callable;

/**
 * 后台任务统一管理类
 */
public class ThreadManager {
    private static final String TAG = "ThreadManager";
    public static boolean isShutdown = false;

    /**在后台线程执行任务*/
    public static void submitAsyncTask(Callable<Boolean> callable) {
        try {
            // Only submission failures reach the catch; an exception inside the callable ends up
            // in the returned Task, which is dropped.
            Task.callInBackground(callable);//默认线程池
        } catch (Exception e) {
            Logger.error(TAG, "addAsyncTask_submit_exception:" + e.getMessage());
        }
    }


    public static void stop() {
        shutdown();
    }

    /**
     * 标记为已关闭，之后不再向主线程投递结果
     */
    private static void shutdown() {
        isShutdown = true;
    }
}

package com.syvitia.clock.core.thread;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.syvitia.device.DeviceConfig;

import java.util.concurrent.Callable;

import org.acra.ACRA;

/**Note 用于管理子线程任务（runBackground）和主线程任务之间的交互*/
public abstract class AsyncCallable<PARAM, Next, Result> implements Callable<Boolean> {
    private CancellationToken mCancellationToken;
    public PARAM param;

    public AsyncCallable() {
    }

    public AsyncCallable(PARAM param) {
        this.param = param;
    }

    public AsyncCallable(PARAM param, CancellationToken cancellationToken) {
        this.param = param;
        this.mCancellationToken = cancellationToken;
    }

    /**
     * 在主线程处理 onNext
     */
    protected void next(final Next next) {
        postCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                onNext(next);
                return null;
            }
        }, mCancellationToken);
    }

    @Override
    public Boolean call() {
        Result result = runBackground(param);// Note 子线程任务

        // Runs on the background thread that called call(); onResultUI is dispatched to the UI
        // thread afterwards.
        postTask(result);// Note 主线程任务

        return true;
    }

    private void postTask(final Result result) {
        // ThreadManager 关闭后不执行 postTask
        if (ThreadManager.isShutdown) {
            return;
        }
        postCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                onResultUI(result);
                return null;
            }
        }, mCancellationToken);
    }

    private static void postCallable(Callable<Void> callable, CancellationToken cancellationToken) {
        // With a null token the UI callable can never be cancelled. Task.call returns at once, so
        // the error is checked in a continuation once the callable has run on the UI thread.
        Task<Void> task = Task.call(callable, Task.UI_THREAD_EXECUTOR, cancellationToken);
        task.continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> t) throws Exception {
                Exception e = t.getError();
                if (e != null) {
                    // 上报错误
                    ACRA.getErrorReporter().handleException(e, DeviceConfig.enabled);
                }
                return null;
            }
        });
    }

    /**
     * Note 这里是异步执行的(子线程)
     */
    protected abstract Result runBackground(PARAM param);

    /**
     * Note 在主线程处理 Result
     */
    protected void onResultUI(Result result) {

    }

    /**
     * Note 在主线程处理 Next
     */
    protected void onNext(Next next) {

    }
}

package com.syvitia.clock.core.httprequest.control;

import com.syvitia.clock.core.httprequest.control.baseInterface.PostExecutionThread;
import com.syvitia.clock.core.httprequest.control.baseInterface.ThreadExecutor;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * 执行基础类
 */
@PerActivity
public class Runner {

    /**
     * Background work runs on this executor, and results come back on the scheduler of
     * postExecutionThread.
     */
    private ThreadExecutor threadExecutor;
    private PostExecutionThread postExecutionThread;

    /**
     * Starts as a subscription, so unsubscribe() is safe before any execute call.
     */
    private Subscription subscription = Subscriptions.empty();

    @Inject
    public Runner(ThreadExecutor threadExecutor,
                         PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    /**
     * Executes an {@link Observable} in the specified
     * {@link ThreadExecutor} and bounds the execution of the process to the
     * {@link PostExecutionThread} defined.
     *
     * @param observable        {@link Observable} representing the desired task to
     *                          be run.
     * @param observableContext subscriber receiving the results
     */
    public void execute(Observable observable, Subscriber observableContext) {
        // The work is scheduled on the thread pool and its results are delivered on the
        // post-execution scheduler.
        Observable schedulerSet = observable
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getSchedular());

        // Only the latest subscription is kept, so unsubscribe() cancels only the most recent
        // execute.
        subscription = schedulerSet.unsubscribeOn(Schedulers.io()).subscribe(observableContext);
    }

    /**
     * 在线程池异步执行 后台操作对象
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        // Runs the task straight on the pool with no Rx wrapping, so unsubscribe() cannot cancel
        // it.
        threadExecutor.execute(runnable);
    }

    /**
     * Finish current running subscription
     */
    public void unsubscribe() {
        // The check makes repeated calls harmless.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}

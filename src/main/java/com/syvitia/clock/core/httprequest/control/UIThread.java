package com.syvitia.clock.core.httprequest.control;

import com.syvitia.clock.core.httprequest.control.baseInterface.PostExecutionThread;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * This class is a wrapper class used for classes to run a {@link rx.Observable}
 * in an scheduler on the UI thread. This implementation is just a convenience for
 * a {@link AndroidSchedulers#mainThread()} scheduler.
 */
@Singleton
public class UIThread implements PostExecutionThread {

    /**
     * Has no state; each call hands out the main-thread scheduler from RxAndroid.
     */
    @Inject
    public UIThread() {
    }

    @Override
    public Scheduler getSchedular() {
        return AndroidSchedulers.mainThread();
    }

}

/*
 * Redeclares the three Subscriber callbacks as abstract, so concrete subscribers must implement
 * completion, error and item handling.
 */
package com.syvitia.clock.core.httprequest.model;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T>{
    @Override
    public abstract void onCompleted();

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onNext(T response);
}

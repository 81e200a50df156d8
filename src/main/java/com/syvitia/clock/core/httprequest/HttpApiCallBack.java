/*
 * Callback base whose real entry point is the three-argument onResult; the inherited two-argument
 * form is overridden as a no-op.
 */
package com.syvitia.clock.core.httprequest;

import com.syvitia.cache.callback.ApiCallback;
import com.syvitia.cache.pool.Recycler;

/**
 * 数据回调
 */
public abstract class HttpApiCallBack<T> extends ApiCallback<T> {

    public HttpApiCallBack(Recycler handler) {
        super(handler);
    }

    public abstract void onResult(int error, String message, T info);

    @Override
    public void onResult(int error, T e) {

    }
}

/*
 * Same shape as HttpApiCallBack, except that the result is typed Object, so the payload need not
 * match T.
 */
package com.syvitia.clock.core.httprequest;

import com.syvitia.cache.callback.ApiCallback;
import com.syvitia.cache.pool.Recycler;

/**
 * 数据回调
 */
public abstract class HttpApiObjectCallBack<T> extends ApiCallback<T> {

    public HttpApiObjectCallBack(Recycler handler) {
        super(handler);
    }

    public abstract void onResult(int error, String message, Object info);

    @Override
    public void onResult(int error, T e) {

    }
}

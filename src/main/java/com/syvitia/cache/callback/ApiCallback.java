/*
 * Base for result callbacks that carry a Recycler, which RecyclableRef.of reads to register the
 * callback's reference.
 */
package com.syvitia.cache.callback;

import com.syvitia.cache.pool.Recycler;

public abstract class ApiCallback<T> {
    private Recycler mApiRecycler;
    public ApiCallback(Recycler apiRecycler) {
        this.mApiRecycler = apiRecycler;
    }


    public abstract void onResult(int errCode, T result);
    public Recycler getRecycler() {
        return mApiRecycler;
    }
}

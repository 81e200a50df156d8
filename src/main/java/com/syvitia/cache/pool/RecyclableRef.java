/*
 * Wraps an ApiCallback so its owner's Recycler can void it. of creates the wrapper and registers
 * it with the callback's recycler, release hands the callback back once and unregisters it, and
 * recycle clears both fields so a later release returns null.
 */
package com.syvitia.cache.pool;

import com.syvitia.cache.callback.ApiCallback;

/**
 * 可回收引用对象
 */
public final class RecyclableRef<T> {
    private ApiCallback<T> callback = null;
    // 回收者
    private Recycler mApiRecycler;


    /**
     * 构造函数.
     * @param rObject     被回收的对象
     * @param recycler    回收者
     */
    private RecyclableRef(ApiCallback<T> rObject, Recycler recycler) {
        this.callback = rObject;
        this.mApiRecycler = recycler;
    }

    /**
     * 获取一个可回收引用.
     * @param rObject               被回收的对象
     * @return                      被回收的引用对象回收引用
     */
    public static <T> RecyclableRef<T> of(ApiCallback<T> rObject) {
        RecyclableRef<T> recyclableRef = null;

        // A null callback yields a null reference; a callback without a recycler still gets a
        // wrapper, just unregistered.
        if (rObject != null) {
            final Recycler recycler = rObject.getRecycler();
            recyclableRef = new RecyclableRef<>(rObject, recycler);

            if (recycler != null) {
                recycler.add(recyclableRef);
            }
        }

        return recyclableRef;
    }

    /**
     * 取得被回收的对象，回收它.
     *
     * @return                 获取被回收对象的前值
     */
    public final ApiCallback<T> release() {
        // The recycler is cleared after removal, so a second release neither unregisters again nor
        // returns the callback.
        if ((this.mApiRecycler != null) && (this.callback != null)) {
            this.mApiRecycler.remove(this);
            this.mApiRecycler = null;
        }

        ApiCallback<T> rObj = this.callback;
        this.callback = null;

        return rObj;
    }

    /**
     * 清除回收引用中的所有数据.
     */
    public final void recycle() {
        this.callback = null;
        this.mApiRecycler = null;
    }
}

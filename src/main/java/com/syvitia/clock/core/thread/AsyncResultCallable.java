/*
 * AsyncCallable with a Void progress type, so subclasses produce only a result, which is delivered
 * to onResultUI on the main thread.
 */
package com.syvitia.clock.core.thread;

import bolts.CancellationToken;

/**Note  Result 异步（子线程）  UI 主线程*/
public abstract class AsyncResultCallable<PARAM, Result> extends AsyncCallable<PARAM, Void, Result> {
    public AsyncResultCallable() {
    }

    public AsyncResultCallable(PARAM param) {
        super(param);
    }

    public AsyncResultCallable(PARAM param, CancellationToken cancellationToken) {
        super(param, cancellationToken);
    }
}

/*
 * Reports a sync result: the data object on success, or an int error code on failure.
 */
package com.syvitia.clock.core.module.clock.model;

/**
 * 同步回调接口
 */
public interface ISyncCallback {
    void onSyncSuccess(Object dataObj);

    void onSyncFail(int errorCode);
}

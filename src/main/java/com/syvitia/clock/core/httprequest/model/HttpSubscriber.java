/*
 * Handles plain replies already parsed as BaseModel<T>. It passes the code, message and data
 * straight to the HttpApiCallBack's three-argument onResult, without decryption. Stream errors map
 * to -999 for timeouts, unreachable or unknown hosts and Retrofit HttpException, and to -1 for
 * anything else. After the callback, any non-zero code is logged. Code -5 with a current account
 * logs out and posts an EventType whose action is EVENT_GOTOLOGIN.
 */
package com.syvitia.clock.core.httprequest.model;

import com.syvitia.cache.callback.ApiCallback;
import com.syvitia.cache.pool.RecyclableRef;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.eventbus.EventType;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.device.Logger;

import org.greenrobot.eventbus.EventBus;

import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 返回对象
 * requestApi return 返回 BaseModel< T>
 */

public class HttpSubscriber<T> extends BaseSubscriber<BaseModel<T>> {

    /**
     * onResult fetches the callback via release() and skips the call when that returns null.
     */
    private final RecyclableRef<T> mApiCallback;

    public HttpSubscriber(HttpApiCallBack<T> apiCallback) {
        mApiCallback = RecyclableRef.of(apiCallback);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        callback(e);
    }

    @Override
    public void onNext(BaseModel<T> response) {
        callback(response);
    }

    private void callback(BaseModel<T> response) {
        try {
            if (mApiCallback != null) {
                // A null item reports -1 with no message or data.
                if (response == null) {
                    onResult(-1, null, null);
                    return;
                }
                // If the callback itself throws, this catch calls onResult a second time with -1
                // and the exception's message.
                try {
                    onResult(response.getCode(), response.getMsg(), response.getData());
                } catch (Exception e) {
                    onResult(-1, e.getMessage(), null);
                }
            }
        } catch (Exception e) {
            Logger.error("HttpSubscriber", "HttpSubscriber callback error:" + e);
        }
    }

    private void callback(Throwable e) {
        if (mApiCallback != null) {
            // The same connectivity set as HttpEncryptSubscriber. A null message is fine here
            // because the string literal is the receiver of equals.
            if ("connect timed out".equals(e.getMessage()) || e instanceof SocketTimeoutException ||
                    e instanceof TimeoutException || e instanceof NoRouteToHostException || e instanceof HttpException
            || e instanceof UnknownHostException){
                onResult(-999, e.getMessage(), null);
            } else {
                onResult(-1, e.getMessage(), null);
            }
        }
    }

    /**
     * Public, so a result can be pushed through the same callback and logout path from outside the
     * Rx chain.
     */
    public void onResult(int errorCode, String errorMsg, T result) {
        ApiCallback<T> callback = mApiCallback.release();
        if (callback != null)
            ((HttpApiCallBack<T>) callback).onResult(errorCode, errorMsg, result);

        if (errorCode != 0) {
           Logger.error("HttpEncryptSubscriber", "HttpEncryptSubscriber ErrorCode:" + errorCode + "," + errorMsg);
           // Logout runs only if an account is current; the event is posted after loginOut
           // returns.
           if (errorCode == -5) {
               //调用 退出方法
               boolean isLogin = ClockCore.getInstance().getUserModule().getCurrAccountInfo() != null;
                if(isLogin) {
                    ClockCore.getInstance().getUserModule().loginOut();
                    EventType event = new EventType();
                    event.action= EventType.EVENT_GOTOLOGIN;
                    EventBus.getDefault().post(event);
                }
            }
        }

    }
}

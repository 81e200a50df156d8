/*
 * Handles replies whose data field is an encrypted string. It decrypts the string with AESUtil and
 * parses the JSON with Gson into the BaseModel type chosen by mType. It then passes the inner
 * code, message and data to the HttpApiCallBack's three-argument onResult. Stream errors become
 * code -999 for connectivity-type failures, or -1 otherwise. Any non-zero code is logged after the
 * callback runs. Code -5 additionally logs out the current account and posts a re-login EventType
 * on EventBus.
 */
package com.syvitia.clock.core.httprequest.model;

import android.text.TextUtils;

import com.syvitia.cache.callback.ApiCallback;
import com.syvitia.cache.pool.RecyclableRef;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.eventbus.EventType;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.Logger;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 返回对象
 * call注册 和 init走这个
 */

public class HttpEncryptSubscriber<T> extends BaseSubscriber<BaseModel<String>> {

    /**
     * onResult fetches the callback via release() for each result and skips the call when that
     * returns null.
     */
    private final RecyclableRef<T> mApiCallback;
    /**
     * Selects the Gson target: init parses to BaseModel<InitInfo>, regist to BaseModel<LoginInfo>.
     */
    private TypeTokenTransform.EnumType mType;

    public HttpEncryptSubscriber(HttpApiCallBack<T> apiCallback, TypeTokenTransform.EnumType typeEnum) {
        mApiCallback = RecyclableRef.of(apiCallback);
        mType = typeEnum;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        callback(e);
    }

    @Override
    public void onNext(BaseModel<String> response) {
        callback(response);
    }

    private void callback(BaseModel<String> response) {
        try {
            if (mApiCallback != null) {
                // A null item reports -1 with no message or data.
                if (response == null) {
                    onResult(-1, null, null);
                    return;
                }
                // An empty payload skips decryption. The outer envelope's code is passed on with a
                // null message and null data, so code 0 here reaches the caller as success with a
                // null result.
                if (TextUtils.isEmpty(response.getData())) {
                    onResult(response.getCode(), null, null);
                } else {
                    // Type lookup, decryption, parsing and the callback share this try. A decrypt
                    // failure, malformed JSON or a null parse result (which makes getCode throw)
                    // all end as -1 with the exception message.
                    try {
                        Type type = TypeTokenTransform.getTypeToken(mType);
                        String data = AESUtil.getInstance().decrypt(response.getData());
                        BaseModel<T> tBaseModel = GsonUtil.getInstance().fromJson(data, type);
                        onResult(tBaseModel.getCode(), tBaseModel.getMsg(), tBaseModel.getData());
                    } catch (Exception e) {
                        onResult(-1, e.getMessage(), null);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions escaping the branches above, such as ones thrown by the callback in the
            // null or empty-data paths, are only logged and do not reach the Rx chain.
            Logger.error("HttpEncryptSubscriber", "HttpEncryptSubscriber callback exception:" + e);
        }
    }

    private void callback(Throwable e) {
        if (mApiCallback != null) {
            // Timeouts, unreachable or unknown hosts, Retrofit HttpException, or a message exactly
            // "connect timed out" map to -999; any other throwable maps to -1.
            if ("connect timed out".equals(e.getMessage()) || e instanceof SocketTimeoutException ||
                    e instanceof TimeoutException || e instanceof NoRouteToHostException || e instanceof HttpException
            || e instanceof UnknownHostException){
                onResult(-999, e.getMessage(), null);
            } else {
                onResult(-1, e.getMessage(), null);
            }
        }
    }

    private void onResult(int errorCode, String errorMsg, T result) {
        ApiCallback<T> callback = mApiCallback.release();
        if (callback != null)
            ((HttpApiCallBack<T>) callback).onResult(errorCode, errorMsg, result);

        // The log and logout run after the callback, so the caller sees the code before the
        // account is cleared.
        if (errorCode != 0) {
           Logger.error("HttpEncryptSubscriber", "HttpEncryptSubscriber ErrorCode:" + errorCode + "," + errorMsg);
           // Code -5 acts only while an account is current. It calls loginOut, then posts an
           // EventType whose action is EVENT_GOTOLOGIN.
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

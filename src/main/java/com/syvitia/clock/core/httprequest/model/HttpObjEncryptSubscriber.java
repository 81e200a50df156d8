/*
 * Handles encrypted replies like HttpEncryptSubscriber, but hands the whole parsed model, not its
 * data field, to an HttpApiObjectCallBack. It decrypts the data with AESUtil and parses it into
 * the type selected by mType. It then reads the code and message from that model by casting to the
 * raw BaseModel. Error handling is narrower: only timeouts, no-route failures and the "connect
 * timed out" message give -999. Non-zero codes are only logged; there is no logout path.
 */
package com.syvitia.clock.core.httprequest.model;

import android.text.TextUtils;

import com.syvitia.cache.callback.ApiCallback;
import com.syvitia.cache.pool.RecyclableRef;
import com.syvitia.clock.core.httprequest.HttpApiObjectCallBack;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.Logger;

import java.lang.reflect.Type;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

/**
 * 返回对象
 */

public class HttpObjEncryptSubscriber<T> extends BaseSubscriber<BaseModel<String>> {

    /**
     * Read through release() in onResult; a null result from release() means the callback is
     * skipped.
     */
    private final RecyclableRef<T> mApiCallback;
    private TypeTokenTransform.EnumType mType;

    public HttpObjEncryptSubscriber(HttpApiObjectCallBack<T> apiCallback, TypeTokenTransform.EnumType typeEnum) {
        mApiCallback = RecyclableRef.of(apiCallback);
        mType = typeEnum;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // This log is in addition to the non-zero-code log in onResult.
        Logger.error("Subscriber onError :" + e.getMessage());
        callback(e);
    }

    @Override
    public void onNext(BaseModel<String> response) {
        callback(response);
    }

    /**
     * The decrypted JSON is parsed into the type given by mType. That type must be a BaseModel,
     * because the cast reads its code and message.
     */
    private void callback(BaseModel<String> response) {
        try {
            if (mApiCallback != null) {
                if (response == null) {
                    onResult(-1, null, null);
                    return;
                }
                // Empty data skips decryption and forwards the outer code with a null message and
                // null model.
                if (TextUtils.isEmpty(response.getData())) {
                    onResult(response.getCode(), null, null);
                } else {
                    try {
                        Type type = TypeTokenTransform.getTypeToken(mType);
                        String data = AESUtil.getInstance().decrypt(response.getData());
                        // For init the callback receives the BaseModel<InitInfo> envelope itself,
                        // so it must unwrap the data.
                        Object model = GsonUtil.getInstance().fromJson(data, type);
                        // A parsed object that is not a BaseModel throws ClassCastException; a
                        // null parse result throws NullPointerException. Both are caught below and
                        // reported as -1.
                        onResult(((BaseModel) model).getCode(), ((BaseModel) model).getMsg(), model);
                    } catch (Exception e) {
                        Logger.error("callback exception :" + e.getMessage());
                        onResult(-1, e.getMessage(), null);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("HttpObjEncryptSubscriber", "callback exception :" + e.getMessage());
        }
    }

    private void callback(Throwable e) {
        if (mApiCallback != null) {
            // HttpException and UnknownHostException are not in this list, so they fall through to
            // -1 rather than -999.
            if ("connect timed out".equals(e.getMessage()) || e instanceof SocketTimeoutException
                    || e instanceof TimeoutException || e instanceof NoRouteToHostException){
                onResult(-999, e.getMessage(), null);
            } else {
                onResult(-1, e.getMessage(), null);
            }
        }
    }

    private void onResult(int errorCode, String errorMsg, Object result) {
        ApiCallback<?> callback = mApiCallback.release();
        if (callback != null)
            ((HttpApiObjectCallBack<?>) callback).onResult(errorCode, errorMsg, result);

        // A non-zero code is logged after the callback runs; -5 gets no special handling here.
        if (errorCode != 0) {
            Logger.error("HttpObjEncryptSubscriber","HttpObjEncryptSubscriber ErrorCode:" + errorCode + "," + errorMsg);
        }
    }
}

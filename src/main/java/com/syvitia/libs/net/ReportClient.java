/*
 * Turns one batch of events into a signed JSON POST and sends it with a shared OkHttp client,
 * passing the outcome to the caller's Callback. sendReport builds RequestParams and DeviceInfo
 * fresh for each call, signs them with an MD5 hex digest and enqueues the request. When there is
 * no network, or building the body throws, it calls onFailure itself with a null Call and returns.
 */
package com.syvitia.libs.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.device.DeviceUtil;
import com.syvitia.libs.agent.DeviceInfo;
import com.syvitia.libs.agent.RequestParams;
import com.syvitia.libs.config.AppConfig;
import com.syvitia.libs.util.HashUtil;
import com.syvitia.libs.util.LibUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Dispatcher;

public class ReportClient {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static volatile OkHttpClient httpClient = null;
    private static ExecutorService executor = null;

    public static void sendReport(Context context, JsonArray batch, String url, Callback callback) {
        // Network type 0 is taken as no connection, and the check runs before any device data is
        // read.
        if (DeviceUtil.getNetworkType(context) == 0) {
            callback.onFailure(null, new IOException("NetWorkError"));
            return;
        }
        String json;
        try {
            RequestParams requestParams = new RequestParams(context);
            requestParams.timestamp = System.currentTimeMillis();
            requestParams.nonce = LibUtils.randomString(16);
            requestParams.deviceInfo = new DeviceInfo(requestParams.context);
            // The signed text has the fields in alphabetical key order with no separators, the
            // device string in braces, and the app key appended last with no name. Example:
            // app_id=5nonce_str=<16
            // chars>property={os=1device_id=...}sign_type=md5source=1timestamp=<ms><appKey>.
            StringBuilder assembleString = new StringBuilder();
            assembleString.append("app_id=");
            assembleString.append(requestParams.appId);
            assembleString.append("nonce_str=");
            assembleString.append(requestParams.nonce);
            assembleString.append("property={");
            assembleString.append(requestParams.deviceInfo.toString());
            assembleString.append("}");
            assembleString.append("sign_type=");
            assembleString.append(requestParams.signType);
            assembleString.append("source=");
            assembleString.append(requestParams.source);
            assembleString.append("timestamp=");
            assembleString.append(requestParams.timestamp);
            // The key takes part in the hash but is never put into the JSON body.
            assembleString.append(requestParams.appKey);
            requestParams.signSource = assembleString.toString();
            requestParams.sign = HashUtil.md5Hex(requestParams.signSource);
            Log.e("IGGAgent", "setSign MD5 = " + requestParams.sign);
            JsonObject obj = new JsonObject();
            // app_id, timestamp and source are sent as strings even though they are numbers in
            // RequestParams.
            obj.addProperty("app_id", String.valueOf(requestParams.appId));
            obj.addProperty("timestamp", String.valueOf(requestParams.timestamp));
            obj.addProperty("source", String.valueOf(requestParams.source));
            obj.addProperty("nonce_str", requestParams.nonce);
            obj.add("data", batch);

            DeviceInfo deviceInfo = requestParams.deviceInfo;
            JsonObject property = new JsonObject();
            property.addProperty("os", deviceInfo.os);
            property.addProperty("device_id", deviceInfo.deviceId);
            property.addProperty("user_id", deviceInfo.userId);
            property.addProperty("ip", deviceInfo.ip);
            property.addProperty("device_model", deviceInfo.deviceModel);
            // carrier is sent empty here, matching the empty carrier that DeviceInfo.toString puts
            // into the signed text.
            property.addProperty("carrier", "");
            property.addProperty("sys_lang", deviceInfo.sysLang);
            property.addProperty("network_type", deviceInfo.networkType);
            property.addProperty("app_lang", deviceInfo.appLang);
            property.addProperty("sys_version", deviceInfo.sysVersion);
            property.addProperty("app_version", deviceInfo.appVersion);
            property.addProperty("screen_width", deviceInfo.screenWidth);
            property.addProperty("screen_height", deviceInfo.screenHeight);
            property.addProperty("channel", deviceInfo.channel);
            obj.add("property", property);
            obj.addProperty("sign_type", requestParams.signType);
            obj.addProperty("sign", requestParams.sign);
            json = obj.toString();
        } catch (Exception exception) {
            Log.e("OkHttpUtility", "sendPostRequest Exception e : " + exception.getMessage());
            // Reported like a network failure, so the caller keeps the batch and ends its send.
            callback.onFailure(null, new IOException(exception));
            return;
        }
        if (AppConfig.LOG_ENABLED) {
            Log.e("OkHttpUtility", "send body: " + json);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder = builder.method("POST", RequestBody.create(JSON_MEDIA_TYPE, json));
        Request request = builder.build();
        // enqueue runs the call on the client's dispatcher threads, so on this path the Callback
        // methods run off the caller's thread.
        getHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Lazy creation with a double check. httpClient is volatile, so a thread that sees it non-null
     * also sees a fully built client. Every report shares this one client, which has its own
     * Dispatcher and a 5-second connect timeout.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (ReportClient.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.dispatcher(new Dispatcher());
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }
}

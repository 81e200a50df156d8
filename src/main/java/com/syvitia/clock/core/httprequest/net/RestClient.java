/*
 * Builds the Retrofit service in init on ApiConfig.baseUrl, with Gson conversion and RxJava call
 * adapters. Its OkHttp client waits 15 s to connect and 30 s to read, and hands each request and
 * response to RestLogger. getService returns null before init and after reSet, so a caller must
 * run init before asking for the service again.
 */
package com.syvitia.clock.core.httprequest.net;

import com.syvitia.app.common.ApiConfig;
import com.syvitia.clock.core.api.RestService;
import com.syvitia.clock.core.httprequest.model.RestLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 请求客户端：RestService on ApiConfig.baseUrl, with each request's log kept by RestLogger.
 */
public class RestClient {
    private RestService mService;

    public void init() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new RestLogger());
        // BODY level passes headers and full bodies of every call to RestLogger, large payloads
        // included.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        mService = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RestService.class);
    }

    /**
     * From here getService returns null until init runs again, and init reads ApiConfig.baseUrl
     * anew each time.
     */
    public void reSet() {
        mService = null;
    }

    public RestService getService() {
        return mService;
    }
}

/*
 * Collects OkHttp logging lines per POST request to ApiConfig.baseUrl and stores each finished
 * request's text in the static logMap, keyed by its full URL. A "--> POST" line that contains a
 * baseUrl token opens a buffer. Later lines on that thread are appended with newlines. An "<-- END
 * HTTP" or "<-- HTTP FAILED" line is appended, the buffer is published, and capture stops.
 * Per-thread state survives between calls through ThreadLocals, and getLog reads the latest stored
 * text.
 */
package com.syvitia.clock.core.httprequest.model;

import android.text.TextUtils;

import com.syvitia.app.common.ApiConfig;
import com.syvitia.device.DeviceConfig;

import java.util.HashMap;

import okhttp3.logging.HttpLoggingInterceptor;

public class RestLogger implements HttpLoggingInterceptor.Logger {
    private String currLogUrl;
    private StringBuilder currLog;
    /**
     * Carry one thread's in-progress URL and buffer between calls, since each log line arrives as
     * a separate call.
     */
    private final ThreadLocal<String> threadLogUrl = new ThreadLocal<String>();
    private final ThreadLocal<StringBuilder> threadLog = new ThreadLocal<StringBuilder>();

    /**
     * Shared by all instances and guarded by locking the map itself; a later request to the same
     * URL replaces the earlier entry.
     */
    public static HashMap<String, StringBuilder> logMap = new HashMap<String, StringBuilder>();

    /**
     * Takes the path after ApiConfig.baseUrl; returns "" if no log has been stored.
     */
    public static String getLog(String subUrl) {
        StringBuilder sb;
        // getLog("login") looks up baseUrl + "login", the same key a POST line's baseUrl + "login"
        // token stores under.
        synchronized (logMap) {
            sb = logMap.get(ApiConfig.baseUrl + subUrl);
        }
        return sb != null ? sb.toString() : "";
    }

    @Override
    public synchronized void log(String message) {
        boolean verbose = DeviceConfig.verbose;
        // The method is synchronized, so these scratch fields hold only this thread's state until
        // the finally block saves them back.
        currLogUrl = threadLogUrl.get();
        currLog = threadLog.get();
        try{
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // The first space-separated token starting with baseUrl becomes the key. A POST to
            // another host starts no buffer, and GET lines are never captured.
            if (message.startsWith("--> POST")) {
                String[] parts = message.split(" ");
                for (String part:parts) {
                    if (part.startsWith(ApiConfig.baseUrl)) {
                        currLogUrl = part;
                        currLog = new StringBuilder();
                        break;
                    }
                }
            }
            // The closing line is appended without a newline, and the state is then cleared. This
            // keeps the check below from appending it twice, and lines that follow are dropped
            // until the next matching POST.
            if (message.startsWith("<-- END HTTP") || message.startsWith("<-- HTTP FAILED")) {
                if (currLogUrl != null && currLog != null) {
                    synchronized (currLog) {
                        currLog.append(message);
                        synchronized (logMap) {
                            logMap.put(currLogUrl, currLog);
                        }
                    }
                }
                currLogUrl = null;
                currLog = null;
            }
            // A newly opened buffer also receives its own "--> POST" line here.
            if (currLog != null) {
                synchronized (currLog) {
                    currLog.append(message).append("\n");
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally{
            // Saved even after an exception, so a failed call keeps the thread's capture state
            // consistent.
            threadLogUrl.set(currLogUrl);
            threadLog.set(currLog);
        }


    }
}

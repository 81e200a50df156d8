/*
 * Receives OkHttp logging lines and joins the lines of each POST to the configured server into one
 * text. That text is stored in the static logMap under the request URL when the end or failure
 * line arrives. One capture at a time lives in currLogUrl and currLog, guarded together with
 * logMap by the class lock.
 */
package com.syvitia.libs.net;

import android.text.TextUtils;

import com.syvitia.device.DeviceConfig;

import java.util.HashMap;

import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LogInterceptor implements HttpLoggingInterceptor.Logger {
    public static HashMap<String, StringBuilder> logMap = new HashMap<String, StringBuilder>();
    private String serverUrl;

    private String currLogUrl;
    private StringBuilder currLog;

    public LogInterceptor(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized String getLog(String api, String method) {
        StringBuilder b =  logMap.get(api + method);
        return b != null ? b.toString() : "";
    }

    @Override
    public final void log(String message) {
        // With verbose off, the line is also printed through OkHttp's platform logger.
        if (!DeviceConfig.verbose) {
            Platform.get().log(4, message, null);
        }
        synchronized (LogInterceptor.class) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // Capture starts at the first token of a "--> POST" line that begins with serverUrl. A
            // POST to another host starts nothing, and a new matching POST replaces an unfinished
            // capture.
            if (message.startsWith("--> POST")) {
                String[] parts = message.split(" ");
                for (String part : parts) {
                    if (part.startsWith(serverUrl)) {
                        currLogUrl = part;
                        currLog = new StringBuilder();
                        break;
                    }
                }
            }
            // The end line is appended and the text stored before both fields are cleared, so the
            // append below skips it.
            if (message.startsWith("<-- END HTTP")
                || message.startsWith("<-- HTTP FAILED")) {
                if (currLogUrl != null && currLog != null) {
                    synchronized (currLog) {
                        currLog.append(message);
                        logMap.put(currLogUrl, currLog);
                    }
                }
                currLogUrl = null;
                currLog = null;
            }
            if(currLog != null) {
                synchronized (currLog) {
                    currLog.append(message);
                    currLog.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }
}

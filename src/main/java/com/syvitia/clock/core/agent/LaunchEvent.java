/*
 * Event task reporting an app launch as one JSON object with the event name and the current time
 * in milliseconds; it asks to be reported at once and ignores success and failure.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.agent.EventTask;

/**启动上报
 *
 */
public class LaunchEvent extends EventTask {

    private final String event = "launch";
    public LaunchEvent(){
    }

    @Override
    public void success(Context context) {

    }

    @Override
    public void failed(Context context, String s) {

    }

    @Override
    public JsonArray getBody(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject jb = new JsonObject();
            jb.addProperty("event", event);
            jb.addProperty("timestamp", System.currentTimeMillis());
            array.add(jb);
        } catch (Exception e) {
        }

        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        return true;
    }
}

/*
 * Event task reporting a function switch: the caller's type and count are copied into one JSON
 * object with the event name and the current time. It asks for immediate reporting and does
 * nothing on success or failure.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.agent.EventTask;

/**功能切换上报
 */
public class FunctionEvent extends EventTask {

    private final String event = "functionSwitch";
    private int type;
    private int count;

    public FunctionEvent(int type, int count){
        this.type = type;
        this.count = count;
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
            jb.addProperty("type", type);
            jb.addProperty("count", count);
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

/*
 * Reports a single app usage-duration event. The constructor stores the duration, and getBody
 * wraps it with the event name and the current time into a one-element JSON array. The EventTask
 * hooks ask for the event to be reported at once and do nothing on success or failure.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.agent.EventTask;

/**
 * 应用使用时长埋点
 */
public class TagUseTime extends EventTask {

    private final String event = "usingTime";
    private long mLivetime = 0;

    public TagUseTime(Context context, long livetime) {
        this.mLivetime = livetime;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        return true;
    }

    @Override
    public JsonArray getBody(Context context) {
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            object.addProperty("event", event);
            object.addProperty("duration", mLivetime);
            // The timestamp is read when getBody runs, not when the task is constructed.
            object.addProperty("timestamp", System.currentTimeMillis());
            jsonArray.add(object);
        } catch (Exception e) {
        }
        return jsonArray;
    }

    @Override
    public void success(Context context) {
    }

    @Override
    public void failed(Context context, String response) {
    }

}

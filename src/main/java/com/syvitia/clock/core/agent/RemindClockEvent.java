/*
 * Event task reporting, as one JSON object, the event name, the current time and the long number
 * given to the constructor; it requests immediate reporting and takes no action on success or
 * failure.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.agent.EventTask;

/**
 *通知栏闹钟页点击进应用后上报
 */
public class RemindClockEvent extends EventTask {

    private final String event = "remind_clock";
    private long mNum;

    public RemindClockEvent(long num){
        this.mNum = num;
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
            // The number is written as a JSON number, so 3 appears as "num":3.
            jb.addProperty("num", mNum);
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

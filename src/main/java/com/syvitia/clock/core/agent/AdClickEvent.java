/*
 * Event task that reports one ad click as a single JSON object holding the event name, the ad id
 * and the current time in milliseconds, and asks to be reported immediately.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.agent.EventTask;

/**广告点击上报
 *
 */
public class AdClickEvent extends EventTask {

    private final String event = "adClick";
    private String adId = "";

    public AdClickEvent(String adId){
        this.adId = adId;
    }

    @Override
    public void success(Context context) {

    }

    @Override
    public void failed(Context context, String s) {

    }

    @Override
    public JsonArray getBody(Context context) {
        // The timestamp is taken when getBody runs, not when the event object was constructed.
        JsonArray array = new JsonArray();
        try {
            JsonObject jb = new JsonObject();
            jb.addProperty("event", event);
            jb.addProperty("ad_id", adId);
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

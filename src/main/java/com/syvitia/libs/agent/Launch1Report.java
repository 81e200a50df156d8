/*
 * Builds a single launch1 event for a user with a known id and sends it once per calendar day in
 * the chosen time zone. create skips empty or "0" user ids and hands out at most one instance per
 * 10 seconds. isReportImmediately writes the day under RECORD_DAY_TIME_S before sending, so a
 * later launch that day sends nothing unless failed has removed the key.
 */
package com.syvitia.libs.agent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reports the launch1 event once per day for a known user id.
 */
public final class Launch1Report extends EventTask {
    static long lastTriggerTime;

    private String timestamp;
    private String timeZoneId = "GMT-5";
    public final String eventName;

    private Launch1Report(String timeZoneId) {
        eventName = "launch1";

        if(!TextUtils.isEmpty(timeZoneId)) {
            this.timeZoneId = timeZoneId;
        }
    }

    public static Launch1Report create(Context context, String timeZoneId) {
        String userId = IggAgent.getUserId(context);
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            // lastTriggerTime is static and changes only when an instance is made. Example: create
            // calls at 0 ms and 4000 ms give an instance and then null, and a call at 10000 ms
            // gives an instance.
            if (System.currentTimeMillis() - lastTriggerTime >= 10000L) {

                lastTriggerTime = System.currentTimeMillis();
                Launch1Report report = new Launch1Report(timeZoneId);
                report.timestamp = String.valueOf(System.currentTimeMillis());
                return report;
            }
        }
        return null;
    }

    @Override
    protected final JsonArray getBody(Context context) {
        JsonArray root = new JsonArray();

        JsonObject item = null;

        try {
            item = new JsonObject();
            item.addProperty("timestamp", timestamp);
            item.addProperty("event", eventName);
            root.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    protected final boolean isReportImmediately(Context context) {
        // 日期变化后就返回true.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // Example: with the default GMT-5, 03:00 UTC still formats as the previous day, so the
        // stored day rolls over at 05:00 UTC.
        String inputDate = sdf.format(Calendar.getInstance().getTime());

        String day = PreferenceStore.getString(context, "RECORD_DAY_TIME_S", "");
        if (!inputDate.equals(day)) {
            PreferenceStore.putString(context, "RECORD_DAY_TIME_S", inputDate);
            return true;
        }
        return false;
    }

    @Override
    protected final void success(Context context) {
    }

    @Override
    public final void failed(Context context, String msg) {
        PreferenceStore.remove(context, "RECORD_DAY_TIME_S");
    }
}

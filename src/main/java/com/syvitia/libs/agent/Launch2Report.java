/*
 * Builds a single launch2 event and decides per calendar day, in the chosen time zone, whether to
 * send it. The first call of a day sends; a later call that day sends once more only if the first
 * had no user id and one is now known. The day and the user id seen go under two
 * RECORD_DAY_TIME_S_* keys, and failed removes only the day key. create's 10-second throttle uses
 * its own static timer, separate from Launch1Report's.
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
 * Reports the launch2 event once per day, or again once a user id becomes available.
 */
public final class Launch2Report extends EventTask {
    static long lastTriggerTime;

    private String timestamp;
    private String timeZoneId = "GMT-5";
    public final String eventName;

    private Launch2Report(String timeZoneId) {
        eventName = "launch2";

        if(!TextUtils.isEmpty(timeZoneId)) {
            this.timeZoneId = timeZoneId;
        }
    }

    public static Launch2Report create(String timeZoneId) {
        if (System.currentTimeMillis() - lastTriggerTime >= 10000L) {
            lastTriggerTime = System.currentTimeMillis();

            Launch2Report report = new Launch2Report(timeZoneId);
            report.timestamp = String.valueOf(System.currentTimeMillis());
            return report;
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
        String inputDate = sdf.format(Calendar.getInstance().getTime());

        String day = PreferenceStore.getString(context, "RECORD_DAY_TIME_S_INTERACT", "");
        if (!inputDate.equals(day)) {
            PreferenceStore.putString(context, "RECORD_DAY_TIME_S_INTERACT", inputDate);
            // A user id of "0" is stored as empty, which lets the last branch send again later the
            // same day.
            PreferenceStore.putString(context, "RECORD_DAY_TIME_S_USERID_INTERACT", userIdOrEmpty(context));
            return true;
        }
        else if(!TextUtils.isEmpty(PreferenceStore.getSharedPreferences(context)
                .getString("RECORD_DAY_TIME_S_USERID_INTERACT", ""))) {
            return false;
        }
        else if(!TextUtils.isEmpty(userIdOrEmpty(context))) {
            PreferenceStore.putString(context, "RECORD_DAY_TIME_S_INTERACT", inputDate);
            PreferenceStore.putString(context, "RECORD_DAY_TIME_S_USERID_INTERACT", userIdOrEmpty(context));
            return true;
        }
        return false;
    }

    private static String userIdOrEmpty(Context context) {
        String userId = IggAgent.getUserId(context);
        return "0".equals(userId) ? "" : userId;
    }

    @Override
    protected final void success(Context context) {
    }

    @Override
    public final void failed(Context context, String msg) {
        PreferenceStore.remove(context, "RECORD_DAY_TIME_S_INTERACT");
    }
}

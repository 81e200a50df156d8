/*
 * Event task reporting a client behavior, with the constructor's position sent as behavior_id.
 * Reporting waits for a user id: while the stored app_useruid is empty, isReportImmediately
 * returns false and parks the task in the static noUserIdReport list, and reportNoIdSubmit later
 * resubmits every parked task through IggAgent and empties the list. On the first failure the
 * serialized body is stored through ReportEventModule with state 0.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.libs.agent.EventTask;
import com.syvitia.libs.agent.IggAgent;

import java.util.ArrayList;
import java.util.List;

public class TagClick extends EventTask {

    private final String type = "clientBehavior";
    private String event_id ;
    private String bodyStr;//上报失败后保存到db的 eventContent
    private boolean isSaveFailed;

    /**
     * Static and shared by all instances; the same task is appended each time isReportImmediately
     * runs without a user id.
     */
    public static List<TagClick> noUserIdReport = new ArrayList<>();//没获取到uid的离线上报

    public TagClick(String position){
        this.event_id = position;
    }

    @Override
    public void success(Context context) {

    }

    @Override
    public void failed(Context context, String s) {
        if (!isSaveFailed) {
            isSaveFailed = true;

            try {
                ReportEventInfo info = new ReportEventInfo();
                info.setEventContent(bodyStr);
                info.setReportState(0);

                ClockCore.getInstance().getReportEventModule().insertReportEventInfo(info);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public JsonArray getBody(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject jb = new JsonObject();
            jb.addProperty("event", type);
            jb.addProperty("timestamp", System.currentTimeMillis());
            jb.addProperty("behavior_id", event_id);
            array.add(jb);

            // Keeping the JSON text lets failed store the same body that getBody built.
            bodyStr = GsonUtil.getInstance().toJson(array);
        } catch (Exception e) {
        }

        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {

        //uid无效则暂时不上报
        String userid = ConfigMng.getInstance().loadStringKey("app_useruid", "");
        // An empty or missing app_useruid counts as no user id.
        if (TextUtils.isEmpty(userid)) {
            noUserIdReport.add(this);
            return false;
        }
        return true;
    }

    public static void reportNoIdSubmit() {

        for (TagClick tagClick : noUserIdReport) {
            IggAgent.getInstance().onEvent(tagClick);
        }

        noUserIdReport.clear();
    }
}

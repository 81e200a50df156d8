/*
 * Event task that resends a previously stored report body under its database id. getBody parses
 * the stored JSON text back into an array, success deletes the row with that id, and the first
 * failure inserts a record carrying the same id, body and state 0.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.libs.agent.EventTask;

public class TagReReportEvent extends EventTask {

    private String body;
    private long reId;
    /**
     * Limits failed to one insert per object, even if the same task fails again.
     */
    private boolean isSaveFailed;

    public TagReReportEvent(String body, long reId) {

        this.body = body;
        this.reId = reId;
    }

    @Override
    public void success(Context context) {
        //reportEvent success，delete report from database
        try {
            ClockCore.getInstance().getReportEventModule().deleteReportEventInfo(reId);
        } catch (Exception e) {
        }
    }

    @Override
    public void failed(Context context, String s) {
        if (!isSaveFailed) {
            isSaveFailed = true;

            try {
                ReportEventInfo info = new ReportEventInfo();
                info.setReportId(reId);
                info.setEventContent(body);
                info.setReportState(0);

                ClockCore.getInstance().getReportEventModule().insertReportEventInfo(info);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public JsonArray getBody(Context context) {
        // The stored text must hold a JSON array for this parse to produce a body.
        return GsonUtil.getInstance().fromJson(body, JsonArray.class);
    }

    @Override
    public boolean isReportImmediately(Context context) {

            return true;

    }
}

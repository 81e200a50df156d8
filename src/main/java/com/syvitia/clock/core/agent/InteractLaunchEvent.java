/*
 * Event task reporting that the interaction page was opened. getBody builds a one-object array
 * with the event name and time and keeps its JSON text in bodyStr. On the first failure that text
 * is stored through ReportEventModule as a report with state 0.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.libs.agent.EventTask;

/**互动页打开上报
 *
 */
public class InteractLaunchEvent extends EventTask {

    private final String event = "interact_launch";
    private String bodyStr;//上报失败后保存到db的 eventContent
    /**
     * Limits failed to one stored row per object, however often the same task fails.
     */
    private boolean isSaveFailed;
    public InteractLaunchEvent(){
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
                // bodyStr is still null if failed runs before getBody, or if serialization threw.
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
            jb.addProperty("event", event);
            jb.addProperty("timestamp", System.currentTimeMillis());
            array.add(jb);

            bodyStr = GsonUtil.getInstance().toJson(array);
        } catch (Exception e) {
        }

        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {
        return true;
    }
}

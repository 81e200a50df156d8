/*
 * Event task that reports either a crash log or an error text as a clientException event.
 * reportCrash reads the crash log file and submits it only when non-empty, and reportError submits
 * caller-given text with type error. Crashes are limited to one immediate report per clock hour
 * through the crash_upload key, and the crash log file is deleted whether the report succeeds or
 * fails. Every failure stores the serialized body through ReportEventModule with state 0.
 */
package com.syvitia.clock.core.agent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.app.common.util.CrashLogUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.FileUtils;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.EventTask;
import com.syvitia.libs.agent.IggAgent;

//tag crash report upload

public class TagCrashError extends EventTask {

    public final String event = "clientException";
    public String type;
    public String stackTrace;
    public long timestamp;
    private String bodyStr;//上报失败后保存到db的 eventContent

    /**
     * Defaults to type crash; reportError sets error after construction.
     */
    public TagCrashError(){
        this.type = "crash";
    }

    @Override
    public void success(Context context) {
        Logger.debug("Error: reportCrash====success");
        if (type.equals("crash")) {
            FileUtils.deletePath(CrashLogUtil.getCrashLogPath(context));
        }
    }

    @Override
    public void failed(Context context, String s) {
        if (type.equals("crash")) {
            FileUtils.deletePath(CrashLogUtil.getCrashLogPath(context));
        }
        Logger.debug("Error: reportCrash====failed");
        // There is no once-only flag here, so each failure of the same object inserts another row.
        try{
            ReportEventInfo info = new ReportEventInfo();
            info.setEventContent(bodyStr);
            info.setReportState(0);

            ClockCore.getInstance().getReportEventModule().insertReportEventInfo(info);
        } catch (Exception e){
        }
    }

    @Override
    public JsonArray getBody(Context context) {
        JsonArray array = new JsonArray();
        try {
            JsonObject jb = new JsonObject();
            jb.addProperty("event", event);
            jb.addProperty("type", type);
            jb.addProperty("stackTrace", stackTrace);
            jb.addProperty("timestamp", System.currentTimeMillis());
            array.add(jb);

            bodyStr = GsonUtil.getInstance().toJson(array);
        } catch (Exception e) {
        }

        return array;
    }

    @Override
    public boolean isReportImmediately(Context context) {

        // Errors always go out at once; only crashes are limited.
        if (type.equals("error")) {
            return true;
        } else {
            // 同一小时内只上报一次崩溃
            long reportTime = ConfigMng.getInstance().loadLongKey("crash_upload", 0);
            // Hours since the epoch, e.g. 7,200,000 ms gives hour 2; a crash in the same hour as
            // the stored value is not reported immediately.
            long hour_system = System.currentTimeMillis() / (60 * 60 * 1000);
            // The new hour is written and committed synchronously before returning true, so a
            // second crash in that hour sees it.
            if (reportTime == 0 || reportTime != hour_system) {
                ConfigMng.getInstance().saveLongKey("crash_upload", System.currentTimeMillis() / (60 * 60 * 1000));
                ConfigMng.getInstance().commitSync();

                Logger.debug("Error: reportCrash, isReportImmediately == true");
                return true;
            } else {
                Logger.debug("Error: reportCrash, isReportImmediately == false");
                return false;
            }
        }
    }

    public static void reportCrash(Context context) {

        TagCrashError crash = new TagCrashError();
        crash.type = "crash";
        crash.stackTrace = CrashLogUtil.readFile(CrashLogUtil.getCrashLogPath(context));
        // Only empty or null file content skips the report.
        if (!TextUtils.isEmpty(crash.stackTrace)) {
            IggAgent.getInstance().onEvent(crash);
        }
    }

    public static void reportError(String param) {

        TagCrashError err = new TagCrashError();
        err.stackTrace = param;
        err.type = "error";
        Logger.error("TagCrashError:" + param);
        if (!TextUtils.isEmpty(err.stackTrace)) {
            IggAgent.getInstance().onEvent(err);
        }
    }

}

/*
 * Supplies ACRA with a report sender that tags each crash report with an "AccountInfo" JSON object
 * before logging it. The signed-in account's name and nickname are used when one can be found;
 * otherwise a guest identity is built from the stored "app_useruid" value. The report is then
 * serialized once, and that text goes to the app's link-error logger, to Logcat and into a single
 * crash log file. If the text mentions RemoteServiceException, a shared preference flag is set
 * before any of that logging.
 */
package com.syvitia.android.clock.global;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.syvitia.app.common.util.CrashLogUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.SharePreferenceUtils;
import com.syvitia.device.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;
import org.json.JSONObject;

public class CustomACRACrashSend implements ReportSenderFactory {
    @Override
    @NonNull
    public ReportSender create(final Context context, final CoreConfiguration config) {
        // A fresh sender is built on every call; it holds no fields, so instances are
        // interchangeable.
        return new CustomReportSender();
    }

    @Override
    public boolean enabled(final CoreConfiguration config) {
        // Returns true unconditionally, so ACRA uses this factory whatever the configuration
        // holds.
        return true;
    }

    /**
     * Both branches of send run the same steps and differ only in where the account name and
     * nickname come from.
     */
    class CustomReportSender implements ReportSender {
        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            //添加崩溃账号信息
            ClockCore.getInstance().init(context);
            AccountInfo accountInfo = null;
            // ClockCore is initialised first so that the app context check can succeed; if the
            // context is still null, accountInfo stays null and the guest branch runs.
            if (ClockCore.getInstance().getAppContext() != null) {
                accountInfo = ClockCore.getInstance().getCurrAccountInfo();
            }
            if (accountInfo != null) {
                String userName = accountInfo.getAccountHelpInfo().getAccountName();
                String NickName =  accountInfo.getNickName();
                try {
                    JSONObject logAccountJsonObject = new JSONObject();
                    logAccountJsonObject.put("Account", userName);
                    logAccountJsonObject.put("NickName", NickName);
                    report.put("AccountInfo", logAccountJsonObject);
                    String reportStr = report.toJSON();
                    // Matches the exception name anywhere in the serialized report, and stores the
                    // flag before logging, so the flag is set even if a later write fails.
                    if (reportStr.contains("RemoteServiceException")) {
                        SharePreferenceUtils.setEntryPreference(context, "key_remote_crash", true);
                    }
                    Logger.logLinkError("Crash: " + reportStr);
                    Log.e("ACRA", "crash" + reportStr);
                    // Serialization and logging errors in this block are caught below, printed and
                    // logged, and not rethrown to ACRA.
                    writeCrashLog(context, "\n" + reportStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("crashdev CustomACRACrashSend:" + e.getMessage());
                }
            } else {
                // The uid falls back to "0" when nothing is stored, which gives Account "0" and
                // NickName "guest0".
                String uid = ConfigMng.getInstance().loadStringKey("app_useruid","0");
                String NickName = "guest" + uid;
                try {
                    JSONObject logAccountJsonObject = new JSONObject();
                    logAccountJsonObject.put("Account", uid);
                    logAccountJsonObject.put("NickName", NickName);
                    report.put("AccountInfo",logAccountJsonObject);
                    String reportStr = report.toJSON();
                    if (reportStr.contains("RemoteServiceException")) {
                        SharePreferenceUtils.setEntryPreference(context, "key_remote_crash", true);
                    }
                    Logger.logLinkError("Crash: " + reportStr);
                    Log.e("ACRA","crash:" + reportStr);
                    writeCrashLog(context, "\n" + reportStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("crashdev CustomACRACrashSend:" + e.getMessage());
                }
            }
        }

        /**
         * Replaces the file at CrashLogUtil's path with the given text, so only the newest report
         * survives; empty text leaves the file untouched. The text is encoded with the platform
         * default charset.
         */
        private void writeCrashLog(Context context, String log) {
            if(!TextUtils.isEmpty(log)) {
                String crashLogPath = CrashLogUtil.getCrashLogPath(context);
                File logFile = new File(crashLogPath);
                FileOutputStream fout = null;
                try {
                    if (logFile.exists()) {
                        logFile.delete();
                        logFile.createNewFile();
                    }
                        fout = new FileOutputStream(logFile);
                        fout.write(log.getBytes());
                        fout.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream even when the write throws.
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

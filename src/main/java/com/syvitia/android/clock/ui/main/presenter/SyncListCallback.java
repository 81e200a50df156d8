/*
 * Applies one page of server clocks to the local database and asks for the next page. Each server
 * clock is either deleted locally (status 1), merged into its stored row, or inserted as a new
 * row. Alarms are cancelled before and scheduled after each change. applyClockFields decrypts the
 * content fields with AESUtil and sets entry times to a fixed day before storing. Full pages of 30
 * chain a new SyncListCallback with IndexPresenter.syncOffset advanced. The last, shorter page
 * saves the server sync time and reloads the list through removeLocationGuide(0).
 */
package com.syvitia.android.clock.ui.main.presenter;

import android.text.TextUtils;

import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.cache.pool.Recycler;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.RemindClockEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.libs.net.LogInterceptor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

final class SyncListCallback extends HttpApiCallBack {

    final IndexPresenter presenter;

    SyncListCallback(IndexPresenter presenter, Recycler recycler) {
        super(recycler);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int error, String describe, Object result) {
        ClockInfoRs clockInfoRs = (ClockInfoRs) result;
        // An error or a null result only reports sync_faild and the /clock/list request log. No
        // further pages are requested and key_sync_time stays unchanged.
        if (error == 0 && clockInfoRs != null) {
            final List<ClockInfo> list = clockInfoRs.getList();
            if (list != null) {
                boolean changed = false;

                // remindCount starts from today's stored count. It changes only for deleted rows
                // and for new rows that are switched on; merged rows leave it as it is.
                long curr = System.currentTimeMillis() / 1000;
                String today = DateFormatUtil.formatDay(curr);
                int remindCount = ConfigMng.getInstance().loadIntKey(
                    "key_clock_remind_count_" + today, 0);
                for (ClockInfo cinfo : list) {
                    // A clock with no client id or one of 0 or less is skipped. The rest of the
                    // page, the count update, the sync time and the next page request still
                    // proceed.
                    if (cinfo.getClient_id() == null || cinfo.getClient_id() <= 0) {
                        continue;
                    }
                    // status 1 deletes the local row, its alarms and its remind info, but only if
                    // the row exists locally.
                    if (cinfo.getStatus() == 1) {
                        ClockInfo oldInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(cinfo.getClient_id(), 0L);
                        if (oldInfo != null) {
                            presenter.cancelRemind(oldInfo);
                            remindCount -= RemindAlarmHelper.countTodayReminds(oldInfo);
                            ClockCore.getInstance().getClockModule().delRemindInfo(cinfo.getClient_id());
                            ClockCore.getInstance().getClockModule().delClockInfo(cinfo.getClient_id());
                            changed = true;
                        }
                        continue;
                    }
                    ClockInfo dbClockInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(cinfo.getClient_id(), 0L);
                    // cancelRemind accepts null, so it runs before the existence check. The old
                    // ids must be cancelled before scheduleRemind replaces them.
                    presenter.cancelRemind(dbClockInfo);
                    if (dbClockInfo != null) {
                        // For an existing row, fromServer is false, so local values such as
                        // volume, vibrate, is_def_clock and add_time are kept.
                        applyClockFields(presenter, dbClockInfo, cinfo, false);
                        IndexPresenter.loadClockContent(dbClockInfo);
                    } else {
                        dbClockInfo = new ClockInfo();
                        // A new row gets add_time from the server plus the fixed local defaults in
                        // applyClockFields.
                        applyClockFields(presenter, dbClockInfo, cinfo, true);
                        IndexPresenter.loadClockContent(dbClockInfo);
                        if (dbClockInfo.getSwitch_value() == 1) {
                            remindCount += RemindAlarmHelper.countTodayReminds(dbClockInfo);
                            changed = true;
                        }
                    }
                    presenter.scheduleRemind(dbClockInfo);
                    // Type 2 clocks with repeat_type 1, 4 or 5 are stored as type 3 with no task,
                    // with no check on model type. The conversion happens after scheduleRemind has
                    // already run on the row.
                    if(dbClockInfo.getType() == 2 && (dbClockInfo.getRepeat_type()==1 || dbClockInfo.getRepeat_type()==4 || dbClockInfo.getRepeat_type()==5)) {
                        dbClockInfo.setType(3);
                        dbClockInfo.setTask_type(1);
                        dbClockInfo.setTask_content("");
                    }
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(dbClockInfo);
                }
                // The count and its event are saved only when a deletion or a new switched-on row
                // changed them.
                if (changed) {
                    IggAgent.getInstance().onEvent(new RemindClockEvent(remindCount));
                    ConfigMng.getInstance().saveIntKey("key_clock_remind_count_" + today, remindCount);
                    Logger.debug("##############################", "############################## sync remindCount:" + remindCount);
                    ConfigMng.getInstance().commitSync();
                }
                // A full page of 30 means more may follow. The offset grows by 30 and the same
                // key_sync_time is used, so the sync time only moves after the last page. For
                // example, 65 changes are read at offsets 0, 30 and 60, and the third page of 5
                // ends the chain.
                if (list.size() >= 30) {
                    presenter.syncOffset += 30;
                    if (presenter.syncOffset <= 0) {
                        presenter.clockList.clear();
                    }
                    long syncTime = ConfigMng.getInstance().loadLongKey("key_sync_time", 0L);
                    ClockCore.getInstance().getClockModule().
                        getClockInfoList(syncTime, presenter.syncOffset, 30, new SyncListCallback(presenter, presenter.getRecycler()));
                } else {
                    // The server's sync time is saved from the last page only, so an interrupted
                    // chain restarts from the previous sync time.
                    ConfigMng.getInstance().saveLongKey("key_sync_time", clockInfoRs.getSync_time());
                    ConfigMng.getInstance().commitSync();
                    //上报同步成功
                    IggAgent.getInstance().onEvent(new TagClick("sync_success"));
                    AppInitializer.logEvent("sync_success" , "");
                    if (!DeviceConfig.verbose)
                        ToastUtil.show("DEBUG: 同步完成闹钟数据...");

                    // The default of −1 means no count was stored today; like 0, it triggers the
                    // daily report.
                    if (ConfigMng.getInstance().loadIntKey("key_clock_remind_count_" + today, -1) <= 0) {
                        RemindAlarmHelper.submitRemindCount();
                    }
                    // The list reloads with offset 0, which also re-arms every switched-on clock.
                    presenter.removeLocationGuide(0);
                }
            }
        } else {
            //上报同步失败
            IggAgent.getInstance().onEvent(new TagClick("sync_faild"));
            AppInitializer.logEvent("sync_faild" , "");
            //上报日志
            TagCrashError.reportError("/clock/list return:" + describe + LogInterceptor.getLog(
                ApiConfig.baseUrl, "/clock/list"));
        }
    }

    /**
     * Copies the server clock onto dbInfo. Encrypted text fields are decrypted with AESUtil; empty
     * ones become "", and an empty delay gets the snooze defaults instead. fromServer true marks a
     * row newly created from the server, which also gets add_time and fixed local defaults.
     * first_diabolo_time comes from the first time entry and is 0 when there are no entries.
     */
    private static void applyClockFields(IndexPresenter presenter, ClockInfo dbInfo,
                                         ClockInfo apiInfo, boolean fromServer) {
        // A single Calendar serves every entry. Its time zone changes only when an entry has one,
        // so an entry without a timezone is read in the previous entry's zone, or the device zone
        // if none came before.
        Calendar calendar = Calendar.getInstance();
        // If the local row has no user id, the id from the current account or app_useruid is
        // written onto dbInfo.
        if (dbInfo.getUser_id() <= 0) {
            AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
            ConfigMng config = ConfigMng.getInstance();
            if (accountInfo != null) {
                dbInfo.setUser_id(TypeUtil.parseLong(accountInfo.getUserId()));
            } else {
                String uid = config.loadStringKey("app_useruid", "0");
                dbInfo.setUser_id(TypeUtil.parseLong(uid));
            }
        }
        dbInfo.setId(apiInfo.getId());
        dbInfo.setClient_id(apiInfo.getClient_id());
        dbInfo.setType(apiInfo.getType());
        dbInfo.setModel_type(apiInfo.getModel_type());
        //解密model_content
        long firstTime = 0;
        // If model content is empty or its list is null, dbInfo keeps whatever model_content it
        // already had.
        if (!TextUtils.isEmpty(apiInfo.getModel_content())) {
            String enContent = apiInfo.getModel_content();
            String deContent = AESUtil.getInstance().decrypt(enContent);
            ClockModelContent clockModelContent = GsonUtil.getInstance().fromJson(deContent, new ClockModelContentToken(presenter).getType());
            if (clockModelContent.getList() != null) {
                ClockModelContent clockModelContentNew = new ClockModelContent();
                List<ClockModelContentInfo> listNew = new ArrayList<>();
                for (ClockModelContentInfo clockModelContentInfo : clockModelContent.getList()) {
                    ClockModelContentInfo clockModelContentInfoNew = new ClockModelContentInfo();
                    if (!TextUtils.isEmpty(clockModelContentInfo.getTimezone())) {
                        calendar.setTimeZone(TimeZone.getTimeZone(clockModelContentInfo.getTimezone()));
                    }
                    calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000L);
                    // Model type 3 keeps month, day, hour and minute but forces the year to the
                    // fixed value in the code and zeroes the seconds. Other model types keep only
                    // hour and minute, on the same fixed reference day that
                    // IndexPresenter.showLocationGuide uses for its default clocks.
                    if (dbInfo.getModel_type() == 3) {
                        calendar.set(Calendar.YEAR, 2020);
                        calendar.set(Calendar.SECOND, 0);
                    } else {
                        calendar.set(2019,12,1,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),0);
                    }
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Only the first entry sets firstTime, by joining show_hour with
                    // ClockHelper.padTwoDigits of show_minute and parsing the result. calFirstTime
                    // does not feed into it.
                    if (firstTime <= 0) {
                        Calendar calFirstTime = Calendar.getInstance();
                        calFirstTime.set(2019,12,1,
                            calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),0);
                        calFirstTime.set(Calendar.MILLISECOND, 0);
                        firstTime = TypeUtil.parseInt(String.valueOf(clockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(clockModelContentInfo.getShow_minute()));
                    }
                    // Entry time is stored in seconds. Note, hour, minute and timezone are copied
                    // unchanged.
                    clockModelContentInfoNew.setTime(calendar.getTimeInMillis() / 1000);
                    clockModelContentInfoNew.setNote(clockModelContentInfo.getNote());
                    clockModelContentInfoNew.setShow_hour(clockModelContentInfo.getShow_hour());
                    clockModelContentInfoNew.setShow_minute(clockModelContentInfo.getShow_minute());
                    clockModelContentInfoNew.setTimezone(clockModelContentInfo.getTimezone());
                    listNew.add(clockModelContentInfoNew);
                }
                clockModelContentNew.setList(listNew);
                dbInfo.setModel_content(new Gson().toJson(clockModelContentNew));
            }
        }
        dbInfo.setRepeat_type(apiInfo.getRepeat_type());
        if (TextUtils.isEmpty(apiInfo.getRepeat_content())) {
            dbInfo.setRepeat_content("");
        } else {
            String enContent = apiInfo.getRepeat_content();
            dbInfo.setRepeat_content(AESUtil.getInstance().decrypt(enContent));
        }

        dbInfo.setTask_type(apiInfo.getTask_type());
        if (TextUtils.isEmpty(apiInfo.getTask_content())) {
            dbInfo.setTask_content("");
        } else {
            String enContent = apiInfo.getTask_content();
            dbInfo.setTask_content(AESUtil.getInstance().decrypt(enContent));
        }

        dbInfo.setRing_type(apiInfo.getRing_type());
        if (TextUtils.isEmpty(apiInfo.getRing_content())) {
            dbInfo.setRing_content("");
        } else {
            String enContent = apiInfo.getRing_content();
            dbInfo.setRing_content(AESUtil.getInstance().decrypt(enContent));
        }

        if (TextUtils.isEmpty(apiInfo.getNote())) {
            dbInfo.setNote("");
        } else {
            String enContent = apiInfo.getNote();
            dbInfo.setNote(AESUtil.getInstance().decrypt(enContent));
        }


        // An empty server delay gets the current snooze settings; for example, 10 minutes and 3
        // repeats give time 600 and count 3.
        if (TextUtils.isEmpty(apiInfo.getDelay())) {
            //稍后提醒
            int remindInterval = ConfigMng.getInstance().loadIntKey("key_ring_time_interval", 10);//分钟
            int remindCount = ConfigMng.getInstance().loadIntKey("key_again_ring_count", 3);//次数
            DelayContent delayContent = new DelayContent();
            delayContent.setCount(remindCount);
            delayContent.setTime(remindInterval * 60);
            dbInfo.setDelay(new Gson().toJson(delayContent));
        } else {
            String enContent = apiInfo.getDelay();
            dbInfo.setDelay(AESUtil.getInstance().decrypt(enContent));
        }

        dbInfo.setIcon_id(apiInfo.getIcon_id());
        dbInfo.setEarly_remind(apiInfo.getEarly_remind());
        dbInfo.setRemind_start_time(apiInfo.getRemind_start_time());
        dbInfo.setSwitch_value(apiInfo.getSwitch_value());
        dbInfo.setFirst_diabolo_time(firstTime);
        // add_time is set only on new rows, while update_time always comes from the server.
        if (fromServer) {
            dbInfo.setAdd_time(apiInfo.getAdd_time());
        }
        dbInfo.setUpdate_time(apiInfo.getUpdate_time());
        dbInfo.setShare_url(apiInfo.getShare_url());
        dbInfo.setIs_share_create(apiInfo.is_from_share);
        dbInfo.setRemind_way(apiInfo.getRemind_way());
        // New rows get local-only defaults: vibrate on, volume 80, status 0, already uploaded, not
        // a default clock, fade-in and cover volume on, not muted.
        if (fromServer) {
            dbInfo.setVibrate(1);
            dbInfo.setVolume(80);
            dbInfo.setStatus(0);//状态 0：正常  1：失效
            dbInfo.setIs_upload(1);
            dbInfo.setIs_def_clock(0);
            dbInfo.setVolume_fadein(1);
            dbInfo.setCover_volume(1);
            dbInfo.setIsmute(0);
        }
    }
}

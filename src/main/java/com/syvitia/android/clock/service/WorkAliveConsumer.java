/*
 * Tick handler for the service's three-second interval. On every 30th tick (about every 90
 * seconds) it records launch events at most once per hour-and-language key, refreshes reminder
 * notifications, and submits the day's reminder count if none is stored. On every tick it
 * broadcasts to RemindReceiver each pending reminder whose time equals the current minute with
 * seconds zeroed, then removes that reminder from the shared map.
 */
package com.syvitia.android.clock.service;

import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.model.RemindBean;
import com.syvitia.android.clock.receiver.RemindReceiver;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

final class WorkAliveConsumer implements Consumer<Long> {

    private final TraceServiceImpl service;

    public WorkAliveConsumer(TraceServiceImpl service) {
        this.service = service;
    }

    @Override
    public void accept(Long aLong) {
        Logger.error("TraceServiceImpl", "##############clock work alive");

        // Tick 0 is excluded. Ticks 30, 60, 90 and so on fall at 90 s, 180 s, 270 s.
        if (aLong > 0 && (aLong % 30 == 0)) {
            // The key combines the hour formatted from epoch seconds with the app language, so a
            // language change within the same hour also counts as a new key.
            final String yyyyMMddHHUid = DateFormatUtil.formatHour(System.currentTimeMillis() / 1000) + "_" + ConfigMng.getAppLanguage();
            String last = ConfigMng.getInstance().loadStringKey("key_launch_rp_value", "");

            // When the stored key differs or is missing, the launch events fire and the new key is
            // saved synchronously. This keeps later checks in the same hour from firing again.
            if (!yyyyMMddHHUid.equals(last) || TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_launch_rp_value", ""))) {
                IggAgent.getInstance().onEvent(new LaunchEvent());
                AnalyticsTracker.trackSecondDayRetention();
                AnalyticsTracker.trackLaunch();
                ConfigMng.getInstance().saveStringKey("key_launch_rp_value", DateFormatUtil.formatHour(System.currentTimeMillis() / 1000) + "_" + ConfigMng.getAppLanguage());
                ConfigMng.getInstance().commitSync();
            }

            RemindAlarmHelper.noop();
            RemindAlarmHelper.refreshUpcomingNotification();
            String currentDay = DateFormatUtil.formatDay(System.currentTimeMillis() / 1000);
            // An absent key reads as -1. Any stored count of zero or more for today skips the
            // submission.
            if (ConfigMng.getInstance().loadIntKey("key_clock_remind_count_" + currentDay, -1) < 0) {
                RemindAlarmHelper.submitRemindCount();
            }
        }


        // Current time is truncated to the whole minute, so 10:15:42.380 becomes 10:15:00.000 and
        // only exact-minute reminder times match. With ticks 3 s apart, about 20 ticks fall within
        // each minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nowMillisecond = calendar.getTimeInMillis();
        // Keys are copied first because the loop below removes entries from remindBeans, and
        // removing them while iterating its key set directly would break the iteration.
        TraceServiceImpl.pendingKeys.clear();
        for (String key : TraceServiceImpl.remindBeans.keySet()) {
            TraceServiceImpl.pendingKeys.add(key);
        }
        for (String key : TraceServiceImpl.pendingKeys) {
            // Rechecked because an entry may have been removed earlier in this pass.
            if (TraceServiceImpl.remindBeans.containsKey(key)) {
                RemindBean remindBean = TraceServiceImpl.remindBeans.get(key);
                if (remindBean.getRemindTime() == nowMillisecond) {
                    Intent appIntent = new Intent(service, RemindReceiver.class);
                    appIntent.putExtra("key_cliend_id", remindBean.getClientId());
                    appIntent.putExtra("key_remind_id", remindBean.getRemindId());
                    appIntent.putExtra("key_cliend_remind_time", remindBean.getRemindTime());
                    appIntent.putExtra("key_cliend_remind_memo", remindBean.getRemindMemo());
                    appIntent.putExtra("key_cliend_remind_hour", remindBean.getShowHour());
                    appIntent.putExtra("key_cliend_remind_minute", remindBean.getShowMinute());
                    appIntent.putExtra("key_cliend_remind_later_id", remindBean.getNextLaterRemindId());
                    appIntent.putExtra("key_cliend_remind_comming_type", true);
                    service.sendBroadcast(appIntent);
                    // Removal is keyed by the remind id, so a fired entry leaves the map only if
                    // it was stored under that id. Removing it keeps the other ticks in the same
                    // minute from broadcasting it again.
                    TraceServiceImpl.remindBeans.remove(String.valueOf(remindBean.getRemindId()));
                }
            }
        }
    }
}

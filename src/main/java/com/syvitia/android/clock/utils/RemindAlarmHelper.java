/*
 * Sets exact AlarmManager broadcasts to RemindReceiver for a clock's time points, records each one
 * as a RemindInfo row and, for a positive client id, in TraceServiceImpl.remindBeans, and rings
 * through the AlarmSoundPlayer singleton. scheduleClockAlarms picks a scheduler by clock type,
 * model type and repeat type; the scheduler works out the next trigger time, if any, and passes it
 * to scheduleAlarm. A parallel family of …DueOnDate and getNext…RemindTime helpers applies the
 * same date rules but returns a 0/1 count or a time in seconds, which feeds analytics tags and
 * stored first-remind markers. A non-empty ConfigMng value under "key_upcoming_notifi_" plus a
 * point key excludes that point from the upcoming list and from the counts that check it.
 */
package com.syvitia.android.clock.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.model.RemindBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.receiver.NotificationReceiver;
import com.syvitia.android.clock.receiver.RemindReceiver;
import com.syvitia.android.clock.service.TraceServiceImpl;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.android.clock.ui.clock.model.ShowLeftTimeInfo;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.main.model.UpdateShowCommingTimeEvent;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.RemindClockEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * All members are static. State lives in lastRefreshTime, ConfigMng keys, the database,
 * TraceServiceImpl.remindBeans and the AlarmSoundPlayer singleton, not in instances of this class.
 */
public final class RemindAlarmHelper {

    /**
     * Wall-clock milliseconds of the last submitUninstallRemindTime call that was let through.
     * That synchronized method reads it to drop a call that comes less than 1000 ms later.
     */
    public static long lastRefreshTime;

    /**
     * Every alarm set here is also recorded twice: as a RemindInfo row with both flags cleared,
     * and in TraceServiceImpl.remindBeans keyed by the remind id as a string. cancelAlarm
     * removes the map entry under the same key, so the key format must stay the same in both
     * places.
     */
    private static void scheduleAlarm(AlarmManager manager, PendingIntent pendingIntent, long triggerTime, long client_id, Intent intent) {
        // AlarmManager.set can be deferred and batched from KitKat on, so the exact calls are used
        // there. From Marshmallow on, setExactAndAllowWhileIdle also fires in Doze idle mode.
        // RTC_WAKEUP reads triggerTime as wall-clock milliseconds and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
        // The row stores the client id passed in, which callers take from the intent with a
        // default of -1, and the trigger time, with both flags at 0. rescheduleAllAlarms clears
        // every row with delRemindInfoAll before rebuilding, because each reschedule comes back
        // through here and adds rows again.
        RemindInfo remindInfo = new RemindInfo();
        remindInfo.setClient_id(client_id);
        remindInfo.setRemindTime(triggerTime);
        remindInfo.setIsRemind(0);
        remindInfo.setIsShowRemindView(0);
        ClockCore.getInstance().getClockModule().addRemindInfo(remindInfo);


        // The bean is read back from the intent extras, so the extra keys here must match the ones
        // callers put, and a missing extra reads as 0 or null. Its client id defaults to 0 here,
        // unlike the -1 callers pass as client_id, so the check below skips intents that carry no
        // client id.
        RemindBean mRemindBean = new RemindBean();
        mRemindBean.setClientId(intent.getLongExtra("key_cliend_id", 0));
        mRemindBean.setRemindId(intent.getIntExtra("key_remind_id", 0));
        mRemindBean.setRemindTime(triggerTime);
        mRemindBean.setRemindMemo(intent.getStringExtra("key_cliend_remind_memo"));
        mRemindBean.setShowHour(intent.getIntExtra("key_cliend_remind_hour", 0));
        mRemindBean.setShowMinute(intent.getIntExtra("key_cliend_remind_minute", 0));
        mRemindBean.setNextLaterRemindId(intent.getIntExtra("key_cliend_remind_later_id", 0));
        if (mRemindBean.getClientId() > 0) {
            Logger.error("######################","########################### put:"+mRemindBean.getRemindId()+","+mRemindBean.getRemindTime());
            // put replaces any earlier bean with the same remind id. A snooze keeps the original
            // remind id in key_remind_id, so it overwrites the point's entry with the snooze time
            // instead of adding a second entry.
            TraceServiceImpl.remindBeans.put(String.valueOf(mRemindBean.getRemindId()), mRemindBean);
        }
    }

    /**
     * Math.random is in [0, 1), so the result runs from 0 to 9999999. Callers add a time key and
     * use the sum as the PendingIntent request code. Two alarms that end up with the same code
     * share one PendingIntent, so setting the later one replaces the earlier alarm.
     */
    public static int randomRemindId() {
        return (int) (Math.random() * 10000000);
    }

    /**
     * 延后提醒，延迟分钟数取自闹钟的延迟设置，默认10分钟
     */
    public static void scheduleLaterRemind(Context ctx, ClockInfo clockInfo, int remindId, String remindMe,
                                           long remindTime, int laterRemindId) {
        // DelayContent.getTime is read in seconds and turned into whole minutes by integer
        // division: 300 gives 5, 90 gives 1, and anything under 60 gives 0, which makes the
        // trigger the start of the current minute.
        int delayTime = 10;
        try {
            if (!TextUtils.isEmpty(clockInfo.getDelay())) {
                // Any parse or lookup failure in this method lands in the catch at the end, which
                // only logs, so no snooze alarm is set. Depending on where the failure happened,
                // the clock row may already have been saved.
                DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>() {
                }.getType());
                if (delayContent != null) {
                    delayTime = delayContent.getTime() / 60;
                }
            }
            // The snooze time is now with seconds and milliseconds cleared, plus the delay. For
            // example, 08:15:42 with a 5-minute delay gives 08:20:00.
            Calendar calendar = Calendar.getInstance();
            int laterIndex = 0;
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.MINUTE, delayTime);
            List<LaterRemindInfo> list = null;
            LaterRemindInfo info = null;
            // later_remind_id holds a JSON list of LaterRemindInfo entries. When laterRemindId
            // comes from an earlier snooze, the matching entry is reused so its count can grow.
            // Otherwise a fresh entry is made.
            if (TextUtils.isEmpty(clockInfo.getLater_remind_id())) {
                info = new LaterRemindInfo();
            } else {
                list = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
                }.getType());
                if (list != null) {
                    for (LaterRemindInfo laterRemindInfo : list) {
                        if (laterRemindInfo.getLaterRemindId() == laterRemindId) {
                            info = laterRemindInfo;
                            break;
                        }
                    }
                }
                if (info == null) {
                    info = new LaterRemindInfo();
                }
            }

            // laterIndex picks the point that supplies the shown hour and minute. It is first the
            // position of remindId in remind_id, which resetClockAlarms writes in point order, and
            // then a point whose stored time equals remindTime. With an empty remind_id it stays
            // 0. If neither search matches, it is -1, and the get near the end throws into the
            // catch.
            if (clockInfo != null && !TextUtils.isEmpty(clockInfo.getRemind_id())) {
                List<Integer> list_remind_id = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
                }.getType());
                int index = -1;
                for (int i = 0; i < list_remind_id.size(); i++) {
                    if (TypeUtil.parseInt(remindId) == list_remind_id.get(i)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    for (int i = 0; i < clockInfo.clockModelContentObj.getList().size(); i++) {
                        if (remindTime == clockInfo.clockModelContentObj.getList().get(i).getTime()) {
                            index = i;
                            break;
                        }
                    }
                }
                laterIndex = index;
            }
            // A repeat snooze keeps the id it was given and adds one to its count. A first snooze
            // makes a new id from randomRemindId plus the time key of the snooze time in seconds,
            // and sets the count to 1. Because that id is the request code below, the snooze does
            // not replace the point's own alarm unless the sum happens to equal its id.
            int new_remindId = 0;
            if (laterRemindId > 0) {
                info.setLaterRemindCount(info.getLaterRemindCount() + 1);
                new_remindId = laterRemindId;
            } else {
                new_remindId = randomRemindId() + TypeUtil.parseInt(DateFormatUtil.formatTimeKey(calendar.getTimeInMillis() / 1000));
                info.setLaterRemindCount(1);
            }
            // The entry records which point was snoozed and the snooze time in milliseconds.
            // getUpcomingRemindList later reads this time through the sorted later list.
            info.setLaterRemindId(new_remindId);
            info.setLaterIndex(laterIndex);
            info.setLaterRemindTime(calendar.getTimeInMillis());
            // For a repeat snooze, the matching entry in the parsed list is updated in place. In
            // every other case the list is replaced by a one-item list holding info, so a first
            // snooze drops any entries saved before it.
            if (list != null && laterRemindId > 0) {
                for (LaterRemindInfo laterRemindInfo : list) {
                    if (laterRemindInfo.getLaterRemindId() == laterRemindId) {
                        laterRemindInfo.setLaterIndex(info.getLaterIndex());
                        laterRemindInfo.setLaterRemindId(info.getLaterRemindId());
                        laterRemindInfo.setLaterRemindCount(info.getLaterRemindCount());
                        laterRemindInfo.setLaterRemindTime(info.getLaterRemindTime());
                        break;
                    }
                }
            } else {
                list = new ArrayList<LaterRemindInfo>();
                list.add(info);
            }
            // The list is written back as JSON and the clock is saved before the alarm is set, so
            // the stored snooze time exists even if setting the alarm then throws.
            clockInfo.setLater_remind_id(new Gson().toJson(list));
            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);


            // Only the shown hour and minute of this point go into the extras; the memo is
            // whatever the caller passed.
            ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(laterIndex);
            //闹钟迟后提醒
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // The extras keep the original remind id and remind time, so the receiver is told
            // which point is being snoozed. key_cliend_remind_later_id carries the snooze id, and
            // scheduleLaterRemind treats a positive laterRemindId as a repeat snooze.
            Intent intent = new Intent(ctx, RemindReceiver.class);
            intent.putExtra("key_cliend_id", clockInfo.getClient_id());
            intent.putExtra("key_remind_id", remindId);
            intent.putExtra("key_cliend_remind_time", remindTime);
            intent.putExtra("key_cliend_remind_memo", remindMe);
            intent.putExtra("key_cliend_remind_hour", mClockModelContentInfo.getShow_hour());
            intent.putExtra("key_cliend_remind_minute", mClockModelContentInfo.getShow_minute());

            intent.putExtra("key_cliend_remind_later_id", new_remindId);
            // The request code is the snooze id, not remindId. cancelAlarm with the snooze id
            // finds this alarm, because PendingIntent matching compares the component and request
            // code and ignores extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, new_remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            scheduleAlarm(am, pendingIntent, calendar.getTimeInMillis(), intent.getLongExtra("key_cliend_id", -1), intent);

        } catch (Exception e) {
            // Concatenating with an empty string turns a null message into the text null, instead
            // of passing null to the logger.
            Logger.error("scheduleLaterRemind", e.getMessage() + "");
        }
    }

    /**
     * Removes the tracking entry first, then rebuilds a PendingIntent with the same component and
     * request code. Intent matching ignores extras, so this matches the alarm that any scheduler
     * here set for that remind id. The RemindInfo row added by scheduleAlarm is not touched.
     */
    public static void cancelAlarm(Context ctx, int remindId) {
        try {
            Logger.error("######################","########################### remove:"+remindId);
            TraceServiceImpl.remindBeans.remove(String.valueOf(remindId));
            Intent intent = new Intent(ctx, RemindReceiver.class);
            // FLAG_UPDATE_CURRENT returns the registered PendingIntent when one exists and creates
            // one otherwise, so cancel runs in both cases.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            // Errors are only logged, so a loop such as cancelClockAlarms goes on to the next id.
            Logger.error("cancelAlarmClock", e.getMessage() + "");
        }
    }


    /**
     * Sets one alarm per time point. Type 1 uses point 0 with the first repeat time as its date.
     * For types 2 and 3, model type 1 is a single point with repeat types 1 to 5, model type 2 is
     * every point with repeat types 1 to 5, and model type 3 is every point but only for repeat
     * type 5. Any other combination sets nothing. remind_id must hold at least as many ids as
     * there are points, since id i is paired with point i.
     */
    public static void scheduleClockAlarms(Context context, ClockInfo clockInfo) {
        // A clock without parsed model content is skipped, so callers must fill
        // clockModelContentObj first, as parseClockContents does.
        if (clockInfo == null || clockInfo.clockModelContentObj == null) return;
        List<ClockModelContentInfo> list_ClockModelContentInfo = null;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Type 1 always goes through scheduleRepeatAlarm, so it rings once, on the date in the
        // first repeat time, and gets no alarm once that moment has passed.
        if (clockInfo.getType() == 1) {
            List<Integer> list_remind_id = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
            }.getType());
            ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
            int remindId_ = list_remind_id.get(0);
            Intent intent = new Intent(context, RemindReceiver.class);
            intent.putExtra("key_cliend_id", clockInfo.getClient_id());
            intent.putExtra("key_remind_id", remindId_);
            // key_cliend_remind_time carries the point's stored time field. scheduleLaterRemind
            // can match such a value against the points' times when the remind id is not found.
            intent.putExtra("key_cliend_remind_time", mClockModelContentInfo.time);
            // A single-point clock always uses the clock note as its memo.
            intent.putExtra("key_cliend_remind_memo", clockInfo.getNote());
            intent.putExtra("key_cliend_remind_hour", mClockModelContentInfo.getShow_hour());
            intent.putExtra("key_cliend_remind_minute", mClockModelContentInfo.getShow_minute());
            scheduleRepeatAlarm(context, remindId_, mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), alarmManager, intent);
        } else if (clockInfo.getType() == 2 || clockInfo.getType() == 3) {
            // Model type 1 has one point, so only the first remind id and point 0 are used.
            if (clockInfo.getModel_type() == 1) {
                List<Integer> list_remind_id = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
                }.getType());
                ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
                int remindId_ = list_remind_id.get(0);
                Intent intent = new Intent(context, RemindReceiver.class);
                intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                intent.putExtra("key_remind_id", remindId_);
                intent.putExtra("key_cliend_remind_time", mClockModelContentInfo.time);
                intent.putExtra("key_cliend_remind_memo", clockInfo.getNote());
                intent.putExtra("key_cliend_remind_hour", mClockModelContentInfo.getShow_hour());
                intent.putExtra("key_cliend_remind_minute", mClockModelContentInfo.getShow_minute());
                // Repeat types 1 to 5 map to daily, one date, weekly, monthly and yearly. Any
                // other value sets no alarm for this clock.
                if (clockInfo.getRepeat_type() == 1) {
                    //每天
                    scheduleDailyAlarm(context, remindId_, mClockModelContentInfo, alarmManager, intent);
                } else if (clockInfo.getRepeat_type() == 2) {
                    // Repeat type 2 rings once, on the first date in the repeat content.
                    scheduleRepeatAlarm(context, remindId_, mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), alarmManager, intent);
                } else if (clockInfo.getRepeat_type() == 3) {
                    //周
                    scheduleWeeklyAlarm(context, remindId_, mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), alarmManager, intent);
                } else if (clockInfo.getRepeat_type() == 4) {
                    //月
                    scheduleMonthlyAlarm(context, remindId_, mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), alarmManager, intent);
                } else if (clockInfo.getRepeat_type() == 5) {
                    //年
                    scheduleYearlyAlarm(context, remindId_, mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), alarmManager, intent);
                }
            } else if (clockInfo.getModel_type() == 2) {
                // Each point gets its own alarm and the remind id at the same index. A point's
                // non-empty note replaces the clock note as its memo.
                List<Integer> list_remind_id = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
                }.getType());
                list_ClockModelContentInfo = clockInfo.clockModelContentObj.getList();
                if (clockInfo.getRepeat_type() == 1) {
                    //多个时间点重复
                    for (int i = 0; i < list_ClockModelContentInfo.size(); i++) {
                        ClockModelContentInfo clockModelContentInfo = list_ClockModelContentInfo.get(i);
                        int remindId_ = list_remind_id.get(i);
                        Intent intent = new Intent(context, RemindReceiver.class);
                        intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                        intent.putExtra("key_remind_id", remindId_);
                        intent.putExtra("key_cliend_remind_time", clockModelContentInfo.time);
                        intent.putExtra("key_cliend_remind_memo", !TextUtils.isEmpty(clockModelContentInfo.note) ? clockModelContentInfo.note : clockInfo.getNote());
                        intent.putExtra("key_cliend_remind_hour", clockModelContentInfo.getShow_hour());
                        intent.putExtra("key_cliend_remind_minute", clockModelContentInfo.getShow_minute());
                        scheduleDailyAlarm(context, remindId_, clockModelContentInfo, alarmManager, intent);
                    }
                } else if (clockInfo.getRepeat_type() == 2) {
                    //多个时间点重复
                    for (int i = 0; i < list_ClockModelContentInfo.size(); i++) {
                        ClockModelContentInfo clockModelContentInfo = list_ClockModelContentInfo.get(i);
                        int remindId_ = list_remind_id.get(i);
                        Intent intent = new Intent(context, RemindReceiver.class);
                        intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                        intent.putExtra("key_remind_id", remindId_);
                        intent.putExtra("key_cliend_remind_time", clockModelContentInfo.time);
                        intent.putExtra("key_cliend_remind_memo", !TextUtils.isEmpty(clockModelContentInfo.note) ? clockModelContentInfo.note : clockInfo.getNote());
                        intent.putExtra("key_cliend_remind_hour", clockModelContentInfo.getShow_hour());
                        intent.putExtra("key_cliend_remind_minute", clockModelContentInfo.getShow_minute());
                        // Every point is tied to the same single date from the repeat content;
                        // only the hour and minute differ.
                        scheduleRepeatAlarm(context, remindId_, clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), alarmManager, intent);
                    }
                } else if (clockInfo.getRepeat_type() == 3) {
                    //多个时间点重复
                    for (int i = 0; i < list_ClockModelContentInfo.size(); i++) {
                        ClockModelContentInfo clockModelContentInfo = list_ClockModelContentInfo.get(i);
                        int remindId_ = list_remind_id.get(i);
                        Intent intent = new Intent(context, RemindReceiver.class);
                        intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                        intent.putExtra("key_remind_id", remindId_);
                        intent.putExtra("key_cliend_remind_time", clockModelContentInfo.time);
                        intent.putExtra("key_cliend_remind_memo", !TextUtils.isEmpty(clockModelContentInfo.note) ? clockModelContentInfo.note : clockInfo.getNote());
                        intent.putExtra("key_cliend_remind_hour", clockModelContentInfo.getShow_hour());
                        intent.putExtra("key_cliend_remind_minute", clockModelContentInfo.getShow_minute());
                        // All points share the weekday list from the repeat content.
                        scheduleWeeklyAlarm(context, remindId_, clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), alarmManager, intent);
                    }
                } else if (clockInfo.getRepeat_type() == 4) {
                    //多个时间点重复
                    for (int i = 0; i < list_ClockModelContentInfo.size(); i++) {
                        ClockModelContentInfo clockModelContentInfo = list_ClockModelContentInfo.get(i);
                        int remindId_ = list_remind_id.get(i);
                        Intent intent = new Intent(context, RemindReceiver.class);
                        intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                        intent.putExtra("key_remind_id", remindId_);
                        intent.putExtra("key_cliend_remind_time", clockModelContentInfo.time);
                        intent.putExtra("key_cliend_remind_memo", !TextUtils.isEmpty(clockModelContentInfo.note) ? clockModelContentInfo.note : clockInfo.getNote());
                        intent.putExtra("key_cliend_remind_hour", clockModelContentInfo.getShow_hour());
                        intent.putExtra("key_cliend_remind_minute", clockModelContentInfo.getShow_minute());
                        // All points share the day-of-month list from the repeat content.
                        scheduleMonthlyAlarm(context, remindId_, clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), alarmManager, intent);
                    }
                } else if (clockInfo.getRepeat_type() == 5) {
                    //多个时间点重复
                    for (int i = 0; i < list_ClockModelContentInfo.size(); i++) {
                        ClockModelContentInfo clockModelContentInfo = list_ClockModelContentInfo.get(i);
                        int remindId_ = list_remind_id.get(i);
                        Intent intent = new Intent(context, RemindReceiver.class);
                        intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                        intent.putExtra("key_remind_id", remindId_);
                        intent.putExtra("key_cliend_remind_time", clockModelContentInfo.time);
                        intent.putExtra("key_cliend_remind_memo", !TextUtils.isEmpty(clockModelContentInfo.note) ? clockModelContentInfo.note : clockInfo.getNote());
                        intent.putExtra("key_cliend_remind_hour", clockModelContentInfo.getShow_hour());
                        intent.putExtra("key_cliend_remind_minute", clockModelContentInfo.getShow_minute());
                        // All points share the yearly date taken from the first repeat time.
                        scheduleYearlyAlarm(context, remindId_, clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), alarmManager, intent);
                    }
                }
            } else if (clockInfo.getModel_type() == 3) {
                // Dated points ring only under repeat type 5. Each point's own time field carries
                // its month and day, which getYearlyDateTriggerTime reads.
                if (clockInfo.getRepeat_type() == 5) {
                    List<Integer> list_remind_id = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
                    }.getType());
                    list_ClockModelContentInfo = clockInfo.clockModelContentObj.getList();
                    for (int i = 0; i < list_ClockModelContentInfo.size(); i++) {
                        ClockModelContentInfo clockModelContentInfo = list_ClockModelContentInfo.get(i);
                        int remindId_ = list_remind_id.get(i);
                        Intent intent = new Intent(context, RemindReceiver.class);
                        intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                        intent.putExtra("key_remind_id", remindId_);
                        intent.putExtra("key_cliend_remind_time", clockModelContentInfo.time);
                        intent.putExtra("key_cliend_remind_memo", !TextUtils.isEmpty(clockModelContentInfo.note) ? clockModelContentInfo.note : clockInfo.getNote());
                        intent.putExtra("key_cliend_remind_hour", clockModelContentInfo.getShow_hour());
                        intent.putExtra("key_cliend_remind_minute", clockModelContentInfo.getShow_minute());
                        scheduleYearlyDateAlarm(context, remindId_, clockModelContentInfo, alarmManager, intent);
                    }
                }
            }
        }
    }

    /**
     * Routes audio by the speaker setting and picks a tone. If nothing is playing yet, it starts
     * vibration and a looping MediaPlayer at zero or full volume, then attaches the completion and
     * error listeners. The static playing flag and currentResId on AlarmSoundPlayer make a second
     * call only add vibration, and let a clock without ring content replay the last tone.
     */
    public static void playRingtone(Context context, ClockInfo clockInfo, boolean isFadeInVolume) {
        //仅仅使用扬声器
        Logger.debug("#############################", "#######################222222222222222222222");
        // The speaker setting defaults to off, so without a saved value disableSpeakerphone runs.
        if (ConfigMng.getInstance().loadBooleanKey("key_clock_speaker", false)) {
            AlarmSoundPlayer.getInstance(context).enableSpeakerphone();
        } else {
            AlarmSoundPlayer.getInstance(context).disableSpeakerphone();
        }

        // Any positive mute, vibrate or fade-in value counts as on; 0 or less counts as off.
        boolean isSilent = clockInfo.getIsmute() > 0;
        ConfigMng.getInstance().loadIntKey("key_ring_time", 0);
        int ringtoneResId = 0;
        // Ringtone choice: the clock's configured tone first, then the tone already loaded in the
        // player, then a random tone of the ring type. A result of 0 or less plays nothing and
        // leaves playing untouched.
        if (clockInfo.clockRingContentObj != null) {
            // With ring content present, the tone comes from ClockHelper.getRingtoneRawId for the
            // ring type and content id, even when another tone is loaded.
            ringtoneResId = ClockHelper.getRingtoneRawId(clockInfo.getRing_type(), clockInfo.clockRingContentObj.getId());
        } else {
            // Without ring content, the loaded tone is reused, so repeated calls keep the same
            // random tone instead of drawing a new one each time.
            if (AlarmSoundPlayer.getInstance(context).currentResId > 0) {
                ringtoneResId = AlarmSoundPlayer.getInstance(context).currentResId;
            } else {
                ringtoneResId = ClockHelper.getRandomRingtoneId(clockInfo.getRing_type());
            }
        }
        if (ringtoneResId > 0) {
            Logger.debug("Remind Ring", "playVolume start... ");
            Logger.debug("#############################", "#######################333333333333333");
            AlarmSoundPlayer player = AlarmSoundPlayer.getInstance(context);
            boolean isVibrate = clockInfo.getVibrate() > 0;
            boolean isVolumeFadeIn = clockInfo.getVolume_fadein() > 0;
            // 已在响铃时只补上振动
            if (AlarmSoundPlayer.playing) {
                // A null vibrator is taken to mean no vibration is running, so a repeated call
                // starts the loop at most once rather than stacking a second one.
                if (isVibrate && player.vibrator == null) {
                    player.startVibrationLoop();
                }
                return;
            }
            Logger.debug("#############################", "#######################4444444444444444444444");
            // Vibration starts before any MediaPlayer is created, so a muted clock still vibrates.
            if (isVibrate) {
                player.startVibrationLoop();
            }
            // The previous MediaPlayer is released before the field is replaced, so the old
            // instance does not keep its audio resources.
            player.releaseMediaPlayer();
            // A muted clock still sets playing and may vibrate, but it creates no MediaPlayer.
            if (!isSilent) {
                Logger.debug("#############################", "#######################5555555555555555555");
                // The player is built from player.mContext, the context the singleton holds, not
                // from the context passed in.
                player.mediaPlayer = MediaPlayer.create(player.mContext, ringtoneResId);
                // With fade-in, the player starts silent and startFadeIn raises the volume.
                // Otherwise it plays at full volume from the start.
                if (isVolumeFadeIn) {
                    player.mediaPlayer.setVolume(0.0F, 0.0F);
                    player.startFadeIn();
                } else {
                    player.mediaPlayer.setVolume(1.0F, 1.0F);
                }
                // Looping keeps the tone sounding until something stops the player.
                player.mediaPlayer.setLooping(true);
                player.mediaPlayer.start();
                player.mediaPlayer.setOnCompletionListener(new AlarmCompletionListener(player));
                player.mediaPlayer.setOnErrorListener(new AlarmErrorListener(player));
            }
            // Set only after the player has started, so an exception above leaves playing false
            // and a later call tries again.
            AlarmSoundPlayer.playing = true;
            // Lets the next call for a clock without ring content replay this tone.
            player.currentResId = ringtoneResId;
        }
    }

    /**
     * Same flow as playRingtone, but the tone plays once with the once-style listeners, and
     * vibration uses vibrate(-1) instead of startVibrationLoop.
     */
    public static void playRingtoneSimple(Context context, ClockInfo clockInfo, boolean isFadeInVolume) {
        //仅仅使用扬声器
        Logger.debug("#############################", "#######################222222222222222222222");
        if (ConfigMng.getInstance().loadBooleanKey("key_clock_speaker", false)) {
            AlarmSoundPlayer.getInstance(context).enableSpeakerphone();
        } else {
            AlarmSoundPlayer.getInstance(context).disableSpeakerphone();
        }

        boolean isSilent = clockInfo.getIsmute() > 0;
        ConfigMng.getInstance().loadIntKey("key_ring_time", 0);
        int ringtoneResId = 0;
        // Tone choice follows the same three-step order as playRingtone.
        if (clockInfo.clockRingContentObj != null) {
            ringtoneResId = ClockHelper.getRingtoneRawId(clockInfo.getRing_type(), clockInfo.clockRingContentObj.getId());
        } else {
            if (AlarmSoundPlayer.getInstance(context).currentResId > 0) {
                ringtoneResId = AlarmSoundPlayer.getInstance(context).currentResId;
            } else {
                ringtoneResId = ClockHelper.getRandomRingtoneId(clockInfo.getRing_type());
            }
        }
        if (ringtoneResId > 0) {
            Logger.debug("Remind Ring", "playVolume start... ");
            Logger.debug("#############################", "#######################333333333333333");
            AlarmSoundPlayer player = AlarmSoundPlayer.getInstance(context);
            boolean isVibrate = clockInfo.getVibrate() > 0;
            boolean isVolumeFadeIn = clockInfo.getVolume_fadein() > 0;
            // 已在响铃时只补上振动
            if (AlarmSoundPlayer.playing) {
                // A repeat call still adds vibration with startVibrationLoop, as playRingtone
                // does, not with vibrate(-1).
                if (isVibrate && player.vibrator == null) {
                    player.startVibrationLoop();
                }
                return;
            }
            Logger.debug("#############################", "#######################4444444444444444444444");
            if (isVibrate) {
                player.vibrate(-1);
            }
            player.releaseMediaPlayer();
            if (!isSilent) {
                Logger.debug("#############################", "#######################5555555555555555555");
                player.mediaPlayer = MediaPlayer.create(player.mContext, ringtoneResId);
                if (isVolumeFadeIn) {
                    player.mediaPlayer.setVolume(0.0F, 0.0F);
                    player.startFadeIn();
                } else {
                    player.mediaPlayer.setVolume(1.0F, 1.0F);
                }
                // Looping is not set here, so the tone ends after one pass and
                // AlarmCompletionHandler handles the end.
                player.mediaPlayer.start();
                player.mediaPlayer.setOnCompletionListener(new AlarmCompletionHandler(player));
                player.mediaPlayer.setOnErrorListener(new AlarmErrorHandler(player));
            }
            AlarmSoundPlayer.playing = true;
            player.currentResId = ringtoneResId;
        }
    }

    /**
     * Stops whatever is playing and sets the speaker routing. With isFadeInVolume true, it plays
     * the clock's tone through playSoundWithVibration. With it false, only vibrate(-1) runs and no
     * tone plays. The tone is the clock's own or a random one of its ring type; the loaded tone is
     * not reused here.
     */
    public static void restartRingtone(Context context, ClockInfo clockInfo, boolean isFadeInVolume) {
        // stop runs before the speaker routing is set, so the new sound starts on the chosen
        // output.
        AlarmSoundPlayer.getInstance(context).stop();
        if (ConfigMng.getInstance().loadBooleanKey("key_clock_speaker", false)) {
            AlarmSoundPlayer.getInstance(context).enableSpeakerphone();
        } else {
            AlarmSoundPlayer.getInstance(context).disableSpeakerphone();
        }

        boolean isSilent = clockInfo.getIsmute() > 0;
        int ringtoneResId = 0;
        if (clockInfo.clockRingContentObj != null) {
            ringtoneResId = ClockHelper.getRingtoneRawId(clockInfo.getRing_type(), clockInfo.clockRingContentObj.getId());
        } else {
            ringtoneResId = ClockHelper.getRandomRingtoneId(clockInfo.getRing_type());
        }
        if (ringtoneResId > 0) {
            // Here isFadeInVolume chooses between sound and vibration only. The clock's own
            // fade-in flag is passed separately to playSoundWithVibration.
            if (isFadeInVolume) {
                AlarmSoundPlayer.getInstance(context).playSoundWithVibration(ringtoneResId, isFadeInVolume, clockInfo.getVibrate() > 0, clockInfo.getVolume_fadein() > 0, isSilent, 0);
            } else {
                AlarmSoundPlayer.getInstance(context).vibrate(-1);
            }
        }
    }

    /**
     * Like restartRingtone, but it always plays the tone. It passes false for the fade flag and -1
     * as the last argument of playSoundWithVibration, where restartRingtone passes 0.
     */
    public static void playRingtoneOnce(Context context, ClockInfo clockInfo, boolean isFadeInVolume) {
        AlarmSoundPlayer.getInstance(context).stop();
        if (ConfigMng.getInstance().loadBooleanKey("key_clock_speaker", false)) {
            AlarmSoundPlayer.getInstance(context).enableSpeakerphone();
        } else {
            AlarmSoundPlayer.getInstance(context).disableSpeakerphone();
        }

        boolean isSilent = clockInfo.getIsmute() > 0;
        int ringtoneResId = 0;
        if (clockInfo.clockRingContentObj != null) {
            ringtoneResId = ClockHelper.getRingtoneRawId(clockInfo.getRing_type(), clockInfo.clockRingContentObj.getId());
        } else {
            ringtoneResId = ClockHelper.getRandomRingtoneId(clockInfo.getRing_type());
        }
        if (ringtoneResId > 0) {
            AlarmSoundPlayer.getInstance(context).playSoundWithVibration(ringtoneResId, false, clockInfo.getVibrate() > 0, clockInfo.getVolume_fadein() > 0, isSilent, -1);
        }
    }

    /**
     * 每天
     */
    private static void scheduleDailyAlarm(Context context, int remindId, ClockModelContentInfo clockModelContentInfo, AlarmManager alarmManager, Intent intent) {
        // Both times are cut to whole minutes, so a point at the current minute counts as passed.
        // At 09:30:20, a 09:30 point goes to tomorrow at 09:30:00, while a 10:00 point rings
        // today.
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        // 创建一个Calendar对象, 设置时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        // 获取比较的时间
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        long triggerTime = calendar.getTimeInMillis();

        // The PendingIntent is built once, with the remind id as its request code, so setting it
        // again for the same id replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //如果设置时间小于当前时间，加1天
        if (triggerTime > currentTime) {
            scheduleAlarm(alarmManager, pendingIntent, triggerTime, intent.getLongExtra("key_cliend_id", -1), intent);
        } else {
            // Calendar.add rolls over the ends of months and years, so a point on the last day of
            // a month moves to the 1st of the next.
            calendar.add(Calendar.DATE, 1);
            triggerTime = calendar.getTimeInMillis();
            scheduleAlarm(alarmManager, pendingIntent, triggerTime, intent.getLongExtra("key_cliend_id", -1), intent);
        }
    }

    /**
     * 指定日期（秒）的一次提醒，时间已过则不设置
     */
    private static void scheduleRepeatAlarm(Context context, int remindId, ClockModelContentInfo clockModelContentInfo, long time, AlarmManager alarmManager, Intent intent) {
        // time is a date in seconds; 1000 * time is computed as a long, so it does not overflow.
        // Only its day is kept, with the point's hour and minute put on it. A past result sets no
        // alarm and adds no RemindInfo row or tracking entry.
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        // 创建一个Calendar对象, 设置时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        // 获取比较的时间
        calendar.setTimeInMillis(1000 * time);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        // Seconds and milliseconds are cleared again, because setTimeInMillis brought back those
        // of the stored time.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long triggerTime = calendar.getTimeInMillis();

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (triggerTime > currentTime) {
            scheduleAlarm(alarmManager, pendingIntent, triggerTime, intent.getLongExtra("key_cliend_id", -1), intent);
        }
    }

    /**
     * 每周
     */
    private static void scheduleWeeklyAlarm(Context context, int remindId, ClockModelContentInfo clockModelContentInfo, List<Long> dayOfWeeks, AlarmManager alarmManager, Intent intent) {
        // dayOfWeeks uses 1 for Monday through 7 for Sunday. The trigger is today at the point's
        // time if today is listed and still ahead; otherwise it is the next listed weekday, found
        // by stepping forward from tomorrow. The list must hold at least one value from 1 to 7,
        // because the search loops until it finds one.
        final Calendar calendar = Calendar.getInstance();
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //默认星期天：1；星期一：2；。。。星期六：7；
        //转换星期数为：星期一：1；。。。星期天：7；
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        switch (currentDay) {
            case 1:
                currentDay = 7;
                break;
            case 2:
                currentDay = 1;
                break;
            case 3:
                currentDay = 2;
                break;
            case 4:
                currentDay = 3;
                break;
            case 5:
                currentDay = 4;
                break;
            case 6:
                currentDay = 5;
                break;
            case 7:
                currentDay = 6;
                break;
        }

        long triggerTime = 0;
        boolean isHasDay = false;

        //判断今天是否设置了提醒时间
        for (Long l : dayOfWeeks) {
            if (l.intValue() == currentDay) {
                isHasDay = true;
                break;
            }
        }

        if (isHasDay) {
            // The trigger has its seconds cleared but is compared with the live time, so a point
            // due in the current minute already counts as past.
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                triggerTime = calendar.getTimeInMillis();
            } else {
                isHasDay = false;
            }
        }

        if (!isHasDay) {
            // newday starts at tomorrow in the Monday-first scheme, wrapping Sunday (7) to Monday
            // (1).
            int newday = 0;
            newday = currentDay;
            if (newday == 7) {
                newday = 1;
            } else {
                newday++;
            }
            boolean isHighVal = false;
            for (Long l : dayOfWeeks) {
                if (l.intValue() == newday) {
                    isHighVal = true;
                    break;
                }
            }
            if (!isHighVal) {
                boolean isSuc = false;
                // Steps forward one day at a time, wrapping 7 to 1, until it reaches a listed day.
                // Today is reached last, after six steps, so a list holding only today picks today
                // again.
                while (!isSuc) {
                    for (Long l : dayOfWeeks) {
                        if (l.intValue() == newday) {
                            newday = l.intValue();
                            isSuc = true;
                            break;
                        }
                    }
                    if (!isSuc) {
                        if (newday == 7) {
                            newday = 1;
                        } else {
                            newday++;
                        }
                    }
                }

            }
            //再转换回来
            switch (newday) {
                case 1:
                    newday = 2;
                    break;
                case 2:
                    newday = 3;
                    break;
                case 3:
                    newday = 4;
                    break;
                case 4:
                    newday = 5;
                    break;
                case 5:
                    newday = 6;
                    break;
                case 6:
                    newday = 7;
                    break;
                case 7:
                    newday = 1;
                    break;
            }
            // DAY_OF_WEEK is set within the calendar's current week, which depends on the locale's
            // first day of the week, so the result can land before today; a day not after now is
            // pushed on by 7 days. Example: Monday listed and today is Wednesday, so this week's
            // Monday is past and next Monday is used. A list holding only today gives today plus
            // 7.
            calendar.set(Calendar.DAY_OF_WEEK, newday);
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                triggerTime = calendar.getTimeInMillis();
            } else {
                calendar.add(Calendar.DATE, 7);
                triggerTime = calendar.getTimeInMillis();
            }
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        scheduleAlarm(alarmManager, pendingIntent, triggerTime, intent.getLongExtra("key_cliend_id", -1), intent);

    }

    /**
     * 月
     */
    private static void scheduleMonthlyAlarm(Context context, int remindId, ClockModelContentInfo clockModelContentInfo, List<Long> dayOfMonths, AlarmManager alarmManager, Intent intent) {
        // dayOfMonths holds days 1 to 31. The trigger is today at the point's time if today is
        // listed and still ahead. Otherwise it is the next listed day after today, stepping 31
        // back to 1, placed in this month if still ahead and moved to a later month if not, with
        // February and 31-day months handled separately. The list must hold at least one value
        // from 1 to 31, or the search never ends.
        Calendar calendar = Calendar.getInstance();

        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        // The calendar becomes today at the point's hour and minute, with seconds cleared.
        calendar.set(currentYear, currentMonth, currentDay);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //是否当天轮回
        boolean isHasCurrentDay = false;
        long triggerTime = 0;
        //判断今天是否设置了提醒时间
        for (Long l : dayOfMonths) {
            if (l.intValue() == currentDay) {
                isHasCurrentDay = true;
                break;
            }
        }
        //判断今天是不是设置的时间段
        if (isHasCurrentDay) {
            //判断当前天有没到了提醒时间，没有的话就设置成当天。
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                triggerTime = calendar.getTimeInMillis();
            } else {
                isHasCurrentDay = false;
            }
        }
        // 时间不满足,或者没当天
        if (!isHasCurrentDay) {
            // newday starts at tomorrow's day number, wrapping after 31 whatever the month's
            // length, so from the 30th of a 30-day month it tries 31 first.
            int newday = 0;
            if (currentDay == 31) {
                newday = 1;
            } else {
                newday = currentDay + 1;
            }
            boolean isHighVal = false;
            //判断下一天是否存在
            for (Long l : dayOfMonths) {
                if (l.intValue() == newday) {
                    isHighVal = true;
                    break;
                }
            }
            // 如果不存在翻过来找
            if (!isHighVal) {
                boolean isSuc = false;
                // The same forward search as the weekly one, stepping 31 to 1. A list holding only
                // today's day number comes back to today after 30 steps.
                while (!isSuc) {
                    for (Long l : dayOfMonths) {
                        if (l.intValue() == newday) {
                            newday = l.intValue();
                            isSuc = true;
                            break;
                        }
                    }
                    if (!isSuc) {
                        if (newday == 31) {
                            newday = 1;
                        } else {
                            newday++;
                        }
                    }
                }

            }
            //计算下一天闹钟时间
            final Integer[] feverMonth = {1, 3, 5, 7, 8, 10, 12};
            // nextMonth is the current month numbered 1 to 12. It is taken from the calendar
            // before any adjustment below, and again once the February branch has moved it.
            int nextMonth = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            // The Gregorian leap rule, applied to the calendar's current year.
            boolean isLeapYear = ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
            // Applies when this month is February, the target day is past 28, and it is the first
            // listed day. In a non-leap year the calendar first moves to March. nextMonth is then
            // read again so the 31st check below sees the new month.
            if (nextMonth == 2 && newday > 28
                    && nextMonth == 2 && newday > 28
                    && dayOfMonths != null && TypeUtil.parseInt(dayOfMonths.get(0)) == newday) {
                if (!isLeapYear) {
                    calendar.add(Calendar.MONTH, 1);
                }
                calendar.set(Calendar.DAY_OF_MONTH, newday);
                nextMonth = calendar.get(Calendar.MONTH) + 1;
            }
            // 本月没有31号且31号是第一个提醒日时不设置日期
            boolean isNoDay31 = false;
            // A 31st in a month without one is settled by the list's first value. If that value is
            // 31, the day is left unset, and the last branch below finds the next long month.
            // Otherwise the target falls back to that first value.
            if (newday == 31) {
                boolean isFoundNextSuc = false;
                for (int i = 0; i < feverMonth.length; i++) {
                    if (feverMonth[i] == nextMonth) {
                        isFoundNextSuc = true;
                        break;
                    }
                }
                if (!isFoundNextSuc) {
                    if (TypeUtil.parseInt(dayOfMonths.get(0)) == newday) {
                        isNoDay31 = true;
                    } else {
                        newday = TypeUtil.parseInt(dayOfMonths.get(0));
                    }
                }
            }
            if (!isNoDay31) {
                calendar.set(Calendar.DAY_OF_MONTH, newday);
            }
            // The target date in this month is still ahead, so it is used as it is. Example: day 5
            // of month 7 with list [31]; month 7 has 31 days, so the 31st of month 7 is chosen.
            if (!isNoDay31 && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                triggerTime = calendar.getTimeInMillis();
            } else if (nextMonth + 1 == 2 && newday > 28) {
                // Applies in January with a target past 28. A 29th moves one month on, to
                // February, in a leap year, and two months on, to March, otherwise. A 30th or 31st
                // always moves two months on.
                if (newday == 29) {
                    if (isLeapYear) {
                        calendar.add(Calendar.MONTH, 1);
                    } else {
                        calendar.add(Calendar.MONTH, 2);
                    }
                } else {
                    calendar.add(Calendar.MONTH, 2);
                }
                calendar.set(Calendar.DAY_OF_MONTH, newday);
                triggerTime = calendar.getTimeInMillis();
            } else if (newday != 31) {
                // Any other day is set in this month and then moved one month on. Example: day 20
                // of a 30-day month with list [10] gives the 10th, which is past, so the 10th of
                // next month is used.
                calendar.set(Calendar.DAY_OF_MONTH, newday);
                calendar.add(Calendar.MONTH, 1);
                triggerTime = calendar.getTimeInMillis();
            } else {
                // feverMonth lists, in order, the months 1 to 12 that have 31 days, and the 31st
                // moves to the next of them. jxMonth is the index after the current month's, and
                // the difference in month numbers is added. From a month not in the list, jxMonth
                // is 0 and one month is added; from December, jxMonth is 7 and one month is added.
                // Example: the 31st of month 7, already past, adds 8 - 7 = 1 month.
                int jxMonth = 0;
                //从头往后判断找下一个大月
                for (int i = 0; i < 7; i++) {
                    if (feverMonth[i].intValue() == nextMonth) {
                        jxMonth = i + 1;
                        break;
                    }
                }
                // Adding months keeps today's day or shortens it to the month's length, and the
                // set that follows then puts the 31st on it. Example: from day 5 of month 6 with
                // list [31], the month becomes 7 and the day becomes 31.
                calendar.add(Calendar.MONTH, jxMonth != 7 && jxMonth != 0 ? feverMonth[jxMonth].intValue() - nextMonth : 1);
                calendar.set(Calendar.DAY_OF_MONTH, newday);
                triggerTime = calendar.getTimeInMillis();
            }
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        scheduleAlarm(alarmManager, pendingIntent, triggerTime, intent.getLongExtra("key_cliend_id", -1), intent);
    }

    /**
     * 年
     */
    private static void scheduleYearlyAlarm(Context context, int remindId, ClockModelContentInfo clockModelContentInfo, List<Long> dateZoneTime, AlarmManager alarmManager, Intent intent) {
        // The date comes from the first repeat time in seconds, and the time of day from the
        // point. When today and the chosen date are both in February and the chosen day is past
        // 28, it rings only in a leap year: this year if it is leap and the time is still ahead,
        // otherwise the next leap year. In every other case it rings on this year's month and day
        // at the point's time, or a year later once that has passed.
        Calendar calendar = Calendar.getInstance();
        //当前时间
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);
        //设置以后自定义的小时分钟
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        //初始化 选定的日期
        calendar.setTimeInMillis(dateZoneTime.get(0) * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long triggerTime = 0;
        //当前是2月且选定日期大于28号
        if (currentMonth + 1 == 2 && calendar.get(Calendar.MONTH) + 1 == 2 && day > 28) {
            // The leap test uses the current year, because the calendar's own year is replaced
            // just below.
            boolean isLeapYear = ((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0);
            boolean isEffectTime = false;
            if (isLeapYear) {
                calendar.set(Calendar.YEAR, currentYear);
                //判断时间是不是过了现在
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    triggerTime = calendar.getTimeInMillis();
                    isEffectTime = true;
                }
            }
            //往后找下一个闰年
            if (!isEffectTime) {
                boolean isFound = false;
                // Leap years are at most 8 years apart, so the inner loop always finds one, the
                // outer loop runs once, and currentYear ends on the year found.
                while (true) {
                    for (int i = 0; i < 100; i++) {
                        currentYear++;
                        if (((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        calendar.set(Calendar.YEAR, currentYear);
                        triggerTime = calendar.getTimeInMillis();
                        break;
                    }
                }
            }
        } else {
            //今年选定的月日，过了就设置明年
            Calendar calendarThisYear = Calendar.getInstance();
            // calendarThisYear starts from now and takes this year with the chosen month and day,
            // then the point's hour and minute, with seconds cleared.
            calendarThisYear.set(calendarThisYear.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            calendarThisYear.set(Calendar.HOUR_OF_DAY, showHour);
            calendarThisYear.set(Calendar.MINUTE, showMinute);
            calendarThisYear.set(Calendar.SECOND, 0);
            calendarThisYear.set(Calendar.MILLISECOND, 0);
            // The time must be strictly later than the live time; otherwise a year is added,
            // keeping the month, day and time of day.
            if (calendarThisYear.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                triggerTime = calendarThisYear.getTimeInMillis();
            } else {
                calendarThisYear.add(Calendar.YEAR, 1);
                triggerTime = calendarThisYear.getTimeInMillis();
            }
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        scheduleAlarm(alarmManager, pendingIntent, triggerTime, intent.getLongExtra("key_cliend_id", -1), intent);

    }

    /**
     * 年 按设定日期
     */
    private static void scheduleYearlyDateAlarm(Context context, int remindId, ClockModelContentInfo clockModelContentInfo, AlarmManager alarmManager, Intent intent) {
        // The alarm is set only from KitKat on; older versions get no alarm and no RemindInfo row.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getYearlyDateTriggerTime is public, so other code can get the same time without
            // setting an alarm.
            scheduleAlarm(alarmManager, pendingIntent, getYearlyDateTriggerTime(clockModelContentInfo), intent.getLongExtra("key_cliend_id", -1), intent);
        }
    }

    /**
     * The ring time of a dated (model type 3) point, whose stored year is a fixed one: its month
     * and day this year at its shown hour and minute, or once that has passed the next year (the
     * next leap year for 29 February).
     */
    public static long getYearlyDateTriggerTime(ClockModelContentInfo clockModelContentInfo) {
        // 创建一个Calendar对象, 设置时间
        Calendar calendar = Calendar.getInstance();

        // Now is cut to the minute, so a point at the current minute counts as passed.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 获取当前时间，分钟精确
        long currentTime = calendar.getTimeInMillis();
        int currentYear = calendar.get(Calendar.YEAR);
        // The stored time supplies the month and day; its year is replaced below.
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);
        //设置以后自定义的小时分钟
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //当前年不是闰年并且设置时间是2月29号就要延后到闰年2月29号
        boolean isLeapYear = ((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0);
        // In a non-leap year, a February 29 point jumps to the next leap year, which is found
        // within 8 steps. That time is already in the future, so it is returned at the first check
        // below.
        if (!isLeapYear && calendar.get(Calendar.MONTH) + 1 == 2 && calendar.get(Calendar.DAY_OF_MONTH) == 29) {
            int miniYear = currentYear;
            for (int i = 0; i < 100; i++) {
                miniYear++;
                if (((miniYear % 4 == 0) && (miniYear % 100 != 0)) || (miniYear % 400 == 0)) {
                    break;
                }
            }
            calendar.set(Calendar.YEAR, miniYear);
        } else {
            calendar.set(Calendar.YEAR, currentYear);
        }

        long triggerTime = calendar.getTimeInMillis();

        // Strictly after the current minute. If a February 29 point has passed in a leap year,
        // currentYear steps to the next leap year; any other passed date moves on one year.
        if (triggerTime > currentTime) {
            return triggerTime;
        } else {
            if (calendar.get(Calendar.MONTH) + 1 == 2 && calendar.get(Calendar.DAY_OF_MONTH) == 29) {
                for (int i = 0; i < 100; i++) {
                    currentYear++;
                    if (((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0)) {
                        break;
                    }
                }
                calendar.set(Calendar.YEAR, currentYear);
                return calendar.getTimeInMillis();
            } else {
                // 如果当前时间大于设置的提醒时间，则设置明年
                calendar.add(Calendar.YEAR, 1);
                return calendar.getTimeInMillis();
            }
        }
    }


    /**
     * Gets the upcoming remind list, sorted by remind time.
     *
     * @return the upcoming remind list
     */
    public static List<ShowLeftTimeInfo> getUpcomingRemindList() {
        // Builds one entry per switched-on clock, holding a point index and its next time in
        // milliseconds. Entries whose time is not positive, or whose point key has a non-empty
        // "key_upcoming_notifi_" value, are left out, and the rest are sorted ascending by time.
        // The parsed content objects stay attached to the returned ClockInfo objects, which
        // refreshUpcomingNotification reads.
        List<ClockInfo> listChangeDates;
        List<ShowLeftTimeInfo> listUpcoming = new ArrayList<ShowLeftTimeInfo>();
        listChangeDates = ClockCore.getInstance().getClockModule().getClockInfoSwitchOnForDatabase();
        if (listChangeDates != null) {
            ShowLeftTimeInfo showLeftTimeInfo;
            int showHour = 0;
            int showMinute = 0;
            String timezone = "";
            for (ClockInfo clockInfo : listChangeDates) {
                // Each JSON column is parsed into its object field; the code below reads these
                // fields, not the columns.
                clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(), ClockModelContent.class);
                clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(), ClockRepeatContent.class);
                clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(), ClockTaskContent.class);
                clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);

                clockInfo.delayContent = JsonUtil.toObject(clockInfo.getDelay(), DelayContent.class);
                if (clockInfo.getModel_type() == 1) {
                    ClockModelContent clockModelContent = clockInfo.clockModelContentObj;
                    if (clockModelContent != null) {
                        if (clockModelContent.getList() != null) {
                            // A single-point clock always uses point 0 and index 0.
                            showHour = clockModelContent.getList().get(0).getShow_hour();
                            showMinute = clockModelContent.getList().get(0).getShow_minute();
                            timezone = clockModelContent.getList().get(0).getTimezone();
                        }
                    }

                    showLeftTimeInfo = new ShowLeftTimeInfo();
                    showLeftTimeInfo.setClockInfo(clockInfo);
                    showLeftTimeInfo.setIndex(0);
                    // The saved snooze entries are sorted by LaterRemindInfo's own ordering, and
                    // only the first is passed on; a null list passes null.
                    List<LaterRemindInfo> list_LaterRemindInfo = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
                    }.getType());
                    if (list_LaterRemindInfo != null) {
                        Collections.sort(list_LaterRemindInfo);
                    }
                    // ClockHelper.getEffectiveRemindTime is given the snooze entry, repeat content
                    // and type, hour, minute and timezone. A result of 0 or less is left out
                    // below.
                    long mRemindTime = ClockHelper.getEffectiveRemindTime(list_LaterRemindInfo != null ? list_LaterRemindInfo.get(0) : null, clockInfo.clockRepeatContentObj, clockInfo.getRepeat_type(), showHour, showMinute, timezone);
                    showLeftTimeInfo.setTimeInMillis(mRemindTime);
                    // The key joins the client id, padTwoDigits of hour and of minute, and the
                    // point index with underscores. refreshUpcomingNotification sends a value of
                    // the same format as key_cliend_remind_canal_value.
                    String preference_remind_key = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(showHour) + ClockHelper.padTwoDigits(showMinute) + "_" + 0;
                    if (mRemindTime > 0 && TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key, ""))) {
                        listUpcoming.add(showLeftTimeInfo);
                    }
                } else if (clockInfo.getModel_type() == 2) {
                    if (clockInfo.clockModelContentObj != null) {

                        // ClockHelper.findNextClockIndex picks the point. Its index sets the shown
                        // time and the key, so dismissal is checked per point.
                        int index_ = ClockHelper.findNextClockIndex(clockInfo.clockModelContentObj.getList(), clockInfo.clockRepeatContentObj, 1, clockInfo.getModel_type(), clockInfo.getRepeat_type());
                        showHour = clockInfo.clockModelContentObj.getList().get(index_).getShow_hour();
                        showMinute = clockInfo.clockModelContentObj.getList().get(index_).getShow_minute();
                        timezone = clockInfo.clockModelContentObj.getList().get(index_).getTimezone();
                        showLeftTimeInfo = new ShowLeftTimeInfo();
                        showLeftTimeInfo.setClockInfo(clockInfo);
                        showLeftTimeInfo.setIndex(index_);
                        List<LaterRemindInfo> list_LaterRemindInfo = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
                        }.getType());
                        if (list_LaterRemindInfo != null) {
                            Collections.sort(list_LaterRemindInfo);
                        }
                        long mRemindTime = ClockHelper.getEffectiveRemindTime(list_LaterRemindInfo != null ? list_LaterRemindInfo.get(0) : null, clockInfo.clockRepeatContentObj, clockInfo.getRepeat_type(), showHour, showMinute, timezone);
                        showLeftTimeInfo.setTimeInMillis(mRemindTime);
                        String preference_remind_key = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(showHour) + ClockHelper.padTwoDigits(showMinute) + "_" + index_;
                        if (mRemindTime > 0 && TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key, ""))) {
                            listUpcoming.add(showLeftTimeInfo);
                        }
                    }
                } else {
                    // For the remaining model types the time is rebuilt locally.
                    // ClockHelper.getNextTriggerTime gives the point's next time, its year, month
                    // and day are read in the point's timezone, and that date with the shown hour
                    // and minute in the device's zone becomes the candidate.
                    if (clockInfo.clockModelContentObj != null) {
                        int index_ = ClockHelper.findNextClockIndex(clockInfo.clockModelContentObj.getList(), clockInfo.clockRepeatContentObj, 1, clockInfo.getModel_type(), clockInfo.getRepeat_type());
                        ClockModelContentInfo clockModelContentInfo = clockInfo.clockModelContentObj.getList().get(index_);
                        showHour = clockModelContentInfo.getShow_hour();
                        showMinute = clockModelContentInfo.getShow_minute();
                        long mRemindTime_ = ClockHelper.getNextTriggerTime(clockModelContentInfo);
                        timezone = clockModelContentInfo.getTimezone();
                        showLeftTimeInfo = new ShowLeftTimeInfo();
                        showLeftTimeInfo.setClockInfo(clockInfo);
                        showLeftTimeInfo.setIndex(index_);
                        List<LaterRemindInfo> list_LaterRemindInfo = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
                        }.getType());
                        if (list_LaterRemindInfo != null) {
                            Collections.sort(list_LaterRemindInfo);
                        }
                        LaterRemindInfo laterRemindInfo;
                        if (list_LaterRemindInfo != null) {
                            laterRemindInfo = list_LaterRemindInfo.get(0);
                        } else {
                            laterRemindInfo = null;
                        }
                        ClockRepeatContent clockRepeatContent = clockInfo.clockRepeatContentObj;
                        clockInfo.getRepeat_type().intValue();
                        // The next time is taken as milliseconds and cut to whole seconds before
                        // being used again in milliseconds.
                        long remindSeconds = mRemindTime_ / 1000L;
                        Calendar calendarNow = Calendar.getInstance();
                        calendarNow.set(Calendar.SECOND, 0);
                        calendarNow.set(Calendar.MILLISECOND, 0);
                        // 按闹钟时区取年月日
                        Calendar calendarZone = Calendar.getInstance();
                        int year;
                        int month;
                        int day;
                        // Without a timezone, the date falls back to the first repeat time
                        // instead.
                        if (!TextUtils.isEmpty(timezone)) {
                            calendarZone.setTimeZone(TimeZone.getTimeZone(timezone));
                            calendarZone.setTimeInMillis(remindSeconds * 1000L);
                            year = calendarZone.get(Calendar.YEAR);
                            month = calendarZone.get(Calendar.MONTH);
                            day = calendarZone.get(Calendar.DAY_OF_MONTH);
                        } else {
                            // Zero year, month and day mean that no date was read in the point's
                            // timezone.
                            year = 0;
                            day = 0;
                            month = 0;
                        }
                        Calendar calendar = Calendar.getInstance();
                        if (year == 0 && month == 0 && day == 0) {
                            calendar.setTimeInMillis(clockRepeatContent.getTime().get(0) * 1000L);
                        }
                        calendar.set(Calendar.HOUR_OF_DAY, showHour);
                        calendar.set(Calendar.MINUTE, showMinute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // month is not tested, because 0 is January, a valid value.
                        if (year != 0 && day != 0) {
                            calendar.set(year, month, day);
                        }
                        long mRemindTime = calendar.getTimeInMillis();
                        // A candidate at or before the current minute is replaced by a future
                        // snooze time if there is one, else by 0, and a value below now becomes
                        // -1; 0 and -1 are both left out below. A candidate that is still ahead
                        // gives way to an earlier future snooze time. Example: the candidate has
                        // passed and a snooze is due in 10 minutes, so the snooze time is shown.
                        if (mRemindTime - calendarNow.getTimeInMillis() <= 0L) {
                            if (laterRemindInfo != null && laterRemindInfo.getLaterRemindTime() > 0L
                                    && laterRemindInfo.getLaterRemindTime() > System.currentTimeMillis()) {
                                mRemindTime = laterRemindInfo.getLaterRemindTime();
                            } else {
                                mRemindTime = 0L;
                            }
                            if (mRemindTime - calendarNow.getTimeInMillis() < 0L) {
                                mRemindTime = -1L;
                            }
                        } else if (laterRemindInfo != null && laterRemindInfo.getLaterRemindTime() > 0L
                                && laterRemindInfo.getLaterRemindTime() > System.currentTimeMillis()
                                && laterRemindInfo.getLaterRemindTime() < mRemindTime) {
                            mRemindTime = laterRemindInfo.getLaterRemindTime();
                        }
                        showLeftTimeInfo.setTimeInMillis(mRemindTime);
                        String preference_remind_key = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(showHour) + ClockHelper.padTwoDigits(showMinute) + "_" + index_;
                        if (mRemindTime > 0 && TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key, ""))) {
                            listUpcoming.add(showLeftTimeInfo);
                        }
                    }
                }
            }
            // Sorts ascending by comparing the long times directly. Collections.sort is stable, so
            // entries with equal times keep their database order.
            Collections.sort(listUpcoming, new Comparator<ShowLeftTimeInfo>() {
                @Override
                public int compare(ShowLeftTimeInfo left, ShowLeftTimeInfo right) {
                    if (left.getTimeInMillis() > right.getTimeInMillis()) {
                        return 1;
                    } else if (left.getTimeInMillis() == right.getTimeInMillis()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return listUpcoming;
    }

    /**
     * On a background thread, it asks this app's widgets to update and builds the upcoming list.
     * On the UI thread, it posts an UpdateShowCommingTimeEvent with the earliest entry or null,
     * then shows, keeps or cancels the ongoing notification. The notification is rebuilt only when
     * its text differs from the text saved under key_upcoming_notifi_value.
     */
    public static void refreshUpcomingNotification() {
        Task.callInBackground(new Callable<List<ShowLeftTimeInfo>>() {
            @Override
            public List<ShowLeftTimeInfo> call() throws Exception {
                //桌面图标
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // setPackage limits the broadcast to receivers in this app.
                intent.setPackage(ClockCore.getInstance().getAppContext().getPackageName());
                ClockCore.getInstance().getAppContext().sendBroadcast(intent);
                return getUpcomingRemindList();
            }
        }).continueWith(new Continuation<List<ShowLeftTimeInfo>, Object>() {
            @Override
            public Object then(Task<List<ShowLeftTimeInfo>> task) throws Exception {

                if (task.getResult().size() > 0) {
                    UpdateShowCommingTimeEvent updateShowCommingTimeEvent = new UpdateShowCommingTimeEvent();
                    updateShowCommingTimeEvent.showLeftTimeInfo = task.getResult().get(0);
                    EventBus.getDefault().post(updateShowCommingTimeEvent);
                    // The upcoming-notification setting defaults to on. When it is off, the
                    // notification is cancelled, but the event above has already been posted.
                    if (!ConfigMng.getInstance().loadBooleanKey("key_upcoming_notifi", true)) {
                        NotificationHelper.cancelUpcomingNotification(ClockCore.getInstance().getAppContext());
                    } else {
                        Context appContext = ClockCore.getInstance().getAppContext();
                        ClockInfo clockInfo = task.getResult().get(0).getClockInfo();
                        int index = task.getResult().get(0).getIndex();
                        long timeInMillis = task.getResult().get(0).getTimeInMillis();
                        try {
                            Context applicationContext = appContext.getApplicationContext();
                            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            String title = "";
                            String desc = "";
                            String cancelValue = "";
                            try {
                                // A failure in this block, such as no point at index, leaves
                                // title, desc and cancelValue with whatever was set before it.
                                ClockModelContentInfo info = clockInfo.clockModelContentObj.getList().get(index);
                                title = appContext.getResources().getString(R.string.clock_txt_upcoming);
                                // Clock types other than 2 and 3 show the quick-alarm text. Types
                                // 2 and 3 use the point note, then the clock note, then the
                                // general text.
                                if (clockInfo.getType() != 2 && clockInfo.getType() != 3) {
                                    desc = appContext.getResources().getString(R.string.alarm_txt_quick);
                                } else if (!TextUtils.isEmpty(info.getNote())) {
                                    desc = info.getNote();
                                } else if (!TextUtils.isEmpty(clockInfo.getNote())) {
                                    desc = clockInfo.getNote();
                                } else {
                                    desc = appContext.getResources().getString(R.string.alarm_txt_general);
                                }
                                String dayLabel = ClockHelper.formatDayLabel(appContext, timeInMillis / 1000L, false, info.getTimezone());
                                // The text is the day label plus a space when the label is
                                // non-empty, then hour:minute from padTwoDigits, a space, and the
                                // description.
                                desc = (!TextUtils.isEmpty(dayLabel) ? dayLabel + " " : dayLabel) + ClockHelper.padTwoDigits(info.getShow_hour()) + ":"
                                        + ClockHelper.padTwoDigits(info.getShow_minute()) + " " + desc;
                                // cancelValue has the same format as the point keys that
                                // getUpcomingRemindList and the counters look up after
                                // "key_upcoming_notifi_".
                                cancelValue = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(info.getShow_hour())
                                        + ClockHelper.padTwoDigits(info.getShow_minute()) + "_" + index;
                            } catch (Exception e) {
                                // 取不到提醒内容时仍按已有文字显示
                            }
                            // Comparing against the saved text stops an unchanged reminder from
                            // being posted again on every refresh. The new text is committed
                            // synchronously before the notification is built.
                            if (!ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_value", "").equals(desc)) {
                                ConfigMng.getInstance().saveStringKey("key_upcoming_notifi_value", desc);
                                ConfigMng.getInstance().commitSync();
                                // Fixed request codes 6 and 5 with FLAG_UPDATE_CURRENT make each
                                // refresh update the earlier PendingIntents in place rather than
                                // create new ones.
                                PendingIntent activity = PendingIntent.getActivity(applicationContext, 6,
                                        new Intent(applicationContext, MainHomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                Intent intent = new Intent(applicationContext, NotificationReceiver.class);
                                intent.setAction("cancel_upcoming_notification");
                                intent.putExtra("key_cliend_id", clockInfo.getClient_id());
                                // The whole clock goes in as Gson JSON, together with its client
                                // id and the point key.
                                intent.putExtra("key_preview", new Gson().toJson(clockInfo));
                                intent.putExtra("key_cliend_remind_canal_value", cancelValue);
                                PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 5, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                // Notification channels are required from Oreo on. Creating a
                                // channel that already exists does not change its importance or
                                // sound, so the null sound takes effect only when the channel is
                                // first made.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel channel = new NotificationChannel("notification_remind_upcoming_msg_id",
                                            "Tools", NotificationManager.IMPORTANCE_DEFAULT);
                                    channel.setSound(null, null);
                                    notificationManager.createNotificationChannel(channel);
                                }
                                // Ongoing and not auto-cancelled, so it stays in place when
                                // tapped; the view with id noti_gotit sends the cancel broadcast.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext,
                                        "notification_remind_upcoming_msg_id")
                                        .setSmallIcon(R.drawable.icon_notification).setAutoCancel(false)
                                        .setSound(null).setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX);
                                Notification notification = builder.build();
                                RemoteViews views = new RemoteViews(applicationContext.getPackageName(),
                                        R.layout.view_notification_msg_upcoming);
                                views.setOnClickPendingIntent(R.id.noti_gotit, broadcast);
                                views.setTextViewText(R.id.title, title);
                                views.setTextViewText(R.id.desc, desc);
                                views.setTextViewText(R.id.noti_gotit,
                                        applicationContext.getString(R.string.alarm_btn_cancel1));
                                // The same RemoteViews serve as both collapsed and expanded
                                // content, and contentIntent opens MainHomeActivity.
                                notification.bigContentView = views;
                                notification.contentView = views;
                                notification.contentIntent = activity;
                                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                                // Cancelling id 5 and then notifying with id 5 keeps at most one
                                // upcoming notification.
                                notificationManager.cancel(5);
                                notificationManager.notify(5, notification);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // With no upcoming reminder, the UI gets a null entry and the notification is
                    // removed.
                    UpdateShowCommingTimeEvent updateShowCommingTimeEvent = new UpdateShowCommingTimeEvent();
                    updateShowCommingTimeEvent.showLeftTimeInfo = null;
                    EventBus.getDefault().post(updateShowCommingTimeEvent);
                    NotificationHelper.cancelUpcomingNotification(ClockCore.getInstance().getAppContext());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * 获取最后一个晚于当前时间的闹铃下标，没有返回-1
     */
    public static int findNextRemindIndex(List<ClockModelContentInfo> list_clockModelContentInfo, List<Long> mListRepeatTimes) {
        // Each point is placed on the reference date at its shown time in the device's zone and
        // compared with now cut to the minute. The index kept is the last point that is ahead, not
        // the first. Example: on the reference date at 10:00, with points 08:00, 18:00 and 12:00
        // in that order, both 18:00 and 12:00 are ahead, so 2 is returned.
        Calendar calendar = Calendar.getInstance();
        calendar.getTimeInMillis();
        // The first repeat date, in seconds, is the reference date. Without one, the current time
        // in seconds is used, because it is multiplied by 1000 below.
        long mTime = mListRepeatTimes != null && mListRepeatTimes.size() > 0 ? mListRepeatTimes.get(0) : System.currentTimeMillis() / 1000;
        int index = -1;
        for (int i = 0; i < list_clockModelContentInfo.size(); i++) {
            ClockModelContentInfo clockModelContentInfo = list_clockModelContentInfo.get(i);
            Calendar calendar_current = Calendar.getInstance();
            // The shared calendar's timezone changes only for points that name one, and it stays
            // changed for later points; it decides which year, month and day the reference seconds
            // map to.
            if (!TextUtils.isEmpty(clockModelContentInfo.getTimezone())) {
                calendar.setTimeZone(TimeZone.getTimeZone(clockModelContentInfo.getTimezone()));
            }
            calendar.setTimeInMillis(1000 * mTime);
            // 获取比较的时间
            Calendar calendar_remind = Calendar.getInstance();
            calendar_remind.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            calendar_remind.set(Calendar.HOUR_OF_DAY, clockModelContentInfo.getShow_hour());
            calendar_remind.set(Calendar.MINUTE, clockModelContentInfo.getShow_minute());
            calendar_remind.set(Calendar.SECOND, 0);
            calendar_remind.set(Calendar.MILLISECOND, 0);
            long remindTime = calendar_remind.getTimeInMillis();
            calendar_current.setTimeInMillis(System.currentTimeMillis());
            calendar_current.set(Calendar.SECOND, 0);
            calendar_current.set(Calendar.MILLISECOND, 0);
            //当前时间和闹铃时间比较
            if (remindTime > calendar_current.getTimeInMillis()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns 1 if today's time for the point is still after the current minute and 0 otherwise,
     * so callers can add up the results.
     */
    private static int isDailyDueToday(ClockModelContentInfo clockModelContentInfo) {
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        // 创建一个Calendar对象, 设置时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        // 获取比较的时间
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);

        if (calendar.getTimeInMillis() > currentTime) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 if the point's time, on the day given by dateZoneTime in seconds, is still ahead
     * and falls on date as DateFormatUtil.formatDay writes it. An empty date stands for today.
     */
    private static int isOnceDueOnDate(ClockModelContentInfo clockModelContentInfo, long dateZoneTime, String date) {
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        // 创建一个Calendar对象, 设置时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        // 获取比较的时间
        calendar.setTimeInMillis(dateZoneTime * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long triggerTime = calendar.getTimeInMillis();
        if (!TextUtils.isEmpty(date)) {
            if (triggerTime > currentTime && date.equals(DateFormatUtil.formatDay(triggerTime / 1000))) {
                return 1;
            }
        } else {
            if (triggerTime > currentTime && DateFormatUtil.formatDay(triggerTime / 1000).equals(DateFormatUtil.formatDay(currentTime / 1000))) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * When a date is given, its text is not compared: the result is 1 if tomorrow's weekday is
     * listed, whatever the time. With an empty date, a result of 1 needs the chosen day to be
     * today with its time still ahead; the next-day search is followed by the same today-and-ahead
     * test.
     */
    private static int isWeeklyDueOnDate(ClockModelContentInfo clockModelContentInfo, List<Long> dayOfWeeks, String date) {
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.add(Calendar.DATE, 1);
            int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
            //转换星期数为：星期一：1；。。。星期天：7；
            switch (currentDay) {
                case 1:
                    currentDay = 7;
                    break;
                case 2:
                    currentDay = 1;
                    break;
                case 3:
                    currentDay = 2;
                    break;
                case 4:
                    currentDay = 3;
                    break;
                case 5:
                    currentDay = 4;
                    break;
                case 6:
                    currentDay = 5;
                    break;
                case 7:
                    currentDay = 6;
                    break;
            }

            boolean isHasDay = false;
            //判断明天是否设置了提醒时间
            for (Long l : dayOfWeeks) {
                if (l.intValue() == currentDay) {
                    isHasDay = true;
                    break;
                }
            }

            if (isHasDay) {
                return 1;
            } else {
                return 0;
            }
        } else {

            int showHour = clockModelContentInfo.getShow_hour();
            int showMinute = clockModelContentInfo.getShow_minute();
            calendar.set(Calendar.HOUR_OF_DAY, showHour);
            calendar.set(Calendar.MINUTE, showMinute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            //默认星期天：1；星期一：2；。。。星期六：7；
            //转换星期数为：星期一：1；。。。星期天：7；
            int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
            switch (currentDay) {
                case 1:
                    currentDay = 7;
                    break;
                case 2:
                    currentDay = 1;
                    break;
                case 3:
                    currentDay = 2;
                    break;
                case 4:
                    currentDay = 3;
                    break;
                case 5:
                    currentDay = 4;
                    break;
                case 6:
                    currentDay = 5;
                    break;
                case 7:
                    currentDay = 6;
                    break;
            }

            boolean isHasDay = false;

            //判断今天是否设置了提醒时间
            for (Long l : dayOfWeeks) {
                if (l.intValue() == currentDay) {
                    isHasDay = true;
                    break;
                }
            }

            if (isHasDay) {
                //判断时间是不是过了，没过就设置这天
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000))) {
                    return 1;
                } else {
                    isHasDay = false;
                }
            }

            if (!isHasDay) {
                int newday = 0;
                newday = currentDay;
                if (newday == 7) {
                    newday = 1;
                } else {
                    newday++;
                }
                boolean isHighVal = false;
                for (Long l : dayOfWeeks) {
                    if (l.intValue() == newday) {
                        isHighVal = true;
                        break;
                    }
                }
                if (!isHighVal) {
                    boolean isSuc = false;
                    while (!isSuc) {
                        for (Long l : dayOfWeeks) {
                            if (l.intValue() == newday) {
                                newday = l.intValue();
                                isSuc = true;
                                break;
                            }
                        }
                        if (!isSuc) {
                            if (newday == 7) {
                                newday = 1;
                            } else {
                                newday++;
                            }
                        }
                    }

                }
                //再转换回来
                switch (newday) {
                    case 1:
                        newday = 2;
                        break;
                    case 2:
                        newday = 3;
                        break;
                    case 3:
                        newday = 4;
                        break;
                    case 4:
                        newday = 5;
                        break;
                    case 5:
                        newday = 6;
                        break;
                    case 6:
                        newday = 7;
                        break;
                    case 7:
                        newday = 1;
                        break;
                }
                calendar.set(Calendar.DAY_OF_WEEK, newday);
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000))) {
                    return 1;
                } else {
                    return 0;
                }

            }
            return 0;
        }
    }

    /**
     * As in the weekly check, a given date only stands for tomorrow: the result is 1 if tomorrow's
     * day of the month is listed. With an empty date, it repeats scheduleMonthlyAlarm's search but
     * returns 1 only when the result is today and still ahead.
     */
    private static int isMonthlyDueOnDate(ClockModelContentInfo clockModelContentInfo, List<Long> dayOfMonths, String date) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.add(Calendar.DATE, 1);
            final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            boolean isHasCurrentDay = false;
            //判断明天是否设置了提醒时间
            for (Long l : dayOfMonths) {
                if (l.intValue() == currentDay) {
                    isHasCurrentDay = true;
                    break;
                }
            }
            if (isHasCurrentDay) {
                return 1;
            } else {
                return 0;
            }
        } else {
            final int currentYear = calendar.get(Calendar.YEAR);
            final int currentMonth = calendar.get(Calendar.MONTH);
            final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);
            int showHour = clockModelContentInfo.getShow_hour();
            int showMinute = clockModelContentInfo.getShow_minute();

            calendar.set(currentYear, currentMonth, currentDay);
            calendar.set(Calendar.HOUR_OF_DAY, showHour);
            calendar.set(Calendar.MINUTE, showMinute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            //是否当天轮回
            boolean isHasCurrentDay = false;
            //判断今天是否设置了提醒时间
            for (Long l : dayOfMonths) {
                if (l.intValue() == currentDay) {
                    isHasCurrentDay = true;
                    break;
                }
            }
            //判断当前天有没到了提醒时间
            if (isHasCurrentDay && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000))) {
                return 1;
            }

            int newday = 0;
            if (currentDay == 31) {
                newday = 1;
            } else {
                newday = currentDay + 1;
            }
            boolean isHighVal = false;
            //判断下一天是否存在
            for (Long l : dayOfMonths) {
                if (l.intValue() == newday) {
                    isHighVal = true;
                    break;
                }
            }
            // 如果不存在翻过来找
            if (!isHighVal) {
                boolean isSuc = false;
                while (!isSuc) {
                    for (Long l : dayOfMonths) {
                        if (l.intValue() == newday) {
                            newday = l.intValue();
                            isSuc = true;
                            break;
                        }
                    }
                    if (!isSuc) {
                        if (newday == 31) {
                            newday = 1;
                        } else {
                            newday++;
                        }
                    }
                }

            }
            final Integer[] feverMonth = {1, 3, 5, 7, 8, 10, 12};
            int nextMonth = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            boolean isLeapYear = ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
            if (nextMonth == 2 && newday > 28
                    && nextMonth == 2 && newday > 28
                    && dayOfMonths != null && TypeUtil.parseInt(dayOfMonths.get(0)) == newday) {
                if (!isLeapYear) {
                    calendar.add(Calendar.MONTH, 1);
                }
                calendar.set(Calendar.DAY_OF_MONTH, newday);
                nextMonth = calendar.get(Calendar.MONTH) + 1;
            }
            // 本月没有31号且31号是第一个提醒日时不设置日期
            boolean isNoDay31 = false;
            if (newday == 31) {
                boolean isFoundNextSuc = false;
                for (int i = 0; i < feverMonth.length; i++) {
                    if (feverMonth[i] == nextMonth) {
                        isFoundNextSuc = true;
                        break;
                    }
                }
                if (!isFoundNextSuc) {
                    if (TypeUtil.parseInt(dayOfMonths.get(0)) == newday) {
                        isNoDay31 = true;
                    } else {
                        newday = TypeUtil.parseInt(dayOfMonths.get(0));
                    }
                }
            }
            if (!isNoDay31) {
                calendar.set(Calendar.DAY_OF_MONTH, newday);
            }
            if (!isNoDay31 && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000))) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * Returns 1 if this year's occurrence of the chosen month and day, at the point's time, is
     * still ahead and falls on date, or on today when date is empty. In February, with a chosen
     * day past 28, only a leap year can give 1.
     */
    private static int isYearlyDueOnDate(ClockModelContentInfo clockModelContentInfo, List<Long> dateZoneTime, String date) {
        Calendar calendar = Calendar.getInstance();
        //当前时间
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);
        //设置以后自定义的小时分钟
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();

        //初始化 选定的日期
        calendar.setTimeInMillis(dateZoneTime.get(0) * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentMonth + 1 == 2 && day > 28) {
            boolean isLeapYear = ((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0);
            if (isLeapYear) {
                calendar.set(Calendar.YEAR, currentYear);
                //判断时间是不是过了现在
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !TextUtils.isEmpty(date) && date.equals(DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000))) {
                    return 1;
                } else if (TextUtils.isEmpty(date) && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000))) {
                    return 1;
                }
            }
            return 0;
        } else {
            Calendar calendarThisYear = Calendar.getInstance();
            calendarThisYear.set(calendarThisYear.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            calendarThisYear.set(Calendar.HOUR_OF_DAY, showHour);
            calendarThisYear.set(Calendar.MINUTE, showMinute);
            calendarThisYear.set(Calendar.SECOND, 0);
            calendarThisYear.set(Calendar.MILLISECOND, 0);
            if (calendarThisYear.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !TextUtils.isEmpty(date) && date.equals(DateFormatUtil.formatDay(calendarThisYear.getTimeInMillis() / 1000))) {
                return 1;
            } else if (TextUtils.isEmpty(date) && calendarThisYear.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && DateFormatUtil.formatDay(calendarThisYear.getTimeInMillis() / 1000).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000))) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * Works out this year's time for a dated point, jumping from February 29 to the next leap
     * year, but does not roll a passed time forward. It returns 1 only if that time is ahead and
     * falls on date, or on today when date is empty.
     */
    private static int isYearlyDateDueOnDate(ClockModelContentInfo clockModelContentInfo, String date) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 获取当前时间，分钟精确
        long currentTime = calendar.getTimeInMillis();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000);
        //设置以后自定义的小时分钟
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //当前年不是闰年并且设置时间是2月29号就要延后到闰年2月29号
        boolean isLeapYear = ((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0);
        if (!isLeapYear && calendar.get(Calendar.MONTH) + 1 == 2 && calendar.get(Calendar.DAY_OF_MONTH) == 29) {
            for (int i = 0; i < 100; i++) {
                currentYear++;
                if (((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0)) {
                    break;
                }
            }
            calendar.set(Calendar.YEAR, currentYear);
        } else {
            calendar.set(Calendar.YEAR, currentYear);
        }

        long triggerTime = calendar.getTimeInMillis();
        if (!TextUtils.isEmpty(date)) {
            if (triggerTime > currentTime && date.equals(DateFormatUtil.formatDay(triggerTime / 1000))) {
                return 1;
            }
        } else {
            if (triggerTime > currentTime && DateFormatUtil.formatDay(triggerTime / 1000).equals(DateFormatUtil.formatDay(currentTime / 1000))) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 今天还会提醒的次数（已在通知栏取消的不算）
     */
    public static int countTodayReminds(ClockInfo clockInfo) {
        // Each branch adds 1 for a point that still rings today and is not dismissed through its
        // "key_upcoming_notifi_" key. Type 1 checks its single point's date; types 2 and 3 split
        // by model type as scheduleClockAlarms does; every other type counts 0.
        if (clockInfo == null || clockInfo.clockModelContentObj == null) return 0;
        int count;
        // Type 1 uses the once-on-a-date check with the first repeat time, and a dismissed point
        // counts 0.
        if (clockInfo.getType() == 1) {
            ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
            String preference_remind_key = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_0";
            if (!TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key, ""))) {
                return 0;
            }
            count = isOnceDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), "");
        } else {
            if (clockInfo.getType() != 2 && clockInfo.getType() != 3) {
                return 0;
            }
            if (clockInfo.getModel_type() != 1) {
                int total = 0;
                List<ClockModelContentInfo> list_ClockModelContentInfo;
                if (clockInfo.getModel_type() == 2) {
                    list_ClockModelContentInfo = clockInfo.clockModelContentObj.getList();
                    int repeatType = clockInfo.getRepeat_type();
                    // Repeat types outside 1 to 5 count nothing; for the others, each point that
                    // is not dismissed adds its own check.
                    if (repeatType != 1 && repeatType != 2 && repeatType != 3 && repeatType != 4 && repeatType != 5) {
                        return 0;
                    }
                    for (int j = 0; j < list_ClockModelContentInfo.size(); j++) {
                        ClockModelContentInfo mClockModelContentInfo = list_ClockModelContentInfo.get(j);
                        String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + j;
                        if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                            if (repeatType == 1) {
                                total += isDailyDueToday(mClockModelContentInfo);
                            } else if (repeatType == 2) {
                                total += isOnceDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), "");
                            } else if (repeatType == 3) {
                                total += isWeeklyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), "");
                            } else if (repeatType == 4) {
                                total += isMonthlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), "");
                            } else {
                                total += isYearlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), "");
                            }
                        }
                    }
                } else {
                    // Dated points count only under repeat type 5, the only repeat type they are
                    // scheduled for.
                    if (clockInfo.getModel_type() != 3 || clockInfo.getRepeat_type() != 5) {
                        return 0;
                    }
                    list_ClockModelContentInfo = clockInfo.clockModelContentObj.getList();
                    for (int j = 0; j < list_ClockModelContentInfo.size(); j++) {
                        ClockModelContentInfo mClockModelContentInfo = list_ClockModelContentInfo.get(j);
                        String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + j;
                        if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                            total += isYearlyDateDueOnDate(mClockModelContentInfo, "");
                        }
                    }
                }
                return total;
            }
            GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
            }.getType());
            // Model type 1 has one point, keyed with index 0.
            ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
            String preference_remind_key = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_0";
            if (!TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key, ""))) {
                return 0;
            }
            if (clockInfo.getRepeat_type() == 1) {
                count = isDailyDueToday(mClockModelContentInfo);
            } else if (clockInfo.getRepeat_type() == 2) {
                count = isOnceDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), "");
            } else if (clockInfo.getRepeat_type() == 3) {
                count = isWeeklyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), "");
            } else if (clockInfo.getRepeat_type() == 4) {
                count = isMonthlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), "");
            } else {
                if (clockInfo.getRepeat_type() != 5) {
                    return 0;
                }
                count = isYearlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), "");
            }
        }
        return count;
    }

    /**
     * Adds up today's remaining reminds over switched-on clocks that have model content and stores
     * the sum under key_clock_remind_count_ plus formatDay of today. On the UI thread it then
     * reads the sum back and sends a RemindClockEvent. synchronized covers only starting the task,
     * so two calls can still run their background parts at the same time.
     */
    public static synchronized void submitRemindCount() {
        try {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    int count = 0;
                    for (ClockInfo clockInfo : ClockCore.getInstance().getClockModule().getClockInfosForDatabase()) {
                        if (clockInfo.getSwitch_value() == 1 && !TextUtils.isEmpty(clockInfo.getModel_content())) {
                            count += countTodayReminds(clockInfo);
                        }
                    }
                    // The key includes the day, so each day's count is stored separately.
                    String date = DateFormatUtil.formatDay(System.currentTimeMillis() / 1000L);
                    ConfigMng.getInstance().saveIntKey("key_clock_remind_count_" + date, count);
                    Logger.debug("##############################",
                            "############################## remindCount:" + count);
                    ConfigMng.getInstance().commitSync();
                    return count;
                }
            }).continueWith(new Continuation<Integer, Object>() {
                @Override
                public Object then(Task<Integer> task) throws Exception {
                    String date = DateFormatUtil.formatDay(System.currentTimeMillis() / 1000L);
                    // The event reads the stored value again rather than the task result. If the
                    // background part threw, the value an earlier run stored for today is sent, or
                    // 0.
                    int remindCount = ConfigMng.getInstance().loadIntKey("key_clock_remind_count_" + date, 0);
                    IggAgent.getInstance().onEvent(new RemindClockEvent(remindCount));
                    return 0;
                }
            }, Task.UI_THREAD_EXECUTOR, null);
        } catch (Exception e) {
        }
    }

    /**
     * 指定日期会提醒的次数
     */
    public static int countRemindsOnDate(ClockInfo clockInfo, String date) {
        // Counts the reminds a type 2 or 3 clock makes on date, using the …DueOnDate helpers with
        // that date. Daily clocks count with no time check: 1 for a single point, or the number of
        // points for several. Other clock types count 0. Single-point clocks ignore the dismissal
        // key; multi-point and dated clocks skip dismissed points.
        int count = 0;
        if (clockInfo == null || clockInfo.clockModelContentObj == null) return 0;
        if (clockInfo.getType() == 2 || clockInfo.getType() == 3) {
            if (clockInfo.getModel_type() == 1) {
                ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
                if (clockInfo.getRepeat_type() == 1) {
                    //每天
                    count = 1;
                } else if (clockInfo.getRepeat_type() == 2) {
                    count = isOnceDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), date);
                } else if (clockInfo.getRepeat_type() == 3) {
                    //周
                    count = isWeeklyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                } else if (clockInfo.getRepeat_type() == 4) {
                    //月
                    count = isMonthlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                } else if (clockInfo.getRepeat_type() == 5) {
                    //年
                    count = isYearlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                } else {
                    return 0;
                }
            } else if (clockInfo.getModel_type() == 2) {
                List<ClockModelContentInfo> list_ClockModelContentInfo = clockInfo.clockModelContentObj.getList();
                int repeatType = clockInfo.getRepeat_type();
                if (repeatType == 1) {
                    return list_ClockModelContentInfo.size();
                }
                if (repeatType != 2 && repeatType != 3 && repeatType != 4 && repeatType != 5) {
                    return 0;
                }
                //多个时间点重复
                for (int j = 0; j < list_ClockModelContentInfo.size(); j++) {
                    ClockModelContentInfo mClockModelContentInfo = list_ClockModelContentInfo.get(j);
                    String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + j;
                    if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                        if (repeatType == 2) {
                            count += isOnceDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), date);
                        } else if (repeatType == 3) {
                            count += isWeeklyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                        } else if (repeatType == 4) {
                            count += isMonthlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                        } else {
                            count += isYearlyDueOnDate(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                        }
                    }
                }
            } else {
                if (clockInfo.getModel_type() != 3 || clockInfo.getRepeat_type() != 5) {
                    return 0;
                }
                List<ClockModelContentInfo> list_ClockModelContentInfo = clockInfo.clockModelContentObj.getList();
                for (int j = 0; j < list_ClockModelContentInfo.size(); j++) {
                    ClockModelContentInfo mClockModelContentInfo = list_ClockModelContentInfo.get(j);
                    String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + j;
                    if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                        count += isYearlyDateDueOnDate(mClockModelContentInfo, date);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Reads the new-user flag and add date under the current account's user id. If the user is new
     * and the add date equals today's DateFormatUtil.formatDate, it sends the new_user_add tag
     * from a background thread.
     */
    public static void trackNewUserAdd() {
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
                ConfigMng configMng = ConfigMng.getInstance();
                boolean isNewUser;
                String addTime;
                if (currAccountInfo != null) {
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
                    configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
                } else {
                    // Without a loaded account, the saved app_useruid, or "0", builds the same
                    // keys.
                    String uid = configMng.loadStringKey("app_useruid", "0");
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + uid, false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
                    configMng.loadStringKey("key_user_secondtime_" + uid, "");
                }
                if (isNewUser && addTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                    IggAgent.getInstance().onEvent(new TagClick("new_user_add"));
                }
                return 0;
            }
        }).continueWith(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                return 0;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Runs the same check as trackNewUserAdd, sending the new_user_add_clock tag instead.
     */
    public static void trackNewUserAddClock() {
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
                ConfigMng configMng = ConfigMng.getInstance();
                boolean isNewUser;
                String addTime;
                if (currAccountInfo != null) {
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
                    configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
                } else {
                    String uid = configMng.loadStringKey("app_useruid", "0");
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + uid, false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
                    configMng.loadStringKey("key_user_secondtime_" + uid, "");
                }
                if (isNewUser && addTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                    IggAgent.getInstance().onEvent(new TagClick("new_user_add_clock"));
                }
                return 0;
            }
        }).continueWith(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                return 0;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Type 1 clocks are not tracked. For a user who is new today, it sends new_user_add_clock and,
     * if the clock is on, one new_user_add_remind_clock tag per remind that countRemindsOnDate
     * finds on the secondtime date. Example: a switched-on clock with three daily points sends
     * three.
     */
    public static void trackClockAdded(final ClockInfo clockInfo) {
        if (clockInfo.getType() == 1) {
            return;
        }
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
                ConfigMng configMng = ConfigMng.getInstance();
                boolean isNewUser;
                String addTime;
                String secondTime;
                if (currAccountInfo != null) {
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
                    secondTime = configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
                } else {
                    String uid = configMng.loadStringKey("app_useruid", "0");
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + uid, false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
                    secondTime = configMng.loadStringKey("key_user_secondtime_" + uid, "");
                }
                if (isNewUser && addTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                    IggAgent.getInstance().onEvent(new TagClick("new_user_add_clock"));
                    if (clockInfo.getSwitch_value() == 1) {
                        int count = countRemindsOnDate(clockInfo, secondTime);
                        for (int i = 0; i < count; i++) {
                            IggAgent.getInstance().onEvent(new TagClick("new_user_add_remind_clock"));
                        }
                    }
                }
                return 0;
            }
        }).continueWith(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                return 0;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Works like trackClockAdded, but without the new_user_add_clock tag and without the switch
     * check.
     */
    public static void trackClockRemindAdded(final ClockInfo clockInfo) {
        if (clockInfo.getType() == 1) {
            return;
        }
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
                ConfigMng configMng = ConfigMng.getInstance();
                boolean isNewUser;
                String addTime;
                String secondTime;
                if (currAccountInfo != null) {
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
                    secondTime = configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
                } else {
                    String uid = configMng.loadStringKey("app_useruid", "0");
                    isNewUser = configMng.loadBooleanKey("key_is_new_user_" + uid, false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
                    secondTime = configMng.loadStringKey("key_user_secondtime_" + uid, "");
                }
                if (isNewUser && addTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                    int count = countRemindsOnDate(clockInfo, secondTime);
                    for (int i = 0; i < count; i++) {
                        IggAgent.getInstance().onEvent(new TagClick("new_user_add_remind_clock"));
                    }
                }
                return 0;
            }
        }).continueWith(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                return 0;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Returns early for type 1 clocks, and for switched-off clocks when checkSwitch is true, since
     * && binds before ||. A user who is new today gets one cancel tag per remind on the secondtime
     * date. Otherwise, when today is the secondtime date and the clock was added on the add date,
     * it sends one new_user_cancel_before_remind_clock tag per remind still due today.
     */
    public static void trackClockCanceled(ClockInfo clockInfo, boolean checkSwitch) {
        if (checkSwitch && clockInfo.getSwitch_value() == 0 || clockInfo.getType() == 1) {
            return;
        }
        AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
        ConfigMng configMng = ConfigMng.getInstance();
        boolean isNewUser;
        String addTime;
        String secondTime;
        if (currAccountInfo != null) {
            isNewUser = configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
            addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
            secondTime = configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
        } else {
            String uid = configMng.loadStringKey("app_useruid", "0");
            isNewUser = configMng.loadBooleanKey("key_is_new_user_" + uid, false);
            addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
            secondTime = configMng.loadStringKey("key_user_secondtime_" + uid, "");
        }
        if (isNewUser && addTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
            int count = countRemindsOnDate(clockInfo, secondTime);
            for (int i = 0; i < count; i++) {
                IggAgent.getInstance().onEvent(new TagClick("new_user_cancel_remind_clock"));
            }
            return;
        }
        if (secondTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))
                && addTime.equals(DateFormatUtil.formatDate(clockInfo.getAdd_time(), ""))) {
            int count = countTodayReminds(clockInfo);
            for (int i = 0; i < count; i++) {
                IggAgent.getInstance().onEvent(new TagClick("new_user_cancel_before_remind_clock"));
            }
        }
    }

    /**
     * For a user who is new today, a clock switched from off to on sends one add tag per remind on
     * the secondtime date; any other edit sends add tags for a rise in that count or cancel tags
     * for a drop. Example: old 3, new 1 gives two new_user_cancel_remind_clock tags. On the
     * secondtime day, for a clock added on the add date, only a drop in today's remaining count
     * sends cancel tags.
     */
    public static void trackClockEdited(ClockInfo newClockInfo, ClockInfo oldClockInfo) {
        if (newClockInfo.getType() == 1) {
            return;
        }
        AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
        ConfigMng configMng = ConfigMng.getInstance();
        boolean isNewUser;
        String addTime;
        String secondTime;
        if (currAccountInfo != null) {
            isNewUser = configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
            addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
            secondTime = configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
        } else {
            String uid = configMng.loadStringKey("app_useruid", "0");
            isNewUser = configMng.loadBooleanKey("key_is_new_user_" + uid, false);
            addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
            secondTime = configMng.loadStringKey("key_user_secondtime_" + uid, "");
        }
        if (isNewUser && addTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
            // The off-to-on case counts the new clock in full instead of taking a difference.
            if (oldClockInfo.getSwitch_value() == 0 && newClockInfo.getSwitch_value() == 1) {
                int count = countRemindsOnDate(newClockInfo, secondTime);
                for (int i = 0; i < count; i++) {
                    IggAgent.getInstance().onEvent(new TagClick("new_user_add_remind_clock"));
                }
                return;
            }
            int oldCount = countRemindsOnDate(oldClockInfo, secondTime);
            int newCount = countRemindsOnDate(newClockInfo, secondTime);
            if (newCount > oldCount) {
                for (int i = 0; i < newCount - oldCount; i++) {
                    IggAgent.getInstance().onEvent(new TagClick("new_user_add_remind_clock"));
                }
                return;
            }
            for (int i = 0; i < oldCount - newCount; i++) {
                IggAgent.getInstance().onEvent(new TagClick("new_user_cancel_remind_clock"));
            }
            return;
        }
        if (secondTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))
                && addTime.equals(DateFormatUtil.formatDate(newClockInfo.getAdd_time(), ""))) {
            int oldCount = countTodayReminds(oldClockInfo);
            int newCount = countTodayReminds(newClockInfo);
            if (newCount <= oldCount) {
                for (int i = 0; i < oldCount - newCount; i++) {
                    IggAgent.getInstance().onEvent(new TagClick("new_user_cancel_remind_clock"));
                }
            }
        }
    }

    /**
     * In the background, it clears every RemindInfo row, loads all clocks and parses their JSON
     * columns. For each switched-on clock it cancels the old alarms, draws new remind ids, sets
     * the alarms again and saves the clock; scheduleAlarm adds rows back for the new alarms.
     */
    public static void rescheduleAllAlarms() {
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                ClockCore.getInstance().getClockModule().delRemindInfoAll();
                List<ClockInfo> clockInfosForDatabase = ClockCore.getInstance().getClockModule()
                        .getClockInfosForDatabase();
                parseClockContents(clockInfosForDatabase);
                for (ClockInfo clockInfo : clockInfosForDatabase) {
                    if (clockInfo.getSwitch_value() == 1) {
                        // Cancelling must come before resetting. resetClockAlarms overwrites
                        // remind_id, after which the old ids, and the alarms set under them, could
                        // no longer be found.
                        cancelClockAlarms(clockInfo);
                        resetClockAlarms(clockInfo);
                        // Saving stores the new remind_id, which later cancels and snoozes look
                        // up.
                        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
                    }
                }
                return 0;
            }
        }).continueWith(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                return 0;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * 每天：返回指定日期的提醒时间（秒）
     */
    private static int getNextDailyRemindTimeSeconds(ClockModelContentInfo clockModelContentInfo, String date) {
        // Returns seconds: today's time for the point if it is still ahead and date is today by
        // formatDay; today's time even when past if date is today; tomorrow's time otherwise.
        // Example at 10:00 for a 09:00 point: today's date gives today 09:00, and any other date
        // gives tomorrow 09:00. TypeUtil.parseInt narrows the long seconds to int.
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        long triggerTime = calendar.getTimeInMillis();
        if (triggerTime > currentTime) {
            long seconds = triggerTime / 1000L;
            if (date.equals(DateFormatUtil.formatDay(seconds))) {
                return TypeUtil.parseInt(seconds);
            }
        }
        if (date.equals(DateFormatUtil.formatDay(System.currentTimeMillis() / 1000L))) {
            return TypeUtil.parseInt(triggerTime / 1000L);
        }
        calendar.add(Calendar.DATE, 1);
        return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
    }

    /**
     * Returns the seconds of the point's time on the day in dateZoneTime if it is still ahead and
     * falls on date, or on today when date is empty; otherwise 0.
     */
    private static int getNextOnceRemindTime(ClockModelContentInfo clockModelContentInfo, long dateZoneTime, String date) {
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(dateZoneTime * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long triggerTime = calendar.getTimeInMillis();
        if (!TextUtils.isEmpty(date)) {
            if (triggerTime > currentTime) {
                long seconds = triggerTime / 1000L;
                if (date.equals(DateFormatUtil.formatDay(seconds))) {
                    return TypeUtil.parseInt(seconds);
                }
            }
            return 0;
        }
        if (triggerTime > currentTime) {
            long seconds = triggerTime / 1000L;
            if (DateFormatUtil.formatDay(seconds).equals(DateFormatUtil.formatDay(currentTime / 1000L))) {
                return TypeUtil.parseInt(seconds);
            }
        }
        return 0;
    }

    /**
     * With a date given, tomorrow is checked instead of today, unless isToday is set or date is
     * today by formatDate. If that weekday is listed, the point's time on that day is returned
     * with no past check; otherwise 0. With an empty date, it returns today's time if today is
     * listed and still ahead. Otherwise it runs the next-listed-day search and returns that time
     * only if it lands today and ahead, else 0.
     */
    private static int getNextWeeklyRemindTime(ClockModelContentInfo clockModelContentInfo, List<Long> dayOfWeeks, String date, boolean isToday) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            if (!isToday && !date.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                calendar.add(Calendar.DATE, 1);
            }
            int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
            switch (currentDay) {
                case 1:
                    currentDay = 7;
                    break;
                case 2:
                    currentDay = 1;
                    break;
                case 3:
                    currentDay = 2;
                    break;
                case 4:
                    currentDay = 3;
                    break;
                case 5:
                    currentDay = 4;
                    break;
                case 6:
                    currentDay = 5;
                    break;
                case 7:
                    currentDay = 6;
                    break;
            }
            boolean isHasDay = false;
            for (Long l : dayOfWeeks) {
                if (l.intValue() == currentDay) {
                    isHasDay = true;
                    break;
                }
            }
            if (isHasDay) {
                Calendar calendarRemind = Calendar.getInstance();
                int showHour = clockModelContentInfo.getShow_hour();
                int showMinute = clockModelContentInfo.getShow_minute();
                calendarRemind.set(Calendar.HOUR_OF_DAY, showHour);
                calendarRemind.set(Calendar.MINUTE, showMinute);
                calendarRemind.set(Calendar.SECOND, 0);
                calendarRemind.set(Calendar.MILLISECOND, 0);
                // calendarRemind is built from now again, so the day shift is applied here a
                // second time to land on tomorrow.
                if (!isToday && !date.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                    calendarRemind.add(Calendar.DATE, 1);
                }
                return TypeUtil.parseInt(calendarRemind.getTimeInMillis() / 1000L);
            }
            return 0;
        }
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        switch (currentDay) {
            case 1:
                currentDay = 7;
                break;
            case 2:
                currentDay = 1;
                break;
            case 3:
                currentDay = 2;
                break;
            case 4:
                currentDay = 3;
                break;
            case 5:
                currentDay = 4;
                break;
            case 6:
                currentDay = 5;
                break;
            case 7:
                currentDay = 6;
                break;
        }
        boolean isHasDay = false;
        for (Long l : dayOfWeeks) {
            if (l.intValue() == currentDay) {
                isHasDay = true;
                break;
            }
        }
        if (isHasDay) {
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()
                    && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000L).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000L))) {
                return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
            }
            isHasDay = false;
        }
        if (!isHasDay) {
            int newday = currentDay == 7 ? 1 : currentDay + 1;
            boolean isHighVal = false;
            for (Long l : dayOfWeeks) {
                if (l.intValue() == newday) {
                    isHighVal = true;
                    break;
                }
            }
            if (!isHighVal) {
                boolean isSuc = false;
                while (!isSuc) {
                    for (Long l : dayOfWeeks) {
                        if (l.intValue() == newday) {
                            newday = l.intValue();
                            isSuc = true;
                            break;
                        }
                    }
                    if (!isSuc) {
                        if (newday == 7) {
                            newday = 1;
                        } else {
                            newday++;
                        }
                    }
                }
            }
            // Converts the Monday-first day back to Calendar's numbering inline: 1 to 6 become 2
            // to 7, and 7 becomes Sunday, 1.
            calendar.set(Calendar.DAY_OF_WEEK, newday != 7 ? newday + 1 : 1);
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()
                    && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000L).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000L))) {
                return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
            }
            return 0;
        }
        return 0;
    }

    /**
     * Same shape as the weekly version, but with days of the month. With a date, it returns the
     * point's time today or tomorrow if that day number is listed, with no past check. With an
     * empty date, it returns today's time if today is listed and ahead, otherwise the search
     * result only if it is today and ahead, else 0.
     */
    private static int getNextMonthlyRemindTime(ClockModelContentInfo clockModelContentInfo, List<Long> dayOfMonths, String date, boolean isToday) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            if (!isToday && !date.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                calendar.add(Calendar.DATE, 1);
            }
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            boolean isHasCurrentDay = false;
            for (Long l : dayOfMonths) {
                if (l.intValue() == currentDay) {
                    isHasCurrentDay = true;
                    break;
                }
            }
            if (isHasCurrentDay) {
                Calendar calendarRemind = Calendar.getInstance();
                int year = calendarRemind.get(Calendar.YEAR);
                int month = calendarRemind.get(Calendar.MONTH);
                int day = calendarRemind.get(Calendar.DAY_OF_MONTH);
                calendarRemind.setTimeInMillis(clockModelContentInfo.getTime() * 1000L);
                int showHour = clockModelContentInfo.getShow_hour();
                int showMinute = clockModelContentInfo.getShow_minute();
                calendarRemind.set(year, month, day);
                calendarRemind.set(Calendar.HOUR_OF_DAY, showHour);
                calendarRemind.set(Calendar.MINUTE, showMinute);
                calendarRemind.set(Calendar.SECOND, 0);
                calendarRemind.set(Calendar.MILLISECOND, 0);
                if (!isToday && !date.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, ""))) {
                    calendarRemind.add(Calendar.DATE, 1);
                }
                return TypeUtil.parseInt(calendarRemind.getTimeInMillis() / 1000L);
            }
            return 0;
        }
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000L);
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.set(currentYear, currentMonth, currentDay);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        boolean isHasCurrentDay = false;
        for (Long l : dayOfMonths) {
            if (l.intValue() == currentDay) {
                isHasCurrentDay = true;
                break;
            }
        }
        if (isHasCurrentDay && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()
                && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000L).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000L))) {
            return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
        }
        int newday = currentDay == 31 ? 1 : currentDay + 1;
        boolean isHighVal = false;
        for (Long l : dayOfMonths) {
            if (l.intValue() == newday) {
                isHighVal = true;
                break;
            }
        }
        if (!isHighVal) {
            boolean isSuc = false;
            while (!isSuc) {
                for (Long l : dayOfMonths) {
                    if (l.intValue() == newday) {
                        newday = l.intValue();
                        isSuc = true;
                        break;
                    }
                }
                if (!isSuc) {
                    if (newday == 31) {
                        newday = 1;
                    } else {
                        newday++;
                    }
                }
            }
        }
        int nextMonth = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        boolean isLeapYear = ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
        if (nextMonth == 2 && newday > 28 && nextMonth == 2 && newday > 28 && dayOfMonths != null
                && TypeUtil.parseInt(dayOfMonths.get(0)) == newday) {
            if (!isLeapYear) {
                calendar.add(Calendar.MONTH, 1);
            }
            calendar.set(Calendar.DAY_OF_MONTH, newday);
        }
        final Integer[] feverMonth = {1, 3, 5, 7, 8, 10, 12};
        boolean isNoDay31 = false;
        if (newday == 31) {
            boolean isFoundNextSuc = false;
            for (int i = 0; i < feverMonth.length; i++) {
                if (feverMonth[i] == nextMonth) {
                    isFoundNextSuc = true;
                    break;
                }
            }
            if (!isFoundNextSuc) {
                if (TypeUtil.parseInt(dayOfMonths.get(0)) == newday) {
                    isNoDay31 = true;
                } else {
                    newday = TypeUtil.parseInt(dayOfMonths.get(0));
                }
            }
        }
        if (!isNoDay31) {
            calendar.set(Calendar.DAY_OF_MONTH, newday);
        }
        if (!isNoDay31 && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()
                && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000L).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000L))) {
            return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
        }
        return 0;
    }

    /**
     * Returns the seconds of this year's occurrence of the chosen month and day at the point's
     * time, when it is still ahead and falls on date, or on today when date is empty; otherwise 0.
     * In February, with a chosen day past 28, only a leap year can return a time.
     */
    private static int getNextYearlyRemindTime(ClockModelContentInfo clockModelContentInfo, List<Long> dateZoneTime, String date) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000L);
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.setTimeInMillis(dateZoneTime.get(0) * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentMonth + 1 == 2 && day > 28) {
            if (((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0)) {
                calendar.set(Calendar.YEAR, currentYear);
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !TextUtils.isEmpty(date)
                        && date.equals(DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000L))) {
                    return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
                }
                if (TextUtils.isEmpty(date) && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()
                        && DateFormatUtil.formatDay(calendar.getTimeInMillis() / 1000L).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000L))) {
                    return TypeUtil.parseInt(calendar.getTimeInMillis() / 1000L);
                }
            }
            return 0;
        }
        Calendar calendarThisYear = Calendar.getInstance();
        calendarThisYear.set(calendarThisYear.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendarThisYear.set(Calendar.HOUR_OF_DAY, showHour);
        calendarThisYear.set(Calendar.MINUTE, showMinute);
        calendarThisYear.set(Calendar.SECOND, 0);
        calendarThisYear.set(Calendar.MILLISECOND, 0);
        if (calendarThisYear.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !TextUtils.isEmpty(date)
                && date.equals(DateFormatUtil.formatDay(calendarThisYear.getTimeInMillis() / 1000L))) {
            return TypeUtil.parseInt(calendarThisYear.getTimeInMillis() / 1000L);
        }
        if (TextUtils.isEmpty(date) && calendarThisYear.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()
                && DateFormatUtil.formatDay(calendarThisYear.getTimeInMillis() / 1000L).equals(DateFormatUtil.formatDay(Calendar.getInstance().getTimeInMillis() / 1000L))) {
            return TypeUtil.parseInt(calendarThisYear.getTimeInMillis() / 1000L);
        }
        return 0;
    }

    /**
     * Returns the seconds of a dated point's time this year, or in the next leap year for February
     * 29 when this year is not one, if it is ahead and falls on date, or on today when date is
     * empty; otherwise 0.
     */
    private static int getNextYearlyDateRemindTime(ClockModelContentInfo clockModelContentInfo, String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(clockModelContentInfo.getTime() * 1000L);
        int showHour = clockModelContentInfo.getShow_hour();
        int showMinute = clockModelContentInfo.getShow_minute();
        calendar.set(Calendar.HOUR_OF_DAY, showHour);
        calendar.set(Calendar.MINUTE, showMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        boolean isLeapYear = ((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0);
        if (!isLeapYear && calendar.get(Calendar.MONTH) + 1 == 2 && calendar.get(Calendar.DAY_OF_MONTH) == 29) {
            for (int i = 0; i < 100; i++) {
                currentYear++;
                if (((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0)) {
                    break;
                }
            }
            calendar.set(Calendar.YEAR, currentYear);
        } else {
            calendar.set(Calendar.YEAR, currentYear);
        }
        long triggerTime = calendar.getTimeInMillis();
        if (!TextUtils.isEmpty(date)) {
            if (triggerTime > currentTime) {
                long seconds = triggerTime / 1000L;
                if (date.equals(DateFormatUtil.formatDay(seconds))) {
                    return TypeUtil.parseInt(seconds);
                }
            }
            return 0;
        }
        if (triggerTime > currentTime) {
            long seconds = triggerTime / 1000L;
            if (DateFormatUtil.formatDay(seconds).equals(DateFormatUtil.formatDay(currentTime / 1000L))) {
                return TypeUtil.parseInt(seconds);
            }
        }
        return 0;
    }

    /**
     * 指定日期的第一个提醒时间（秒），没有返回0
     */
    public static int getFirstRemindTimeOnDate(ClockInfo clockInfo, String date, boolean isToday) {
        // Returns the time in seconds of the first point in list order, not the earliest, that
        // rings on date, or 0. A single-point clock returns its helper's result directly.
        // Multi-point and dated clocks stop at the first time that is ahead of now and that
        // formatDay puts on date. When the last time looked at is not positive, a second pass
        // looks for a positive time. Types other than 2 and 3 give 0.
        int remindTime = 0;
        if (clockInfo == null || clockInfo.clockModelContentObj == null) return 0;
        if (clockInfo.getType() == 2 || clockInfo.getType() == 3) {
            if (clockInfo.getModel_type() == 1) {
                ClockModelContentInfo mClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
                if (clockInfo.getRepeat_type() == 1) {
                    remindTime = getNextDailyRemindTimeSeconds(mClockModelContentInfo, date);
                } else if (clockInfo.getRepeat_type() == 2) {
                    remindTime = getNextOnceRemindTime(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), date);
                } else if (clockInfo.getRepeat_type() == 3) {
                    remindTime = getNextWeeklyRemindTime(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date, isToday);
                } else if (clockInfo.getRepeat_type() == 4) {
                    remindTime = getNextMonthlyRemindTime(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date, isToday);
                } else if (clockInfo.getRepeat_type() == 5) {
                    remindTime = getNextYearlyRemindTime(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
                }
                return remindTime;
            }
            List<ClockModelContentInfo> list = clockInfo.clockModelContentObj.getList();
            int modelType = clockInfo.getModel_type();
            int repeatType = clockInfo.getRepeat_type();
            // Daily points ignore the dismissal keys.
            if (modelType == 2 && repeatType == 1) {
                int found = 0;
                for (int i = 0; i < list.size(); i++) {
                    remindTime = getNextDailyRemindTimeSeconds(list.get(i), date);
                    if (remindTime > 0 && remindTime > System.currentTimeMillis() / 1000L
                            && date.equals(DateFormatUtil.formatDay(remindTime))) {
                        found = remindTime;
                        break;
                    }
                }
                if (remindTime <= 0) {
                    for (int i = 0; i < list.size(); i++) {
                        found = getNextDailyRemindTimeSeconds(list.get(i), date);
                        if (found > 0) {
                            return found;
                        }
                    }
                }
                return found;
            }
            if (modelType == 2 && repeatType == 2) {
                int found = 0;
                for (int i = 0; i < list.size(); i++) {
                    ClockModelContentInfo mClockModelContentInfo = list.get(i);
                    String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + i;
                    if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                        remindTime = getNextOnceRemindTime(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), date);
                    }
                    if (remindTime > 0 && remindTime > System.currentTimeMillis() / 1000L
                            && date.equals(DateFormatUtil.formatDay(remindTime))) {
                        found = remindTime;
                        break;
                    }
                }
                if (remindTime <= 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ClockModelContentInfo mClockModelContentInfo = list.get(i);
                        String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + i;
                        if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                            found = getNextOnceRemindTime(mClockModelContentInfo, clockInfo.clockRepeatContentObj.getTime().get(0), date);
                        }
                        if (remindTime > 0) {
                            return remindTime;
                        }
                    }
                }
                return found;
            }
            // Weekly, monthly and yearly multi-point clocks and yearly dated clocks share the loop
            // below; any other combination returns 0.
            boolean isSupported = modelType == 2 && (repeatType == 3 || repeatType == 4 || repeatType == 5)
                    || modelType == 3 && repeatType == 5;
            if (!isSupported) {
                return 0;
            }
            int found = 0;
            for (int i = 0; i < list.size(); i++) {
                ClockModelContentInfo mClockModelContentInfo = list.get(i);
                String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + i;
                if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                    remindTime = getRemindTimeByRepeat(clockInfo, mClockModelContentInfo, modelType, repeatType, date, isToday);
                }
                if (remindTime > 0 && remindTime > System.currentTimeMillis() / 1000L
                        && date.equals(DateFormatUtil.formatDay(remindTime))) {
                    found = remindTime;
                    break;
                }
            }
            if (remindTime <= 0) {
                for (int i = 0; i < list.size(); i++) {
                    ClockModelContentInfo mClockModelContentInfo = list.get(i);
                    String preference_remind_key_ = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(mClockModelContentInfo.getShow_minute()) + "_" + i;
                    if (TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + preference_remind_key_, ""))) {
                        remindTime = getRemindTimeByRepeat(clockInfo, mClockModelContentInfo, modelType, repeatType, date, isToday);
                    }
                    if (remindTime > 0) {
                        return remindTime;
                    }
                }
            }
            return found;
        }
        return remindTime;
    }

    /**
     * Model type 3 always uses the dated yearly helper. Otherwise repeat type 3 is weekly, 4 is
     * monthly, and any other value is yearly; getFirstRemindTimeOnDate reaches this only with
     * repeat types 3 to 5 or model type 3.
     */
    private static int getRemindTimeByRepeat(ClockInfo clockInfo, ClockModelContentInfo clockModelContentInfo, int modelType, int repeatType, String date, boolean isToday) {
        if (modelType == 3) {
            return getNextYearlyDateRemindTime(clockModelContentInfo, date);
        }
        if (repeatType == 3) {
            return getNextWeeklyRemindTime(clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date, isToday);
        }
        if (repeatType == 4) {
            return getNextMonthlyRemindTime(clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date, isToday);
        }
        return getNextYearlyRemindTime(clockModelContentInfo, clockInfo.clockRepeatContentObj.getTime(), date);
    }

    /**
     * Runs at most about once a second. In the background it finds, among switched-on clocks, the
     * first remind time after sorting on the add date and the first on the secondtime date. It
     * sends each to setUninstallClockRemindSubmit with type 2 or 1 when it differs from the stored
     * value, and deletes the submission and clears the stored value when no time is left.
     */
    public static synchronized void submitUninstallRemindTime() {
        // 1秒内不重复提交
        if (System.currentTimeMillis() - lastRefreshTime < 1000L && System.currentTimeMillis() > lastRefreshTime) {
            // Returns when less than 1000 ms have passed since the last accepted call; the second
            // test lets a call through when the clock has moved back below lastRefreshTime.
            // Example: with the last call accepted at T, a call at T+400 ms returns and one at
            // T+1000 ms runs.
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AccountInfo currAccountInfo = ClockCore.getInstance().getCurrAccountInfo();
                ConfigMng configMng = ConfigMng.getInstance();
                String addTime;
                String secondTime;
                if (currAccountInfo != null) {
                    configMng.loadBooleanKey("key_is_new_user_" + currAccountInfo.getUserId(), false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + currAccountInfo.getUserId(), "");
                    secondTime = configMng.loadStringKey("key_user_secondtime_" + currAccountInfo.getUserId(), "");
                } else {
                    String uid = configMng.loadStringKey("app_useruid", "0");
                    configMng.loadBooleanKey("key_is_new_user_" + uid, false);
                    addTime = configMng.loadStringKey("key_user_addtime_" + uid, "");
                    secondTime = configMng.loadStringKey("key_user_secondtime_" + uid, "");
                }
                List<ClockInfo> clockInfosForDatabase = ClockCore.getInstance().getClockModule()
                        .getClockInfosForDatabase();
                List<TimeInfo> todayTimes = new ArrayList<>();
                List<TimeInfo> nextTimes = new ArrayList<>();
                // First pass: clocks that are switched on and were added on the add date, with a
                // first remind on that date that is in the future, less than 3 whole days ahead,
                // and on that date.
                for (ClockInfo clockInfo : clockInfosForDatabase) {
                    if (clockInfo.getSwitch_value() == 1
                            && addTime.equals(DateFormatUtil.formatDate(clockInfo.getAdd_time(), ""))) {
                        int remindTime = getFirstRemindTimeOnDate(clockInfo, addTime, true);
                        if (remindTime > 0) {
                            // Values here are seconds, though TimeInfo stores them through
                            // setTimeInMillis.
                            long seconds = remindTime;
                            // (seconds - now) / 86400 < 3 counts whole days, so any gap under
                            // 259200 seconds passes.
                            if (seconds > System.currentTimeMillis() / 1000L
                                    && (seconds - System.currentTimeMillis() / 1000L) / 86400L < 3L
                                    && addTime.equals(DateFormatUtil.formatDay(seconds))) {
                                TimeInfo timeInfo = new TimeInfo();
                                timeInfo.setTimeInMillis(seconds);
                                todayTimes.add(timeInfo);
                            }
                        }
                    }
                }
                if (todayTimes.size() > 0) {
                    Collections.sort(todayTimes);
                    long savedTime = ConfigMng.getInstance().loadLongKey("key_clock_remind_today_firsttime", 0L);
                    // Submits when the first time differs from a stored non-zero value, or when
                    // nothing is stored, since && binds before ||. Example: a stored 0 always
                    // submits, and a stored value equal to the new time skips.
                    if (todayTimes.get(0).getTimeInMillis() != savedTime && savedTime > 0L
                            || savedTime == 0L) {
                        Logger.debug("###################",
                                "#################### \u6700\u65b0\u4eca\u5929\u63d0\u9192\u65f6\u95f4:"
                                + DateFormatUtil.formatDateTime(TypeUtil.parseInt(Long.valueOf(todayTimes.get(0)
                                .getTimeInMillis()))) + ", \u65f6\u95f4\u6233\uff1a"
                                + TypeUtil.parseInt(Long.valueOf(todayTimes.get(0).getTimeInMillis())) + ","
                                + ConfigMng.getInstance().loadLongKey("key_clock_remind_today_firsttime", 0L));
                        // Type 2 marks the add-date submission; storing
                        // key_clock_remind_today_firsttime keeps the next run from sending the
                        // same time again.
                        ClockCore.getInstance().getClockModule()
                                .setUninstallClockRemindSubmit(TypeUtil.parseInt(todayTimes.get(0)
                                .getTimeInMillis()), 2, null);
                        ConfigMng.getInstance()
                                .saveLongKey("key_clock_remind_today_firsttime",
                                todayTimes.get(0).getTimeInMillis());
                        ConfigMng.getInstance().commitSync();
                    }
                } else if (ConfigMng.getInstance().loadLongKey("key_clock_remind_today_firsttime", 0L) != 0L) {
                    Logger.debug("###################",
                            "#################### \u5220\u9664\u4eca\u5929\u65f6\u95f4\u6233");
                    ClockCore.getInstance().getClockModule().delUninstallClockRemindSubmit(2, null);
                    ConfigMng.getInstance().saveLongKey("key_clock_remind_today_firsttime", 0L);
                    ConfigMng.getInstance().commitSync();
                }
                // Second pass: switched-on clocks that were added on the add date, or any
                // switched-on clock when today is the secondtime date, with a first remind on the
                // secondtime date less than 3 days ahead. Unlike the first pass, the time does not
                // have to be in the future.
                for (ClockInfo clockInfo : clockInfosForDatabase) {
                    if (clockInfo.getSwitch_value() == 1
                            && (addTime.equals(DateFormatUtil.formatDate(clockInfo.getAdd_time(), ""))
                            || secondTime.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, "")))) {
                        int remindTime = getFirstRemindTimeOnDate(clockInfo, secondTime, false);
                        if (remindTime > 0) {
                            long seconds = remindTime;
                            if ((seconds - System.currentTimeMillis() / 1000L) / 86400L < 3L
                                    && secondTime.equals(DateFormatUtil.formatDay(seconds))) {
                                TimeInfo timeInfo = new TimeInfo();
                                timeInfo.setTimeInMillis(seconds);
                                nextTimes.add(timeInfo);
                            }
                        }
                    }
                }
                if (nextTimes.size() > 0) {
                    Collections.sort(nextTimes);
                    long savedTime = ConfigMng.getInstance().loadLongKey("key_clock_remind_firsttime", 0L);
                    if (nextTimes.get(0).getTimeInMillis() != savedTime && savedTime > 0L
                            || savedTime == 0L) {
                        Logger.debug("###################",
                                "#################### \u6700\u65b0\u63d0\u9192\u65f6\u95f4:"
                                + DateFormatUtil.formatDateTime(TypeUtil.parseInt(Long.valueOf(nextTimes.get(0)
                                .getTimeInMillis()))) + ", \u65f6\u95f4\u6233\uff1a"
                                + TypeUtil.parseInt(Long.valueOf(nextTimes.get(0).getTimeInMillis())) + ","
                                + ConfigMng.getInstance().loadLongKey("key_clock_remind_firsttime", 0L));
                        // Type 1 marks the secondtime submission, tracked under
                        // key_clock_remind_firsttime.
                        ClockCore.getInstance().getClockModule()
                                .setUninstallClockRemindSubmit(TypeUtil.parseInt(nextTimes.get(0)
                                .getTimeInMillis()), 1, null);
                        ConfigMng.getInstance()
                                .saveLongKey("key_clock_remind_firsttime", nextTimes.get(0).getTimeInMillis());
                        ConfigMng.getInstance().commitSync();
                    }
                } else if (ConfigMng.getInstance().loadLongKey("key_clock_remind_firsttime", 0L) != 0L) {
                    Logger.debug("###################", "#################### \u5220\u9664\u65f6\u95f4\u6233");
                    ClockCore.getInstance().getClockModule().delUninstallClockRemindSubmit(1, null);
                    ConfigMng.getInstance().saveLongKey("key_clock_remind_firsttime", 0L);
                    ConfigMng.getInstance().commitSync();
                }
                return 0;
            }
        }).continueWith(new Continuation<Integer, Object>() {
            @Override
            public Object then(Task<Integer> task) throws Exception {
                return 0;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Fills each clock's parsed object fields from its JSON columns; scheduleClockAlarms and the
     * count helpers read these fields.
     */
    private static void parseClockContents(List<ClockInfo> clockInfos) {
        for (ClockInfo clockInfo : clockInfos) {
            clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(), ClockModelContent.class);
            clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(), ClockRepeatContent.class);
            clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(), ClockTaskContent.class);
            clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);
            clockInfo.delayContent = JsonUtil.toObject(clockInfo.getDelay(), DelayContent.class);
        }
    }

    /**
     * Cancels the alarm and the remind notification for every id in remind_id. A failing
     * notification cancel is ignored, so the remaining ids are still handled.
     */
    private static void cancelClockAlarms(ClockInfo clockInfo) {
        if (clockInfo != null && !TextUtils.isEmpty(clockInfo.getRemind_id())) {
            List<Integer> list_remind_id = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
            }.getType());
            for (int i = 0; i < list_remind_id.size(); i++) {
                cancelAlarm(ClockCore.getInstance().getAppContext(), list_remind_id.get(i));
                try {
                    NotificationHelper.cancelRemindNotification(ClockCore.getInstance().getAppContext(), list_remind_id.get(i));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Draws a new remind id per point, randomRemindId plus the time key of the point's time, and
     * stores the ids as JSON in point order so that id i pairs with point i in
     * scheduleClockAlarms. It then sets the alarms. Only switched-on clocks with model content are
     * handled, and the model content is parsed again here from its column.
     */
    private static void resetClockAlarms(ClockInfo clockInfo) {
        if (clockInfo != null && clockInfo.getSwitch_value() == 1 && !TextUtils.isEmpty(clockInfo.getModel_content())) {
            List<Integer> list_remind_id = new ArrayList<>();
            ClockModelContent clockModelContent = GsonUtil.getInstance().fromJson(clockInfo.getModel_content(), new TypeToken<ClockModelContent>() {
            }.getType());
            // When the list is null, the old remind_id stays in place and scheduleClockAlarms uses
            // it.
            if (clockModelContent.getList() != null) {
                for (ClockModelContentInfo clockModelContentInfo : clockModelContent.getList()) {
                    list_remind_id.add(randomRemindId() + TypeUtil.parseInt(DateFormatUtil.formatTimeKey(clockModelContentInfo.getTime())));
                }
                clockInfo.setRemind_id(new Gson().toJson(list_remind_id));
            }
            scheduleClockAlarms(ClockCore.getInstance().getAppContext(), clockInfo);
        }
    }

    public static void noop() {
    }
}

/*
 * Handles one fired alarm reminder. It reads the clock and reminder ids from the intent, records a
 * RemindInfo row, cancels the fired system alarm, and loads the ClockInfo with its JSON columns
 * parsed into objects. It then decides whether the clock should be switched off or have its next
 * alarms scheduled. After that it either drops the ring, or starts ringing on the UI thread and
 * shows the reminder as a notification, a half-screen dialog or a full-screen activity. If an
 * upcoming-notification flag is stored the ring is dropped quietly; if a reminder screen is
 * already open it is reported as missed. The instance fields hold the current intent's values
 * while onHandleIntent runs, and copies go into final locals before any work that runs later.
 */
package com.syvitia.android.clock.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import bolts.Continuation;
import bolts.Task;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.receiver.NotificationReceiver;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;
import com.syvitia.android.clock.ui.clock.RemindDialogClockActivity;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.InteractLaunchEvent;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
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

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * 到达钟表闹钟时间后执行此service
 */
public class RemindIntentService extends IntentService {

    /**
     * Id of the system alarm that fired. It is used to cancel that alarm, to find the clock's
     * display index in the remind_id list, and as the id of the missed-alarm notification. It is
     * -1 when the extra is absent.
     */
    private int remindId;
    private String remindMemo;
    /**
     * Taken from the intent as is. It is stored in the RemindInfo row and forwarded to the
     * reminder screens. It is -1 when the extra is absent.
     */
    private long remindTime;
    /**
     * Identifies the clock row passed to getClockInfoForDatabase. It also forms part of the
     * upcoming-notification key and of the key_noti_remind_later key. It is -1 when the extra is
     * absent.
     */
    private long clientId;
    /**
     * Loaded clock with its model, repeat, task, ring and delay JSON already parsed. When the
     * lookup returns null, nothing after the RemindInfo insert and the alarm cancel runs: no ring
     * and no screen.
     */
    private ClockInfo clockInfo;
    /**
     * A value of zero or less is treated as a first ring, so the today-remind, popup and
     * lockscreen analytics are only sent then. Otherwise it is matched against LaterRemindInfo ids
     * to count snoozes.
     */
    private int remindLaterId;//稍后提醒id
    private int remindHour;
    private int remindMinute;

    /**
     * The name passed to IntentService becomes the name of its worker thread.
     */
    public RemindIntentService() {
        super("####################### RemindIntentService");
    }

    /**
     * On Android 8.0 and later the service is moved to the foreground with the notification built
     * by NotificationHelper, so it can keep running under the background-execution limits. The
     * layout resource constant doubles as the foreground notification id.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(R.layout.view_notification_ongoing_service, NotificationHelper.createServiceNotification(ClockCore.getInstance().getAppContext()));
        }
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; synchronized also serializes
     * access to the shared fields. The order matters: the record is written and the alarm
     * cancelled first, then the clock state is updated, then early exits are checked, and only
     * then does ringing and UI start.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected synchronized void onHandleIntent(Intent intent) {
        // Analytics failures are swallowed so they can never stop the alarm from being handled.
        try {
            IggAgent.getInstance().onEvent(new InteractLaunchEvent());
            IggAgent.getInstance().onEvent(new LaunchEvent());
            AnalyticsTracker.trackSecondDayRetention();
            AnalyticsTracker.trackLaunch();
        } catch (Exception ignored) {

        }
        // Missing ids default to -1 and a missing hour or minute defaults to 0. Every later step
        // reads these fields, not the intent, except the activity extras further down.
        clientId = intent.getLongExtra("key_cliend_id", -1);
        remindId = intent.getIntExtra("key_remind_id", -1);
        remindTime = intent.getLongExtra("key_cliend_remind_time", -1);
        remindMemo = intent.getStringExtra("key_cliend_remind_memo");
        remindLaterId = intent.getIntExtra("key_cliend_remind_later_id", -1);
        remindHour = intent.getIntExtra("key_cliend_remind_hour", 0);
        remindMinute = intent.getIntExtra("key_cliend_remind_minute", 0);
        // Only selects the analytics tag: false logs "ring_system" and true logs
        // "ring_lifesupport".
        boolean isSystemReceiver = intent.getBooleanExtra("key_cliend_remind_comming_type", false);
        if (!isSystemReceiver) {
            IggAgent.getInstance().onEvent(new TagClick("ring_system"));
            AppInitializer.logEvent("ring_system", "");
        } else {
            IggAgent.getInstance().onEvent(new TagClick("ring_lifesupport"));
            AppInitializer.logEvent("ring_lifesupport", "");
        }

        // 打开屏幕
        Logger.debug("MyIntentService", "####################### RemindIntentService mReMindMemo: " + remindMemo + ", mReMindId:" + remindId);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquiring. The lock is
        // released right away, and any exception is ignored so the reminder still proceeds.
        try {
            mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = mPowerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "tag");
            wakeLock.acquire();//点亮屏幕
            wakeLock.release();//任务结束后释放
        } catch (Exception e) {

        }


        //存储到提醒表
        RemindInfo remindInfo = new RemindInfo();
        // The row starts as reminded and shown (1 and 1). The watcher threads below reuse this
        // same object, set its shown flag to 0 and add it again if the reminder screen never
        // appeared.
        remindInfo.setClient_id(clientId);
        remindInfo.setRemindTime(remindTime);
        remindInfo.setIsRemind(1);
        remindInfo.setIsShowRemindView(1);
        ClockCore.getInstance().getClockModule().addRemindInfo(remindInfo);

        // The fired alarm is cancelled by its id before scheduleClockAlarms may register the next
        // ones.
        RemindAlarmHelper.cancelAlarm(this, remindId);
        clockInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0);
        // The later get(clockShowIndex) on the model list means clockModelContentObj and its list
        // must parse to something non-null and non-empty, or the handler throws.
        if (clockInfo != null) {
            // 闹钟对象JSON转换为对象
            clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(),
                    ClockModelContent.class);
            clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(),
                    ClockRepeatContent.class);

            clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(),
                    ClockTaskContent.class);
            clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);
            //延时提醒
            clockInfo.delayContent = JsonUtil.toObject(clockInfo.getDelay(), DelayContent.class);
            // Type 1 clocks are not rescheduled here. Once the snooze entry for this ring has
            // reached the allowed count, the clock is set to status 1, flagged for upload and the
            // list is told to refresh.
            if (clockInfo.getType() == 1) {
                int remindWay = 1;
                if (clockInfo.getType() == 3) {
                    remindWay = clockInfo.getRemind_way();
                }
                if (remindWay == 0) {
                    //通知栏，当前闹钟置为未开启，重新启动应用，则显示关闭状态
                    //半屏，全屏暂不需要
                    clockInfo.setStatus(1);
                    clockInfo.setIs_upload(0);  // 需要重新上传
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
                    //通知页面刷新
                    ClockContentEvent clockContentEvent = new ClockContentEvent();
                    clockContentEvent.operType = ClockContentEvent.OPER_DELUI;
                    clockContentEvent.clientId = clientId;
                    EventBus.getDefault().post(clockContentEvent);
                }
                //判断提醒次数
                int delayCount = 3;
                if (!TextUtils.isEmpty(clockInfo.getDelay())) {
                    DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(),
                            new TypeToken<DelayContent>() {
                            }.getType());
                    if (delayContent != null) {
                        //延时次数
                        delayCount = delayContent.getCount();
                    }
                }
                boolean isLater = false;
                // Only the first LaterRemindInfo whose id equals remindLaterId counts; if none
                // matches, isLater stays false. Example: remindLaterId 5, entry {id 5, count 3},
                // limit 3 gives 3 >= 3, so isLater is true.
                if (!TextUtils.isEmpty(clockInfo.getLater_remind_id())) {
                    List<LaterRemindInfo> laterRemindInfoList = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
                    }.getType());
                    if (laterRemindInfoList != null) {
                        for (LaterRemindInfo info : laterRemindInfoList) {
                            if (info.getLaterRemindId() == remindLaterId) {
                                if (info.getLaterRemindCount() >= delayCount) {
                                    isLater = true;
                                }
                                break;
                            }
                        }
                    }
                }
                if (isLater) {
                    //通知栏，当前闹钟置为未开启，重新启动应用，则显示关闭状态
                    //半屏，全屏暂不需要
                    clockInfo.setStatus(1);
                    clockInfo.setIs_upload(0);  // 需要重新上传
                    // OPER_DELUI carries only the client id, so listeners refresh that single
                    // clock.
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
                    //通知页面刷新
                    ClockContentEvent clockContentEvent = new ClockContentEvent();
                    clockContentEvent.operType = ClockContentEvent.OPER_DELUI;
                    clockContentEvent.clientId = clientId;
                    EventBus.getDefault().post(clockContentEvent);
                }
            } else {
                // 将下一次启动的可能的任务加入系统
                RemindAlarmHelper.scheduleClockAlarms(RemindIntentService.this, clockInfo);
                // Other clock types first schedule their next possible alarms. Repeat type 2 then
                // checks whether this snooze has used up its limit, and if so whether any later
                // reminder remains.
                if (clockInfo.getRepeat_type() == 2) {
                    //判断提醒次数
                    int delayCount = 3;
                    if (!TextUtils.isEmpty(clockInfo.getDelay())) {
                        DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(),
                                new TypeToken<DelayContent>() {
                                }.getType());
                        if (delayContent != null) {
                            //延时次数
                            delayCount = delayContent.getCount();
                        }
                    }
                    boolean isLater = false;
                    if (!TextUtils.isEmpty(clockInfo.getLater_remind_id())) {
                        List<LaterRemindInfo> laterRemindInfoList = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
                        }.getType());
                        if (laterRemindInfoList != null) {
                            for (LaterRemindInfo info : laterRemindInfoList) {
                                if (info.getLaterRemindId() == remindLaterId) {
                                    if (info.getLaterRemindCount() >= delayCount) {
                                        isLater = true;
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Here, unlike the type 1 branch, a non-empty later_remind_id that
                            // parses to null also counts as the limit being reached.
                            isLater = true;
                        }
                    }
                    if (isLater) {
                        //判断当前闹钟是否还有下一次提醒，如果没有，循环闹钟再所有提醒完成后是关闭状态
                        int remindIndex = RemindAlarmHelper.findNextRemindIndex(clockInfo.clockModelContentObj.getList(),
                                clockInfo.clockRepeatContentObj.getTime());
                        // A negative index means no further reminder is left. The switch is set to
                        // 0, update_time is stored in seconds, and an OPER_RF event carrying the
                        // whole clock is posted.
                        if (remindIndex < 0) {
                            clockInfo.setSwitch_value(0);
                            clockInfo.setIs_upload(0);  // 需要重新上传
                            clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);
                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);

                            ClockContentEvent ce = new ClockContentEvent();
                            ce.operType = ClockContentEvent.OPER_RF;
                            ce.clockInfo = clockInfo;
                            EventBus.getDefault().post(ce);
                        }
                    }
                }
            }
            // The position of the fired alarm id in the remind_id list selects the entry of the
            // model content list, so the two lists are read as parallel. Example: remind_id
            // [11,12,13] with remindId 12 gives index 1. If the id is not found or the list is
            // null, the index stays 0.
            List<Integer> remindIdList = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(),
                    new TypeToken<List<Integer>>() {
                    }.getType());
            //获取闹钟显示index
            int clockShowIndex = 0;
            if (remindIdList != null) {
                int remindId = TypeUtil.parseInt(this.remindId);
                for (int i = 0; i < remindIdList.size(); i++) {
                    if (remindId == remindIdList.get(i)) {
                        clockShowIndex = i;
                        break;
                    }
                }
            }
            //清除快捷闹钟小闹钟提示，点击关闭闹钟时调用
            ClockModelContentInfo modelContentInfo = clockInfo.clockModelContentObj.getList().get(clockShowIndex);
            // Key is client id, "_", padded show hour and padded show minute, "_", then the
            // display index. It must be built the same way wherever the upcoming-notification flag
            // is written.
            String key = clockInfo.getClient_id() + "_" + ClockHelper.padTwoDigits(modelContentInfo.getShow_hour()) + ClockHelper.padTwoDigits(modelContentInfo.getShow_minute()) + "_" + clockShowIndex;
            // A non-empty stored value consumes this ring: the key is removed and committed
            // synchronously, and the method returns with no sound, notification or screen.
            if (!TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_upcoming_notifi_" + String.valueOf(key), ""))) {
                ConfigMng.getInstance().removeKey("key_upcoming_notifi_" + String.valueOf(key));
                ConfigMng.getInstance().commitSync();
                return;
            }

            // Only first rings send the daily-remind analytics, and they do so off the worker
            // thread. The continuation does nothing with the result.
            if (remindLaterId <= 0) {
                final ClockInfo trackedClockInfo = clockInfo;
                Task.callInBackground(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        String userId = String.valueOf(trackedClockInfo.getUser_id());
                        String userAddTime = ConfigMng.getInstance().loadStringKey("key_user_addtime_" + String.valueOf(userId), "");

                        String secondTime = ConfigMng.getInstance().loadStringKey("key_user_secondtime_" + String.valueOf(userId), "");

                        // Times are passed in seconds. The new-user tag fires only when the stored
                        // second-time date equals today and the stored add-time date equals this
                        // clock's add_time formatted the same way.
                        String currTime = DateFormatUtil.formatDate(System.currentTimeMillis() / 1000, "");
                        if (secondTime.equals(currTime) && userAddTime.equals(DateFormatUtil.formatDate(trackedClockInfo.getAdd_time(), ""))) {
                            IggAgent.getInstance().onEvent(new TagClick("new_user_remind_clock")); //新用户的新增闹钟
                        }
                        IggAgent.getInstance().onEvent(new TagClick("alarm_today_remind"));
                        AppInitializer.logEvent("alarm_today_remind", "");
                        return false;
                    }
                }).continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, null);
            }
            Logger.debug("MyIntentService", "####################### RemindIntentService hasActivity: " + !ActivityStackUtil.getInstance().isActivityExist(RemindClockActivity.class) +
                    ", lastacivity:" + ActivityStackUtil.getInstance().getTopActivity() + ", 是否存在：" + (ActivityStackUtil.getInstance().getTopActivity() instanceof RemindClockActivity));
            // In preview mode, open reminder screens are told to close before the activity-stack
            // check below.
            boolean isPreview = ConfigMng.getInstance().loadBooleanKey("key_clock_prview", false);
            Logger.debug("MyIntentService", "####################### RemindIntentService flag: " + isPreview);
            if (isPreview) {
                //关闭已打开的提醒界面
                EventBus.getDefault().post(new CloseReminEvent());
            }
            // Pauses before reading the activity stack, so screens closing in response to the
            // event can leave it first.
            try {
                Thread.sleep(500);
            } catch (Exception e) {

            }
            //如果当前有提醒框/或全屏页面的在
            if (ActivityStackUtil.getInstance().isActivityExist(RemindClockActivity.class) || ActivityStackUtil.getInstance().isActivityExist(RemindDialogClockActivity.class)) {
                // With a reminder screen already open and preview off, this ring counts as missed.
                // A silent missed-alarm notification is posted unless key_remind_type is 0, open
                // screens are closed, and the method returns without ringing.
                if (!isPreview) {
                    Logger.debug("MyIntentService", "####################### RemindIntentService 错过闹钟: " + remindMemo);
                    int ringtoneType = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
                    if (ringtoneType != 0) {
                        String msgStr = "";
                        // Type 2 clocks prefer the entry's note, then the clock's note, then the
                        // generic text. Other types use the quick-alarm text. The result is shown
                        // after the padded "HH:MM".
                        if (clockInfo.getType() == 2) {
                            if (!TextUtils.isEmpty(modelContentInfo.getNote())) {
                                msgStr = modelContentInfo.getNote();
                            } else if (!TextUtils.isEmpty(clockInfo.getNote())) {
                                msgStr = clockInfo.getNote();
                            } else {
                                msgStr = getResources().getString(R.string.alarm_txt_general);
                            }

                        } else {
                            msgStr = getResources().getString(R.string.alarm_txt_quick);
                        }

                        String msg = ClockHelper.padTwoDigits(modelContentInfo.getShow_hour()) + ":" + ClockHelper.padTwoDigits(modelContentInfo.getShow_minute()) + " " + msgStr;
                        //错过闹钟提示通知栏
                        int remindId = this.remindId;
                        try {
                            Context context = getApplicationContext();
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // android 8.0以上需要特殊处理，也就是targetSDKVersion为26以上
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Android 8.0 and later needs a channel before notify. Creating a
                                // channel with an existing id again does not reset it, and a null
                                // sound keeps it silent.
                                NotificationChannel channel = new NotificationChannel("notification_miss_remind_id", "service", NotificationManager.IMPORTANCE_DEFAULT);
                                channel.setSound(null, null);
                                manager.createNotificationChannel(channel);
                            }

                            String title = getResources().getString(R.string.alarm_txt_missed);
                            Intent deleteIntent = new Intent(context, NotificationReceiver.class);
                            deleteIntent.setAction("cancel_miss_clock_notification");
                            // Using remindId as the request code gives each reminder its own
                            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes an existing one.
                            // Tapping the notification sends the cancel_miss_clock_notification
                            // broadcast to NotificationReceiver.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindId, deleteIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                                    R.layout.view_notification_remind_msg);
                            contentView.setTextViewText(R.id.title, title);
                            contentView.setTextViewText(R.id.desc, msg);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_miss_remind_id").setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                                    .setSound(null).setOngoing(false);

                            Notification notification = builder.build();
                            // The custom RemoteViews is set on the built Notification for both the
                            // collapsed and the expanded layout.
                            notification.bigContentView = contentView;
                            notification.contentView = contentView;
                            notification.contentIntent = pendingIntent;
                            // Cancelling and re-posting under the same id leaves one missed notice
                            // per reminder id.
                            manager.cancel(remindId);
                            manager.notify(remindId, notification);

                        } catch (Exception e) {

                        }
                    }
                    //关闭全屏和半屏
                    EventBus.getDefault().post(new CloseReminEvent());
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {

                    }
                    return;
                }
            }
            // Only type 3 clocks use their stored remind_way; every other type keeps 1. That value
            // is neither 0 nor 2, so those clocks go to the full-screen branch. 0 means
            // notification and 2 means half-screen dialog.
            int remindWay = 1;
            if (clockInfo.getType() == 3) {
                remindWay = clockInfo.getRemind_way();
            }
            // The anonymous classes below read these final copies, not the fields, because they
            // run after onHandleIntent may have started on the next intent.
            int finalRemindWay = remindWay;
            final ClockInfo ringClockInfo = clockInfo;
            final long ringClientId = clientId;
            final int ringRemindId = remindId;
            final long ringRemindTime = remindTime;
            final int ringRemindLaterId = remindLaterId;
            // The background task returns at once; it exists so the continuation, passed
            // UI_THREAD_EXECUTOR, runs the notification, volume and ringtone work on the main
            // thread.
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return false;
                }
            }).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    //Notification使用
                    //通知栏显示
                    if (finalRemindWay != 0) {
                        Context context = RemindIntentService.this.getApplicationContext();
                        // These come from copies taken before the task was posted, because the
                        // continuation runs later, when the next intent may already have
                        // overwritten the fields.
                        ClockInfo clockInfo = ringClockInfo;
                        int remindId = ringRemindId;
                        try {
                            context = context.getApplicationContext();
                            NotificationManager managerCompat = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // android 8.0以上需要特殊处理，也就是targetSDKVersion为26以上
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel("notification_ongoing_remind_id", "service", NotificationManager.IMPORTANCE_DEFAULT);
                                channel.setSound(null, null);
                                managerCompat.createNotificationChannel(channel);
                            }
                            String infoTimes = "";
                            if (clockInfo != null) {
                                try {
                                    // A parse or index failure is swallowed and leaves infoTimes
                                    // empty, which then goes into the string format as an empty
                                    // time.
                                    if (!TextUtils.isEmpty(clockInfo.getRemind_id())) {
                                        List<Integer> remindIdList = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(),
                                                new TypeToken<List<Integer>>() {
                                                }.getType());
                                        //获取闹钟显示index
                                        int clockShowIndex = 0;
                                        //当前提醒id为第几个的提醒信息
                                        int parsedRemindId = TypeUtil.parseInt(remindId);
                                        for (int i = 0; i < remindIdList.size(); i++) {
                                            if (parsedRemindId == remindIdList.get(i)) {
                                                clockShowIndex = i;
                                                break;
                                            }
                                        }

                                        ClockModelContentInfo info = clockInfo.clockModelContentObj.getList().get(clockShowIndex);
                                        //获取时间
                                        infoTimes = ClockHelper.padTwoDigits(info.getShow_hour()) + ":" + ClockHelper.padTwoDigits(info.getShow_minute());
                                    }
                                } catch (Exception e) {

                                }
                            }

                            // alarm_txt_times1 is a format string that receives the "HH:MM" time.
                            String tv1Str = context.getResources().getString(R.string.alarm_txt_times1, infoTimes);
                            String tv2Str = context.getResources().getString(R.string.alarm_btn_click);
                            Intent intent = new Intent(context, NotificationReceiver.class);
                            intent.setAction("cancel_remind_clock_notification");
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                                    R.layout.view_notification_remind_msg);
                            contentView.setTextViewText(R.id.title, tv1Str);
                            contentView.setTextViewText(R.id.desc, tv2Str);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_ongoing_remind_id").setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                                    .setSound(null).setOngoing(false);

                            Notification notification = builder.build();
                            notification.bigContentView = contentView;
                            notification.contentView = contentView;
                            notification.contentIntent = pendingIntent;
                            managerCompat.cancel(6);
                            managerCompat.notify(6, notification);
                        } catch (Exception e) {

                        }
                    }
                    //开始铃声、震动
                    ConfigMng.getInstance().saveLongKey("key_clock_remind_clientid", ringClientId);
                    // The ringing clock's id is written under key_clock_remind_clientid and
                    // committed synchronously before playback starts.
                    ConfigMng.getInstance().commitSync();
                    //系统音量
                    AlarmSoundPlayer.getInstance(RemindIntentService.this.getApplicationContext()).initVolume(RemindIntentService.this.getApplicationContext(), ringClockInfo.getVolume());
                    //闹钟铃声
                    AlarmSoundPlayer.getInstance(RemindIntentService.this.getApplicationContext()).applyTargetVolume(ringClockInfo.getCover_volume());
                    // The notification way restarts the ringtone with false. Type 3 clocks using
                    // another way play it once, and all other clocks restart it with true.
                    if (finalRemindWay == 0) {
                        RemindAlarmHelper.restartRingtone(RemindIntentService.this.getApplicationContext(), ringClockInfo, false);
                    } else {
                        if (ringClockInfo.getType() == 3) {
                            RemindAlarmHelper.playRingtoneOnce(RemindIntentService.this.getApplicationContext(), ringClockInfo, true);
                        } else {
                            RemindAlarmHelper.restartRingtone(RemindIntentService.this.getApplicationContext(), ringClockInfo, true);
                        }
                    }

                    // After the sound starts, the screen is woken and the upcoming-notification is
                    // refreshed; all of this stays on the main thread.
                    ClockHelper.wakeUpScreen(RemindIntentService.this.getApplicationContext());
                    // 闹铃及震动播放启动
                    RemindAlarmHelper.noop();
                    RemindAlarmHelper.refreshUpcomingNotification();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, null);

            // The notification way resets the key_noti_remind_later flag for this clock to false
            // and commits it. It then hands the whole clock, serialized as JSON, and the reminder
            // ids to NotificationHelper, which shows the reminder.
            if (finalRemindWay == 0) {
                //通知栏
                IggAgent.getInstance().onEvent(new TagClick("ring_notification"));
                //第一次提醒
                ConfigMng.getInstance().saveBooleanKey("key_noti_remind_later" + clientId, false);
                ConfigMng.getInstance().commitSync();

                NotifiBean bean = new NotifiBean();
                bean.setClockInfoJson(new Gson().toJson(clockInfo));
                // Marked as a real ring, not a preview.
                bean.setPreview(false);
                bean.setTaskIsMute(ClockHelper.isTaskMuted());
                bean.setRemindLaterId(remindLaterId);
                bean.setClientId(clientId);
                bean.setReMindId(this.remindId);
                bean.setReMindTime(remindTime);
                bean.setReMindMemo(remindMemo);
                NotificationHelper.showRemindNotification(this, bean);
                AppInitializer.logEvent("ring_notification", "");
            } else if (finalRemindWay == 2) {
                //半屏弹窗
                // 闹铃弹起提醒框
                Intent newActivityIntent = new Intent(this, RemindDialogClockActivity.class);

                // Client id, remind id and memo are re-read from the intent; time and later id
                // come from the fields. FLAG_ACTIVITY_NEW_TASK is required to start an activity
                // from a service context, and REORDER_TO_FRONT brings an existing instance
                // forward.
                newActivityIntent.putExtra("key_cliend_id", intent.getLongExtra("key_cliend_id", -1));
                newActivityIntent.putExtra("key_remind_id", intent.getIntExtra("key_remind_id", -1));
                newActivityIntent.putExtra("key_cliend_remind_time", remindTime);
                newActivityIntent.putExtra("key_cliend_remind_memo", intent.getStringExtra("key_cliend_remind_memo"));
                newActivityIntent.putExtra("key_cliend_remind_later_id", remindLaterId);
                newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(newActivityIntent);
                // Watcher thread: after one second, if the dialog is not in the activity stack,
                // the reminder details are saved to ConfigMng and committed. The RemindInfo is
                // re-added with its shown flag at 0. If any undisplayed reminders exist up to now,
                // AppInitializer.notificationEnabled is set.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            if (!ActivityStackUtil.getInstance().isActivityExist(
                                    RemindDialogClockActivity.class)) {
                                ConfigMng.getInstance().saveLongKey(
                                        "key_cliend_id",
                                        intent.getLongExtra("key_cliend_id", -1));
                                ConfigMng.getInstance().saveIntKey(
                                        "key_remind_id",
                                        intent.getIntExtra("key_remind_id", -1));
                                ConfigMng.getInstance().saveLongKey(
                                        "key_cliend_remind_time",
                                        ringRemindTime);
                                ConfigMng.getInstance().saveStringKey(
                                        "key_cliend_remind_memo",
                                        intent.getStringExtra("key_cliend_remind_memo"));
                                ConfigMng.getInstance().saveIntKey(
                                        "key_cliend_remind_later_id",
                                        ringRemindLaterId);
                                ConfigMng.getInstance().saveIntKey(
                                        "key_cliend_remind_type",
                                        finalRemindWay);
                                ConfigMng.getInstance().commitSync();

                                //还未打开弹窗
                                remindInfo.setIsShowRemindView(0);
                                ClockCore.getInstance().getClockModule().addRemindInfo(remindInfo);
                                List<RemindInfo> remindInfoList = ClockCore.getInstance().getClockModule().getNoDisplayRemindInfo(System.currentTimeMillis());
                                if (remindInfoList != null && remindInfoList.size() > 0) {
                                    // Set only when the lookup returns at least one row; it is
                                    // never cleared here.
                                    AppInitializer.notificationEnabled = true;
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                }).start();

                // Popup analytics are sent only for first rings, not snoozes.
                if (remindLaterId <= 0) {
                    //半屏
                    IggAgent.getInstance().onEvent(new TagClick("ring_popup"));
                    AppInitializer.logEvent("ring_popup", "");
                }
            } else {
                //全屏
                // 闹钟弹起提醒框
                Intent newActivityIntent = new Intent(this, RemindClockActivity.class);

                // Same extras as the half-screen branch, but aimed at the full-screen
                // RemindClockActivity.
                newActivityIntent.putExtra("key_cliend_id", intent.getLongExtra("key_cliend_id", -1));
                newActivityIntent.putExtra("key_remind_id", intent.getIntExtra("key_remind_id", -1));
                newActivityIntent.putExtra("key_cliend_remind_time", remindTime);
                newActivityIntent.putExtra("key_cliend_remind_memo", intent.getStringExtra("key_cliend_remind_memo"));
                newActivityIntent.putExtra("key_cliend_remind_later_id", remindLaterId);
                newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(newActivityIntent);
                // Same one-second watcher as the dialog branch, checking for RemindClockActivity.
                // The stored reminder type is finalRemindWay, which is 1 or any other value except
                // 0 and 2.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            if (!ActivityStackUtil.getInstance().isActivityExist(
                                    RemindClockActivity.class)) {
                                ConfigMng.getInstance().saveLongKey(
                                        "key_cliend_id",
                                        intent.getLongExtra("key_cliend_id", -1));
                                ConfigMng.getInstance().saveIntKey(
                                        "key_remind_id",
                                        intent.getIntExtra("key_remind_id", -1));
                                ConfigMng.getInstance().saveLongKey(
                                        "key_cliend_remind_time",
                                        ringRemindTime);
                                ConfigMng.getInstance().saveStringKey(
                                        "key_cliend_remind_memo",
                                        intent.getStringExtra("key_cliend_remind_memo"));
                                ConfigMng.getInstance().saveIntKey(
                                        "key_cliend_remind_later_id",
                                        ringRemindLaterId);
                                ConfigMng.getInstance().saveIntKey(
                                        "key_cliend_remind_type",
                                        finalRemindWay);
                                ConfigMng.getInstance().commitSync();

                                //还未打开弹窗
                                remindInfo.setIsShowRemindView(0);
                                ClockCore.getInstance().getClockModule().addRemindInfo(remindInfo);
                                List<RemindInfo> remindInfoList = ClockCore.getInstance().getClockModule().getNoDisplayRemindInfo(System.currentTimeMillis());
                                if (remindInfoList != null && remindInfoList.size() > 0) {
                                    AppInitializer.notificationEnabled = true;
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                }).start();

                // Lockscreen analytics are sent only for first rings.
                if (remindLaterId <= 0) {
                    //全屏
                    IggAgent.getInstance().onEvent(new TagClick("ring_lockscreen"));
                    AppInitializer.logEvent("ring_lockscreen", "");
                }
            }
        }
    }

    /**
     * Used only for the brief acquire-and-release that lights the screen in onHandleIntent.
     */
    private PowerManager mPowerManager;
    private PowerManager.WakeLock wakeLock;


    /**
     * IntentService stops itself once its queue is empty, so this runs after the last pending
     * intent; only the work posted to the UI thread and the watcher threads can still be running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("MyIntentService", "####################### RemindIntentService onDestroy: ");
    }
}

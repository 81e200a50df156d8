/*
 * Handles the actions fired from the alarm's notification buttons and reminder notifications.
 * onReceive first sends launch analytics. It then copies the broadcast's extras into instance
 * fields. When a preview JSON is present, it rebuilds a ClockInfo with its nested model, repeat,
 * task, ring and delay objects, and the branch for each action reads those fields. Dismissing
 * opens the unlock page the clock's task type calls for, or stops the alarm. Snoozing schedules a
 * later reminder through RemindAlarmHelper, and the cancel actions stop the ring, clear the
 * upcoming-reminder state or reopen the main screen. Several branches write keys to ConfigMng and
 * call commitSync right after.
 */
package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;


import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;
import com.syvitia.android.clock.ui.clock.RemindDialogClockActivity;
import com.syvitia.android.clock.ui.clock.TaskMathUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskPasswordUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskPhotoUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskQrCodeUnLockActivity;
import com.syvitia.android.clock.ui.clock.TaskShakeUnLockActivity;
import com.syvitia.android.clock.ui.main.MainActivityLauncher;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.InteractLaunchEvent;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.agent.RemindClockEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Extras of the most recent broadcast. onReceive overwrites every one of them on each call
     * before any branch reads them. Missing numbers become -1, missing strings become null, and
     * taskMute becomes true.
     */
    private long clientId;
    private int remindId;
    private String remindMemo;
    private long remindTime;
    private String preview;
    private boolean taskMute;
    private int remindLaterId;
    private String remindCanalValue;

    /**
     * Rebuilt from preview only when preview is non-empty. Otherwise it keeps whatever an earlier
     * broadcast to this same instance left, or null.
     */
    private ClockInfo clockInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NotificationReceiver", intent.getAction());
        if (intent.getAction() != null) {
            Logger.debug("NotificationReceiver", "####################### NotificationReceiver: " + intent.getAction());
            //交互启动次数
            try {
                // Every analytics call sits in one try block whose exception is swallowed, so a
                // failure there never stops the alarm action below.
                IggAgent.getInstance().onEvent(new InteractLaunchEvent());
                IggAgent.getInstance().onEvent(new LaunchEvent());
                AnalyticsTracker.trackSecondDayRetention();
                AnalyticsTracker.trackLaunch();
            } catch (Exception e) {
            }
            clientId = intent.getLongExtra("key_cliend_id", -1);
            remindId = intent.getIntExtra("key_remind_id", -1);
            remindTime = intent.getLongExtra("key_cliend_remind_time", -1);
            remindMemo = intent.getStringExtra("key_cliend_remind_memo");
            preview = intent.getStringExtra("key_preview");
            // Defaults to true when the extra is absent, so a dismiss then stops the whole player
            // rather than only vibration.
            taskMute = intent.getBooleanExtra("key_cliend_task_ismute", true);
            remindLaterId = intent.getIntExtra("key_cliend_remind_later_id", -1);
            remindCanalValue = intent.getStringExtra("key_cliend_remind_canal_value");

            if (!TextUtils.isEmpty(preview)) {
                // Each nested JSON string is parsed into its own object on the same ClockInfo. The
                // dismiss branch uses clockTaskContentObj, while the snooze branch parses the
                // delay string again itself.
                clockInfo = JsonUtil.toObject(preview, ClockInfo.class);
                clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(), ClockModelContent.class);
                clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(), ClockRepeatContent.class);
                clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(), ClockTaskContent.class);
                clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);
                clockInfo.delayContent = JsonUtil.toObject(clockInfo.getDelay(), DelayContent.class);
            }

            if (intent.getAction().equals("gotit_notification")) {
                boolean showTaskPage = true; //没有打开任务解锁页时为 true
                // When taskMute is false only vibration is stopped here. The sound is stopped
                // further down only if no unlock page ends up being opened.
                if (taskMute) {
                    AlarmSoundPlayer.getInstance(context).stop();
                } else {
                    AlarmSoundPlayer.getInstance(context).stopVibration();
                }
                // A clientId of 0 or below, including the -1 default, takes this path. Every
                // unlock page is started with true as its last argument, and nothing is written to
                // the database or ConfigMng. Task type 1 stops the alarm without opening any page.
                if (clientId <= 0) {
                    if (clockInfo.getTask_type() == 1) {
                        AlarmSoundPlayer.getInstance(context).stop();
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 2) {
                        // The photo task opens only if the task content exists and a file is
                        // present at its url. Otherwise showTaskPage stays true and the alarm is
                        // stopped below.
                        if (clockInfo.clockTaskContentObj != null && new File(clockInfo.clockTaskContentObj.url).exists()) {
                            TaskPhotoUnLockActivity.start(context, preview, true);
                            showTaskPage = false;
                        }
                    } else if (clockInfo.getTask_type() == 3) {
                        TaskShakeUnLockActivity.start(context, preview, true);
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 4) {
                        TaskMathUnLockActivity.startFromContext(context, preview, true);
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 5) {
                        TaskPasswordUnLockActivity.start(context, preview, true);
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 6 || clockInfo.getTask_type() == 7) {
                        // Task type 6 maps to code type 1 and type 7 to code type 2, which selects
                        // the codes getQrCodeInfos returns.
                        int code_type = 2;    //1 二维码 2：条码
                        if (clockInfo.getTask_type() == 6) {
                            code_type = 1;
                        }
                        if (clockInfo.clockTaskContentObj != null) {
                            // With switch_value above 0, the page opens only if the clock module
                            // returns at least one code of that type. Otherwise it needs the task
                            // content's own list to be non-empty. In both cases the page receives
                            // the task content re-serialised as JSON beside the raw preview.
                            if (clockInfo.clockTaskContentObj.getSwitch_value() > 0) {// 1有效  //  0:无效
                                List<QrCodeInfo> qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(code_type);
                                if (qrCodeInfos != null && qrCodeInfos.size() > 0) {
                                    TaskQrCodeUnLockActivity.launch(context, new Gson().toJson(clockInfo.clockTaskContentObj), preview, true);
                                    showTaskPage = false;
                                }
                            } else {
                                if (clockInfo.clockTaskContentObj.getList() != null && clockInfo.clockTaskContentObj.getList().size() > 0) {
                                    TaskQrCodeUnLockActivity.launch(context, new Gson().toJson(clockInfo.clockTaskContentObj), preview, true);
                                    showTaskPage = false;
                                }
                            }
                        }
                    } else {
                        // Unknown task types open nothing, so the alarm is stopped below.
                        showTaskPage = true;
                    }
                    if (showTaskPage) {
                        AlarmSoundPlayer.getInstance(context).stop();
                    }
                    NotificationHelper.collapseStatusBar(context);
                } else {
                    //处理一次定时器
                    if (clockInfo.getType() == 1) {
                        // With a positive clientId, a clock of type 1 is set to status 1 with
                        // is_upload 0 and saved. Then an OPER_DELUI event carrying its clientId is
                        // posted on the default EventBus, all before any unlock page is chosen.
                        clockInfo.setStatus(1);//处理关闭提醒
                        clockInfo.setIs_upload(0);
                        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);

                        ClockContentEvent delClockEvent = new ClockContentEvent();
                        delClockEvent.operType = ClockContentEvent.OPER_DELUI;
                        delClockEvent.clientId = clientId;
                        EventBus.getDefault().post(delClockEvent);//删除锁屏界面
                    }
                    // The same key_noti_remind_later flag for this clientId is also set by the
                    // snooze branch. It is committed before any page opens.
                    ConfigMng.getInstance().saveBooleanKey("key_noti_remind_later" + clientId, true);//标记为已出现提醒的闹钟
                    ConfigMng.getInstance().commitSync();
                    // Unlike the branch above, task type 1 has no case here, so it reaches the
                    // toast-and-stop step. For example, a clock with clientId 42 and task type 1
                    // shows index_txt_tips7 and stops the alarm, and so does any unlisted task
                    // type.
                    if (clockInfo.getTask_type() == 2) {//拍照解闹
                        if (clockInfo.clockTaskContentObj != null && new File(clockInfo.clockTaskContentObj.url).exists()) {
                            TaskPhotoUnLockActivity.start(context, preview, false);
                            showTaskPage = false;
                        }
                    } else if (clockInfo.getTask_type() == 3) {
                        TaskShakeUnLockActivity.start(context, preview, false);
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 4) {
                        TaskMathUnLockActivity.startFromContext(context, preview, false);
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 5) {//密码解锁
                        TaskPasswordUnLockActivity.start(context, preview, false);
                        showTaskPage = false;
                    } else if (clockInfo.getTask_type() == 6 || clockInfo.getTask_type() == 7) {
                        int code_type = 2;    //1 二维码 2：条码
                        if (clockInfo.getTask_type() == 6) {
                            code_type = 1;
                        }
                        if (clockInfo.clockTaskContentObj != null) {
                            if (clockInfo.clockTaskContentObj.getSwitch_value() > 0) {// 1有效  //  0:无效
                                List<QrCodeInfo> qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(code_type);
                                if (qrCodeInfos != null && qrCodeInfos.size() > 0) {
                                    TaskQrCodeUnLockActivity.launch(context, new Gson().toJson(clockInfo.clockTaskContentObj), preview, false);
                                    showTaskPage = false;
                                }
                            } else {
                                if (clockInfo.clockTaskContentObj.getList() != null && clockInfo.clockTaskContentObj.getList().size() > 0) {
                                    TaskQrCodeUnLockActivity.launch(context, new Gson().toJson(clockInfo.clockTaskContentObj), preview, false);
                                    showTaskPage = false;
                                }
                            }
                        }
                    }
                    if (showTaskPage) {
                        ToastUtil.show(context.getResources().getString(R.string.index_txt_tips7));
                        AlarmSoundPlayer.getInstance(context).stop();
                    }
                    NotificationHelper.collapseStatusBar(context);
                }

                // Dismiss analytics are sent on both paths, whether or not an unlock page was
                // opened.
                IggAgent.getInstance().onEvent(new TagClick("ring_dismiss"));
                AppInitializer.logEvent("ring_dismiss", "");

            } else if (intent.getAction().equals("later_notification")) {
                //标记为处理完该次重复提醒 ，再提醒功能启动
                ConfigMng.getInstance().saveBooleanKey("key_noti_remind_later" + clientId, true);//标记为已出现提醒的闹钟
                ConfigMng.getInstance().commitSync();
                // scheduleLaterRemind receives the parsed clockInfo together with the raw extras.
                // The delay shown in the toast is worked out separately from the clock's delay
                // JSON.
                RemindAlarmHelper.scheduleLaterRemind(context, clockInfo, remindId, remindMemo, remindTime, remindLaterId);

                // delayMinute is getTime() divided by 60 in integer division, so a time of 300
                // shows 5 and 90 shows 1. An empty delay string or a null parse leaves the default
                // of 10.
                int delayMinute = 10; //默认10分钟延迟
                if (!TextUtils.isEmpty(clockInfo.getDelay())) {
                    DelayContent content = (DelayContent) GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>() {
                    }.getType());
                    if (content != null) {
                        delayMinute = content.getTime() / 60;
                    }
                }
                ToastUtil.show(context.getResources().getString(R.string.alarm_txt_after, String.valueOf(delayMinute)));

                RemindAlarmHelper.noop();
                RemindAlarmHelper.refreshUpcomingNotification();
                AlarmSoundPlayer.getInstance(context);
                // Volume is restored before the player is stopped, the same order the
                // cancel_notification branch uses.
                AlarmSoundPlayer.restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(context).stop();
                NotificationHelper.collapseStatusBar(context);

                IggAgent.getInstance().onEvent(new TagClick("ring_postpone"));
                AppInitializer.logEvent("ring_postpone", "");

            } else if (intent.getAction().equals("cancel_notification")) {
                AlarmSoundPlayer.getInstance(context);
                AlarmSoundPlayer.restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(context).stop();
                NotificationHelper.collapseStatusBar(context);
            } else if (intent.getAction().equals("cancel_upcoming_notification")) {
                // The cancelled notification's state is cleared and committed before
                // refreshUpcomingNotification runs. key_upcoming_notifi_value is emptied, and
                // remindCanalValue is stored under a key built from that same value.
                NotificationHelper.cancelUpcomingNotification(context);
                NotificationHelper.collapseStatusBar(context);
                ConfigMng.getInstance().saveStringKey("key_upcoming_notifi_value", "");
                ConfigMng.getInstance().saveStringKey("key_upcoming_notifi_" + remindCanalValue, remindCanalValue);
                ConfigMng.getInstance().commitSync();
                RemindAlarmHelper.refreshUpcomingNotification();

                String nowDay = DateFormatUtil.formatDay(System.currentTimeMillis() / 1000);
                // The day key comes from the current time in seconds. The count is lowered only
                // while it is above 0, so it never goes negative, and the event reports the new
                // value; for example, 3 is saved as 2 and RemindClockEvent(2) is sent.
                int dayNotiCount = ConfigMng.getInstance().loadIntKey("key_clock_remind_count_" + nowDay, 0);
                if (dayNotiCount > 0) {
                    ConfigMng.getInstance().saveIntKey("key_clock_remind_count_" + nowDay, dayNotiCount - 1);
                    ConfigMng.getInstance().commitSync();
                    IggAgent.getInstance().onEvent(new RemindClockEvent(dayNotiCount - 1));
                }

                IggAgent.getInstance().onEvent(new TagClick("notification_dismiss"));
            } else if (intent.getAction().equals("cancel_miss_clock_notification")) {
                //提醒界面不在栈中时打开主界面
                int remind_type = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
                // remind_type defaults to 1. Type 1 checks for RemindClockActivity and type 2 for
                // RemindDialogClockActivity, and the main screen opens only when that activity is
                // not on the stack. Any other value does nothing.
                if (remind_type == 1) {
                    ActivityStackUtil.getInstance();
                    if (!ActivityStackUtil.isActivityExist(RemindClockActivity.class)) {
                        MainActivityLauncher.start(context);
                        return;
                    }
                }
                if (remind_type == 2) {
                    ActivityStackUtil.getInstance();
                    if (!ActivityStackUtil.isActivityExist(RemindDialogClockActivity.class)) {
                        MainActivityLauncher.start(context);
                    }
                }
            } else if (intent.getAction().equals("cancel_remind_clock_notification")) {
                //提醒界面不在栈中时打开主界面
                int remind_type = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
                // Same handling as cancel_miss_clock_notification: the main screen opens only when
                // the remind screen matching remind_type is not on the stack.
                if (remind_type == 1) {
                    ActivityStackUtil.getInstance();
                    if (!ActivityStackUtil.isActivityExist(RemindClockActivity.class)) {
                        MainActivityLauncher.start(context);
                        return;
                    }
                }
                if (remind_type == 2) {
                    ActivityStackUtil.getInstance();
                    if (!ActivityStackUtil.isActivityExist(RemindDialogClockActivity.class)) {
                        MainActivityLauncher.start(context);
                    }
                }
            }
        }
    }

    public static void register(Context context) {
        RemindReceiver receiver = new RemindReceiver();
        IntentFilter filter = new IntentFilter();
        context.registerReceiver(receiver, filter);
    }
}

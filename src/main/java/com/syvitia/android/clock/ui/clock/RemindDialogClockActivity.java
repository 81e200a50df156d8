/*
 * Shows the full-screen ringing dialog for a clock reminder. It runs either as a preview built
 * from JSON passed in the intent (client id ≤ 0) or as a live reminder loaded from the database by
 * client id. handleIntent reads the intent extras into fields that onClick, the auto-snooze timer,
 * onStop and handleUnlockResult all rely on later. Dismissing may first open an unlock-task
 * activity, whose result comes back through onActivityResult. While reopenOnStop is true, leaving
 * the screen relaunches it with the same extras, and a CloseReminEvent on the event bus either
 * forces a preview closed or only stops that relaunch.
 */
package com.syvitia.android.clock.ui.clock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.android.clock.ui.main.MainActivityLauncher;
import com.syvitia.android.clock.ui.main.model.CloseReminEvent;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.PermissionHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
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
import com.syvitia.libs.agent.IggAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for both buttons. In every method, the test clientId <= 0
 * is the one switch between preview behaviour and live-reminder behaviour.
 */
public class RemindDialogClockActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "RemindDialogClockActivity";

    private TextView btnLater;
    private TextView btnClose;
    private TextView tvTime1;
    private TextView tvTime1Memo;

    /**
     * Filled by handleIntent, then given its parsed *Obj fields by parseContents before any
     * binding reads them. In live mode it is changed and written back to the database on dismiss
     * or on a passed unlock.
     */
    private ClockInfo clockInfo;
    /**
     * Reads -1 when the extra is absent, so an intent without a client id also takes the preview
     * path.
     */
    private long clientId;
    private int remindId;
    private long remindTime;
    private String remindMemo;
    /**
     * In live mode this is overwritten with the serialized clockInfo, so unlock activities and the
     * onStop relaunch receive a record in the same shape as a preview.
     */
    private String previewJson;
    /**
     * Matched against the entries of the clock's later_remind_id list, both to count snoozes and
     * to drop the entry after a passed unlock.
     */
    private int laterRemindId;
    private int taskId;
    private boolean screenLocked;

    /**
     * Re-armed in onStart and cleared by either button, or by a close event in live mode, so that
     * onStop only relaunches the dialog when the user left it without acting.
     */
    private boolean reopenOnStop = true;

    /**
     * Created only in live mode, when the configured ring time is positive and the snooze button
     * is still visible. Both buttons and onDestroy cancel it.
     */
    private Timer timer;    // 几分钟自响

    private boolean closeRequested; // 收到 CloseReminEvent 要求关闭
    /**
     * Set only inside the timer callback on the UI thread. It makes btn_close skip the unlock task
     * and the dismiss events, and end through close() with a snooze toast.
     */
    private boolean autoDismissed;  // 是否到时间自动关闭

    /**
     * No client id extra is added, so handleIntent reads -1 and takes the preview branch.
     * previewJson must therefore be JSON of a ClockInfo, because that branch reads the parsed
     * object straight away.
     */
    public static void launchPreview(Context context, String previewJson) {
        Intent intent = new Intent();
        intent.putExtra("key_preview", previewJson);
        intent.setClass(context, com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        // These window flags let the dialog turn the screen on, appear over the lock screen and
        // keep the screen lit while it rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remind_dialog_clock);
        // initView and setListeners must run before handleIntent, because handleIntent sets button
        // labels and text on these views.
        initView();
        setListeners();
        handleIntent(getIntent());
        // Registration happens once, after the fields are filled, and is matched by the unregister
        // in onDestroy. onNewIntent deliberately does not register again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the view binding and intent handling from onCreate for a new intent delivered to
        // the running instance.
        initView();
        setListeners();
        handleIntent(intent);
    }

    private void initView() {
        btnLater = findViewById(R.id.btn_later);
        btnClose = findViewById(R.id.btn_close);
        tvTime1 = findViewById(R.id.tv_time1);
        tvTime1Memo = findViewById(R.id.tv_time1_memo);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void handleIntent(Intent intent) {
        taskId = getTaskId();
        // Every numeric extra defaults to -1 and every string extra to null when it is missing.
        clientId = intent.getLongExtra("key_cliend_id", -1);
        remindId = intent.getIntExtra("key_remind_id", -1);
        remindTime = intent.getLongExtra("key_cliend_remind_time", -1);
        remindMemo = intent.getStringExtra("key_cliend_remind_memo");
        previewJson = intent.getStringExtra("key_preview");
        laterRemindId = intent.getIntExtra("key_cliend_remind_later_id", -1);
        screenLocked = ClockHelper.is24HourFormat(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this);
        // Preview path: there is no database record, so the whole clock comes from previewJson,
        // and the ringtone starts here, whereas the live path starts none.
        if (clientId <= 0) {
            // 预览
            ConfigMng.getInstance().saveBooleanKey("key_clock_prview", true);
            ConfigMng.getInstance().commitSync();
            btnLater.setText(getResources().getString(R.string.alarm_btn_cancelpreview));
            clockInfo = JsonUtil.toObject(previewJson, ClockInfo.class);
            parseContents(clockInfo);
            bindTimeText(clockInfo);
            // 刚进来将铃声音量还原到用户自定义值
            AlarmSoundPlayer.getInstance(this).initVolume(this, clockInfo.getVolume());
            AlarmSoundPlayer.getInstance(this).applyTargetVolume(clockInfo.getCover_volume());
            // Type 3 clocks use playRingtoneSimple and all other types use playRingtone, both with
            // the preview flag set to true.
            if (clockInfo.getType() == 3) {
                RemindAlarmHelper.playRingtoneSimple(this, clockInfo, true);
            } else {
                RemindAlarmHelper.playRingtone(this, clockInfo, true);
            }
        } else {
            // Live path: loads the stored record for clientId, with 0L as the second argument.
            // Title and time text then come from bindRemindState instead of bindTimeText.
            clockInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0L);
            parseContents(clockInfo);
            previewJson = new Gson().toJson(clockInfo);
            bindRemindState(clockInfo);
            // Types 1 and 2 label the left button with the snooze text, and every other type uses
            // the "later" text. In both cases the button leads to scheduleLaterRemind.
            if (clockInfo.getType() == 1
                    || clockInfo.getType() == 2) {
                btnLater.setText(getResources().getString(R.string.alarm_txt_snooze));
            } else {
                btnLater.setText(getResources().getString(R.string.alarm_btn_later));
            }
        }
        // After the extras are read, any config values stored under the same key names are cleared
        // and committed synchronously, in both preview and live mode.
        ConfigMng.getInstance().removeKey("key_cliend_id");
        ConfigMng.getInstance().removeKey("key_remind_id");
        ConfigMng.getInstance().removeKey("key_cliend_remind_time");
        ConfigMng.getInstance().removeKey("key_cliend_remind_memo");
        ConfigMng.getInstance().removeKey("key_cliend_remind_later_id");
        ConfigMng.getInstance().removeKey("key_cliend_remind_type");
        ConfigMng.getInstance().commitSync();
    }

    private void setListeners() {
        btnLater.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /**
     * Turns each JSON column of the record into its object field. This must happen before
     * bindTimeText, bindRemindState or onClick read clockModelContentObj, clockRepeatContentObj or
     * clockTaskContentObj. The delay column is parsed here too, yet the later callers parse
     * getDelay() again on their own.
     */
    private static void parseContents(ClockInfo clockInfo) {
        clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(), ClockModelContent.class);
        clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(), ClockRepeatContent.class);
        clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(), ClockTaskContent.class);
        clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);
        clockInfo.delayContent = JsonUtil.toObject(clockInfo.getDelay(), DelayContent.class);
    }

    /**
     * Used only for previews. The title is the quick label for type 1, otherwise the note or the
     * general label. A non-empty note on the first model entry overrides it when model_type is not
     * 1, so the model list must have at least one entry at that point.
     */
    private void bindTimeText(ClockInfo clockInfo) {
        if (clockInfo.getType() == 1) {
            tvTime1.setText(getResources().getString(R.string.alarm_txt_quick));
        } else {
            tvTime1.setText(TextUtils.isEmpty(clockInfo.getNote()) ?
                    getResources().getString(R.string.alarm_txt_general)
                    : clockInfo.getNote());

        }
        if (clockInfo.getModel_type() != 1 && !TextUtils.isEmpty(clockInfo.clockModelContentObj.getList().get(0).note)) {
            tvTime1.setText(clockInfo.clockModelContentObj.getList().get(0).note);
        }
        try {
            ClockModelContentInfo advanceClockModelContentInfo = clockInfo.clockModelContentObj.getList().get(0);
            ClockRepeatContent repeatContent = clockInfo.clockRepeatContentObj;
            List<String> clockItemTextList;
            // The returned list is read by position: element 2 is compared with the today/tomorrow
            // labels and element 0 is always shown. Any exception while building the memo leaves
            // tvTime1Memo unchanged.
            clockItemTextList = ClockHelper.buildClockItemTexts(this,
                    clockInfo.getModel_type(),
                    clockInfo.getRepeat_type(),
                    advanceClockModelContentInfo,
                    repeatContent,
                    true);
            String dateString;
            // Example: element 2 is the tomorrow label and element 0 is "07:30", so the memo gets
            // "07:30". If element 2 is some other day text such as "Mon", the memo gets
            // "Mon,07:30". Both are formatted through alarm_txt_times1.
            if (clockItemTextList.get(2).equals(getResources().getString(R.string.index_txt_today))
                    || clockItemTextList.get(2).equals(getResources().getString(R.string.index_txt_tomorrow))) {
                dateString = clockItemTextList.get(0);
            } else {
                dateString = clockItemTextList.get(2) + "," + clockItemTextList.get(0);
            }
            tvTime1Memo.setText(getResources().getString(R.string.alarm_txt_times1, dateString));
        } catch (Exception e) {
        }
    }

    /**
     * Binds live-mode text and decides whether snoozing is still allowed. It also arms the
     * auto-snooze timer, and it runs again after a failed unlock.
     */
    private void bindRemindState(final ClockInfo clockInfo) {
        // 时间
        if (clockInfo.getType() == 2
                || clockInfo.getType() == 3) {
            // When remindTime is not positive (the extra was missing), neither text view is
            // changed for types 2 and 3.
            if (remindTime > 0) {
                if (!TextUtils.isEmpty(remindMemo)) {
                    tvTime1Memo.setText(remindMemo);
                } else {
                    tvTime1Memo.setText(getResources().getString(R.string.alarm_txt_general));
                }
                String time = "";
                if (null != clockInfo) {
                    try {
                        if (!TextUtils.isEmpty(clockInfo.getRemind_id())) {
                            // remind_id holds a JSON list of integers. The index of remindId in it
                            // picks the matching model entry, and index 0 is used when there is no
                            // match. Example: "[11,12,13]" with remindId 12 gives m = 1, and a
                            // second entry of 7:05 produces "07:05".
                            List<Integer> list = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(),
                                    new TypeToken<List<Integer>>() {
                                    }.getType());
                            int m = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (TypeUtil.parseInt(remindId) == list.get(i)) {
                                    m = i;
                                    break;
                                }
                            }
                            ClockModelContentInfo clockModelContentInfo = clockInfo.clockModelContentObj.getList().get(m);
                            StringBuilder sBuilder = new StringBuilder();
                            time = sBuilder.append(ClockHelper.padTwoDigits(clockModelContentInfo.getShow_hour()))
                                    .append(":").append(ClockHelper.padTwoDigits(clockModelContentInfo.getShow_minute())).toString();
                        }
                    } catch (Exception e) {
                    }
                }

                // If parsing threw, or remind_id was empty, time is still "", and the label is
                // formatted with an empty time.
                tvTime1.setText(getResources().getString(R.string.alarm_txt_times1, time));
            }
        } else { // 快速
            tvTime1.setText(getResources().getString(R.string.alarm_txt_quick));
        }
        // 检查次数限制，决定稍后提醒是否显示
        int laterMaxCount = 3;
        // The snooze cap defaults to 3. It is replaced by the delay record's count when the delay
        // JSON is present and parses to a non-null object.
        if (!TextUtils.isEmpty(clockInfo.getDelay())) {
            DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>() {
            }.getType());
            if (delayContent != null) {
                laterMaxCount = delayContent.getCount();
            }
        }
        boolean isHide = false;
        // Only the first entry whose id equals laterRemindId is checked. Example: with a cap of 3
        // and that entry's count at 3, the snooze button is hidden. With no matching entry, it
        // stays visible.
        if (!TextUtils.isEmpty(clockInfo.getLater_remind_id())) {
            List<LaterRemindInfo> list = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(),
                    new TypeToken<List<LaterRemindInfo>>() {
                    }.getType());
            if (null != list) {
                for (LaterRemindInfo info : list) {
                    if (info.getLaterRemindId() == laterRemindId) {
                        if (info.getLaterRemindCount() >= laterMaxCount) {
                            isHide = true;
                        }
                        break;
                    }
                }
            }
        }
        if (isHide) {
            btnLater.setVisibility(View.GONE);
        }
        // 自响几分钟，然后稍后提醒
        long ringTime = ConfigMng.getInstance().loadIntKey("key_ring_time", 0);
        // The ring time is read as minutes. Example: 5 gives 5 * 1000 * 60 = 300000 ms before the
        // callback runs. The timer is not armed when snoozing is no longer allowed.
        // A timer armed for an earlier intent is cancelled, so only one automatic snooze runs.
        if (timer != null) {
            timer.cancel();
        }
        if (ringTime > 0 && !isHide) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the work is posted to the
                    // UI thread, where it may touch views and perform a click.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Must be set before performClick, so that btn_close sees an automatic
                            // close: it then skips the dismiss events and the unlock task and
                            // calls close(), which shows the snooze toast.
                            autoDismissed = true;
                            // 加入稍后响提醒
                            RemindAlarmHelper.scheduleLaterRemind(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this,
                                    clockInfo,
                                    remindId,
                                    remindMemo,
                                    remindTime,
                                    laterRemindId);
                            RemindAlarmHelper.noop();
                            RemindAlarmHelper.refreshUpcomingNotification();
                            // Reuses the btn_close handler in onClick to end the dialog after the
                            // automatic snooze has been scheduled.
                            btnClose.performClick();
                        }
                    });
                }
            }, ringTime * 1000 * 60);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // Cleared first so that finishing, or switching to an unlock activity, does not
                // trigger the relaunch in onStop. onStart re-arms it if the dialog becomes visible
                // again.
                reopenOnStop = false;
                // When isTaskMuted is true, playback is stopped and a silent loop is played.
                // Otherwise only stopVibration is called, leaving the ringtone to the later stop
                // calls on each finishing path.
                if (ClockHelper.isTaskMuted()) {
                    AlarmSoundPlayer.getInstance(this).stop();
                    AlarmSoundPlayer.getInstance(this).playSilentLoop();
                } else {
                    AlarmSoundPlayer.getInstance(this).stopVibration();
                }

                if (clientId <= 0) {
                    // 预览：收到关闭事件时直接结束
                    if (closeRequested) {
                        if (this.timer != null) {
                            this.timer.cancel();
                            this.timer = null;
                        }
                        ConfigMng.getInstance().removeKey("key_clock_prview");
                        ConfigMng.getInstance().commitSync();
                        AlarmSoundPlayer.getInstance(this).stop();
                        AlarmSoundPlayer.getInstance(this);
                        finish();
                        return;
                    }

                    // isFinish stays true unless an unlock activity is launched. In that case the
                    // preview stays open and is finished later by handleUnlockResult.
                    boolean isFinish = true;
                    if (clockInfo.getTask_type() == 1) {
                        // 无解锁任务，直接关闭
                    } else if (clockInfo.getTask_type() == 2) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        // The photo task needs storage and camera permission plus an existing file
                        // at the task's url. If any of these is missing, the preview closes
                        // immediately.
                        if (PermissionHelper.getInstance().hasPermissions(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, permissions)) {
                            if (clockInfo.clockTaskContentObj != null && new File(clockInfo.clockTaskContentObj.url).exists()) {
                                isFinish = false;
                                TaskPhotoUnLockActivity.startForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, true);
                            }
                        }
                    } else if (clockInfo.getTask_type() == 3) {
                        isFinish = false;
                        TaskShakeUnLockActivity.startForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, true);
                    } else if (clockInfo.getTask_type() == 4) {
                        isFinish = false;
                        TaskMathUnLockActivity.startFromActivity(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, true);
                    } else if (clockInfo.getTask_type() == 5) {
                        isFinish = false;
                        TaskPasswordUnLockActivity.start(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, true);
                    } else if (clockInfo.getTask_type() == 6 || clockInfo.getTask_type() == 7) {
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        if (PermissionHelper.getInstance().hasPermissions(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, permissions)) {
                            // Task types 6 and 7 map to QR info type 1 and 2. When switch_value is
                            // positive, stored QR infos of that type must exist. Otherwise the
                            // task's own list must be non-empty. Without camera permission the
                            // preview simply closes.
                            int type = 0;
                            if(clockInfo.getTask_type() == 6){
                                type = 1;
                            }else if(clockInfo.getTask_type() == 7){
                                type = 2;
                            }
                            if (clockInfo.clockTaskContentObj != null) {
                                if (clockInfo.clockTaskContentObj.getSwitch_value() > 0) {
                                    List<QrCodeInfo> qrCodeInfoList = ClockCore.getInstance().getClockModule().getQrCodeInfos(type);
                                    if (qrCodeInfoList != null && qrCodeInfoList.size() > 0) {
                                        isFinish = false;
                                        TaskQrCodeUnLockActivity.launchForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, new Gson().toJson(clockInfo.clockTaskContentObj), previewJson, true);
                                    }
                                } else {
                                    if (clockInfo.clockTaskContentObj.getList() != null && clockInfo.clockTaskContentObj.getList().size() > 0) {
                                        isFinish = false;
                                        TaskQrCodeUnLockActivity.launchForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, new Gson().toJson(clockInfo.clockTaskContentObj), previewJson, true);
                                    }
                                }
                            }
                        }
                    } else {
                        // Any task type not matched above also keeps the preview open.
                        isFinish = false;
                    }
                    if (isFinish) {
                        ConfigMng.getInstance().removeKey("key_clock_prview");
                        ConfigMng.getInstance().commitSync();
                        AlarmSoundPlayer.getInstance(this).stop();
                        AlarmSoundPlayer.getInstance(this);
                        finish();
                    }

                    return;
                }

                // 收到关闭事件时直接结束
                if (closeRequested) {
                    if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                    }
                    AlarmSoundPlayer.getInstance(this);
                    finish();
                    return;
                }

                // 快速提醒被手动关闭：更新状态并通知界面删除
                if (clockInfo.getType() == 1 && !autoDismissed) {
                    // A manually closed type 1 clock is saved with status 1 and is_upload 0. An
                    // OPER_DELUI event carrying this clientId is then posted on the event bus.
                    clockInfo.setStatus(1);
                    clockInfo.setIs_upload(0);
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
                    ClockContentEvent clockContentEvent = new ClockContentEvent();
                    clockContentEvent.operType = ClockContentEvent.OPER_DELUI;
                    clockContentEvent.clientId = clientId;
                    EventBus.getDefault().post(clockContentEvent);
                }

                boolean isFinish = true;
                if (!autoDismissed) {    // 响完代表关闭，不要上报用户主动行为
                    // 主动关闭
                    IggAgent.getInstance().onEvent(new TagClick("ring_dismiss"));
                    AppInitializer.logEvent("ring_dismiss", "");
                    // The timer is cancelled so that the automatic snooze cannot fire while an
                    // unlock task is on screen.
                    if (this.timer != null) {
                        this.timer.cancel();
                    }
                    // 解锁任务
                    if (clockInfo.getTask_type() == 1) {
                        // 无解锁任务，直接关闭
                    } else if (clockInfo.getTask_type() == 2) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        // The same unlock-task selection as the preview path, but every launch
                        // passes false as its last argument. Cases that cannot start a task fall
                        // through to close() below.
                        if (PermissionHelper.getInstance().hasPermissions(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, permissions)) {
                            if (clockInfo.clockTaskContentObj != null && new File(clockInfo.clockTaskContentObj.url).exists()) {
                                isFinish = false;
                                TaskPhotoUnLockActivity.startForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, false);
                            }
                        }
                    } else if (clockInfo.getTask_type() == 3) {
                        isFinish = false;
                        TaskShakeUnLockActivity.startForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, false);
                    } else if (clockInfo.getTask_type() == 4) {
                        isFinish = false;
                        TaskMathUnLockActivity.startFromActivity(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, false);
                    } else if (clockInfo.getTask_type() == 5) {
                        isFinish = false;
                        TaskPasswordUnLockActivity.start(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, previewJson, false);
                    } else if (clockInfo.getTask_type() == 6 || clockInfo.getTask_type() == 7) {
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        if (PermissionHelper.getInstance().hasPermissions(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, permissions)) {
                            int type = 0;
                            if(clockInfo.getTask_type() == 6){
                                type = 1;
                            }else if(clockInfo.getTask_type() == 7){
                                type = 2;
                            }
                            if (clockInfo.clockTaskContentObj != null) {
                                if (clockInfo.clockTaskContentObj.getSwitch_value() > 0) {
                                    List<QrCodeInfo> qrCodeInfoList = ClockCore.getInstance().getClockModule().getQrCodeInfos(type);
                                    if (qrCodeInfoList != null && qrCodeInfoList.size() > 0) {
                                        isFinish = false;
                                        TaskQrCodeUnLockActivity.launchForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, new Gson().toJson(clockInfo.clockTaskContentObj), previewJson, false);
                                    }
                                } else {
                                    if (clockInfo.clockTaskContentObj.getList() != null && clockInfo.clockTaskContentObj.getList().size() > 0) {
                                        isFinish = false;
                                        TaskQrCodeUnLockActivity.launchForResult(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, new Gson().toJson(clockInfo.clockTaskContentObj), previewJson, false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // An automatic close goes straight to close(). isFinish is set to false so
                    // close() is not called a second time below.
                    close();
                    isFinish = false;
                }
                if (isFinish) {
                    close();
                }
                break;
            case R.id.btn_later:
                reopenOnStop = false;
                // A preview snooze schedules nothing. It restores the volume, stops all playback
                // and finishes.
                if (clientId <= 0) {
                    ConfigMng.getInstance().removeKey("key_clock_prview");
                    ConfigMng.getInstance().commitSync();
                    // finish 前将全局音量恢复到响铃前状态，不影响用户新设的值
                    AlarmSoundPlayer.getInstance(this);
                    AlarmSoundPlayer.restoreOriginalVolume();
                    AlarmSoundPlayer.getInstance(this).stop();
                    AlarmSoundPlayer.getInstance(this);
                    finish();
                    return;
                }

                // 取消自动稍后提醒的计时
                if (timer != null) {
                    timer.cancel();
                }
                // The tool notification is cancelled first. Both event loggers then record
                // ring_postpone.
                NotificationHelper.cancelToolNotification(this);
                // 上报 稍后提醒
                IggAgent.getInstance().onEvent(new TagClick("ring_postpone"));
                AppInitializer.logEvent("ring_postpone", "");


                // 加入稍后提醒
                RemindAlarmHelper.scheduleLaterRemind(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this,
                        clockInfo,
                        remindId,
                        remindMemo,
                        remindTime,
                        laterRemindId);
                // The toast shows minutes: the delay time is divided by 60 with integer division,
                // and 10 is used when no delay record exists. Example: 300 gives 5, and 90 gives
                // 1.
                int delayMin = 10;
                if (!TextUtils.isEmpty(clockInfo.getDelay())) {
                    DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>() {
                    }.getType());
                    if (delayContent != null) {
                        delayMin = delayContent.getTime() / 60;
                    }
                }
                // Called in the same order as in the timer callback, right after
                // scheduleLaterRemind.
                RemindAlarmHelper.noop();
                RemindAlarmHelper.refreshUpcomingNotification();
                ToastUtil.show(getResources().getString(R.string.alarm_txt_after, String.valueOf(delayMin)));
                // finish 前将全局音量恢复到响铃前状态，不影响用户新设的值
                AlarmSoundPlayer.getInstance(this);
                // The volume is restored before playback stops and before finish, as in the
                // preview cancel path.
                AlarmSoundPlayer.restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(this).stop();
                AlarmSoundPlayer.getInstance(this);
                finish();
                break;
        }
    }

    /**
     * Ends a live dialog when no unlock task is needed or after an automatic close. An automatic
     * close shows the snooze toast, using the same minute calculation as btn_later. A manual close
     * shows the tips7 toast and opens the main screen. Playback is then stopped and the activity
     * finishes.
     */
    private void close() {
        NotificationHelper.cancelToolNotification(this);
        // Toast提示
        if (autoDismissed)   // 响完了被当作后提醒处理
        {
            int delayMin = 10;
            if (!TextUtils.isEmpty(clockInfo.getDelay())) {
                DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>() {
                }.getType());
                if (delayContent != null) {
                    delayMin = delayContent.getTime() / 60;
                }
            }
            ToastUtil.show(getResources().getString(R.string.alarm_txt_after, String.valueOf(delayMin)));
        } else {
            ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            MainActivityLauncher.start(this);
        }
        AlarmSoundPlayer.getInstance(this).stop();
        AlarmSoundPlayer.getInstance(this);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled unlock screen changes nothing here, and the dialog stays in whatever state
        // onClick left it.
        if (resultCode == RESULT_CANCELED) return;
        // 解锁任务页面返回的结果
        switch (requestCode) {
            // All five request codes are handled the same way: key_rs_isok is read, defaulting to
            // false, and passed to handleUnlockResult.
            case 151: {
                boolean isSuc = data.getBooleanExtra("key_rs_isok", false);
                handleUnlockResult(isSuc);
            }
            break;
            case 251: {
                boolean isSuc = data.getBooleanExtra("key_rs_isok", false);
                handleUnlockResult(isSuc);
            }
            break;
            case 351: {
                boolean isSuc = data.getBooleanExtra("key_rs_isok", false);
                handleUnlockResult(isSuc);
            }
            break;
            case 451: {
                boolean isSuc = data.getBooleanExtra("key_rs_isok", false);
                handleUnlockResult(isSuc);
            }
            break;
            case 651: {
                boolean isSuc = data.getBooleanExtra("key_rs_isok", false);
                handleUnlockResult(isSuc);
            }
            break;
        }
    }

    /**
     * On failure the ringtone starts again, using the preview flag when clientId <= 0. In live
     * mode bindRemindState is also rerun, which can arm a fresh auto-snooze timer, because onClick
     * cancelled the old one.
     */
    private void handleUnlockResult(boolean isSuc) {
        if (!isSuc) {// 没通过，继续响
            RemindAlarmHelper.playRingtone(com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.this, clockInfo, clientId <= 0);
            if (clientId > 0) {
                bindRemindState(clockInfo);
            }
        } else { // 通过 铃声取消
            ConfigMng.getInstance().removeKey("key_clock_prview");
            ConfigMng.getInstance().commitSync();
            // Example: with entries for ids 5 and 8 and laterRemindId 5, the stored list becomes
            // only the id 8 entry. If only id 5 existed, an empty string is stored. The record is
            // saved even when no entry matched.
            if (!TextUtils.isEmpty(clockInfo.getLater_remind_id())) {
                List<LaterRemindInfo> list = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(),
                        new TypeToken<List<LaterRemindInfo>>() {
                        }.getType());
                if (null != list) {
                    for (LaterRemindInfo info : list) {
                        if (info.getLaterRemindId() == laterRemindId) {
                            list.remove(info);
                            break;
                        }
                    }
                }
                if (list.size() > 0) {
                    clockInfo.setLater_remind_id(new Gson().toJson(list));
                } else {
                    clockInfo.setLater_remind_id("");
                }
                ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
            }
            // On success the notification is cancelled, the volume is restored, all playback
            // stops, a toast is shown and the activity finishes. Only a live reminder then opens
            // the main screen.
            NotificationHelper.cancelToolNotification(this);
            // finish 前将全局音量恢复到响铃前状态，不影响用户新设的值
            AlarmSoundPlayer.getInstance(this);
            AlarmSoundPlayer.restoreOriginalVolume();
            AlarmSoundPlayer.getInstance(this).stop();
            AlarmSoundPlayer.getInstance(this);
            ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            finish();
            if (clientId > 0) {
                MainActivityLauncher.start(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 响铃过程中离开界面时重新拉起
        if (reopenOnStop) {
            Intent ringIntent = new Intent(getApplicationContext(), com.syvitia.android.clock.ui.clock.RemindDialogClockActivity.class);
            ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ringIntent.putExtra("key_cliend_id", clientId);
            ringIntent.putExtra("key_remind_id", remindId);
            ringIntent.putExtra("key_cliend_remind_time", remindTime);
            ringIntent.putExtra("key_cliend_remind_memo", remindMemo);
            ringIntent.putExtra("key_preview", previewJson);
            ringIntent.putExtra("key_cliend_remind_later_id", laterRemindId);
            // setFlags replaces the flags set above, so the relaunch clears the task and starts in
            // a new one. FLAG_UPDATE_CURRENT makes the PendingIntent carry these current extras.
            ringIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, ringIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {

            }
        }
    }

    /**
     * In a preview the event ends the dialog through the btn_close handler. In live mode it only
     * stops the relaunch in onStop, and the dialog stays on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent closeReminEvent) {
        if (clientId <= 0) {
            closeRequested = true;
            btnClose.performClick();
        } else {
            reopenOnStop = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-armed every time the dialog becomes visible, including on return from an unlock
        // activity. Leaving the screen again later will therefore relaunch it.
        reopenOnStop = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps the auto-snooze callback from running after the activity
        // is destroyed.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot dismiss the ringing dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // Volume keys are consumed only when cover_volume is 1. Otherwise they go to the
            // default handling.
            return clockInfo.getCover_volume() == 1;
        }
        return super.onKeyDown(keyCode, event);
    }

}

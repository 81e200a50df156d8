/*
 * Shows the full-screen ringing screen for a stored alarm, or for a preview alarm passed in as
 * JSON, and plays its sound until the user dismisses it, snoozes it, or passes its unlock task.
 * handleIntent loads the ClockInfo either from the database (clientId > 0) or from the preview
 * JSON, then parses its JSON sub-fields and sets up the text and sound. Clicks, unlock results
 * from the Task*UnLockActivity screens, a CloseReminEvent on the EventBus and an optional
 * auto-snooze timer all end up in onClick, handleUnlockResult or close. Each of these clears
 * relaunchOnStop before finishing, because onStop otherwise restarts the screen.
 */
package com.syvitia.android.clock.ui.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.syvitia.app.framework.util.DateFormatUtil;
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
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every flow that leaves the screen must set relaunchOnStop to false first, or onStop brings the
 * activity straight back.
 */
public class RemindClockActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "ShareClockActivity";

    private TextView tvSysTime;
    private TextView tvSysTimeAlt;
    private TextView tvSysDate;
    private ImageView ivbg;
    private TextView btnLater;
    private TextView btnClose;
    private TextView tvRemindTime;
    private TextView tvRemindMemo;

    private View flLater;

    /**
     * Auto-snooze timer created by updateRemindInfo. It is cancelled by either button, by a
     * closeRequested finish and in onDestroy.
     */
    private Timer ringTimer;
    /**
     * Loaded in handleIntent. parseContents has run on it, so its *Obj fields are filled before
     * any click handler reads them.
     */
    private ClockInfo clockInfo;

    /**
     * Read from the key_cliend_id extra, with -1 when absent. Any value <= 0 selects preview mode
     * throughout this class.
     */
    private long clientId;
    private int remindId;
    private long remindTime;
    /**
     * Memo text shown for reminder types 2 and 3, and passed on unchanged when a later reminder is
     * scheduled.
     */
    private String remindMemo;
    /**
     * Preview mode receives this JSON in the intent. A stored alarm fills it by serializing the
     * loaded ClockInfo, so the unlock activities always receive the same JSON shape.
     */
    private String preview;
    private boolean isScreenLocked;
    /**
     * Identifies which LaterRemindInfo entry in the alarm's later_remind_id list belongs to this
     * ring, with -1 when absent. It is used for the snooze-count limit and for removing that entry
     * after a successful unlock.
     */
    private int laterRemindId;

    /**
     * Set only by the CloseReminEvent handler in preview mode. It makes the next close click
     * finish at once, skipping the unlock task.
     */
    private boolean closeRequested;
    /**
     * Set by the auto-snooze timer before it clicks close. It makes the close path snooze with a
     * delay toast instead of recording a dismissal.
     */
    private boolean timedOut;

    /**
     * Short-lived worker that asks the handler for a clock refresh. handleIntent interrupts the
     * previous one each time it runs.
     */
    private Thread messageThread;
    /**
     * Reset to true in every onStart, and cleared by the buttons and by CloseReminEvent for stored
     * alarms.
     */
    private boolean relaunchOnStop = true;

    private int taskId;

    /**
     * Preview entry point. Only key_preview is set, so handleIntent reads clientId as -1 and takes
     * the preview branch.
     */
    public static void launch(Context context, String previewJson) {
        Intent intent = new Intent();
        intent.putExtra("key_preview", previewJson);
        intent.setClass(context, RemindClockActivity.class);
        context.startActivity(intent);
    }

    /**
     * ImmersionBar is set up before super.onCreate. The window flags let the screen appear over
     * the lock screen, turn the display on and keep it on while ringing. The EventBus registration
     * here is matched by unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remind_clock);
        initView();
        setClickListeners();
        handleIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    /**
     * A new ring delivered to a live instance re-binds the views and re-reads all extras. This
     * replaces clockInfo, the ids and the timer, which updateRemindInfo cancels before
     * rescheduling.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();
        setClickListeners();
        handleIntent(intent);
    }

    private void initView(){
        tvSysTime           = (TextView)findViewById(R.id.tv_sys_time);
        tvSysTimeAlt  = (TextView)findViewById(R.id.tv_sys_timea);
        tvSysDate           = (TextView)findViewById(R.id.tv_sys_date);

        ivbg                = (ImageView)findViewById(R.id.iv_bg);

        btnLater            = (TextView)findViewById(R.id.btn_later);
        btnClose            = (TextView)findViewById(R.id.btn_close);

        tvRemindTime        = (TextView)findViewById(R.id.tv_time1);
        tvRemindMemo        = (TextView)findViewById(R.id.tv_time1_memo);

        flLater             = findViewById(R.id.fl_later);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void handleIntent(Intent intent){
        // Stops any earlier refresh thread, so re-entry through onNewIntent does not leave two
        // running.
        if(messageThread != null){
            messageThread.interrupt();
            messageThread = null;
        }
        messageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends what == 1 to the main-thread handler, which fills in the time and date.
                // The sleep is interrupted when handleIntent runs again, and run then returns.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        messageThread.start();

        taskId=getTaskId();
        // Missing extras default to -1. A clientId of -1 or 0 routes to the preview branch below.
        clientId     = intent.getLongExtra("key_cliend_id", -1);
        remindId     = intent.getIntExtra("key_remind_id", -1);
        remindTime   = intent.getLongExtra("key_cliend_remind_time", -1);
        remindMemo   = intent.getStringExtra("key_cliend_remind_memo");
        preview      = intent.getStringExtra("key_preview");
        laterRemindId= intent.getIntExtra("key_cliend_remind_later_id", -1);

        isScreenLocked = ClockHelper.is24HourFormat(this);

        // Uses the system wallpaper as the background. If the wallpaper is not a BitmapDrawable,
        // the cast throws, the exception is swallowed, and the layout's own background stays.
        try {

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            final Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            ivbg.setImageBitmap(bitmap);
        } catch (Exception e) {

        }

        // Preview branch: the key_clock_prview flag marks a preview in progress and is removed on
        // every preview exit path. The later button becomes a cancel-preview button, and the sound
        // uses the alarm's own volume and cover_volume settings.
        if(clientId <= 0){
            ConfigMng.getInstance().saveBooleanKey("key_clock_prview", true);
            ConfigMng.getInstance().commitSync();

            btnLater.setText(getResources().getString(R.string.alarm_btn_cancelpreview));

            // JsonUtil result is used directly; parseContents then fills the parsed sub-objects
            // that updateRemindText and the task checks depend on.
            clockInfo = JsonUtil.toObject(preview, ClockInfo.class);
            parseContents(clockInfo);
            updateRemindText(clockInfo);

            AlarmSoundPlayer.getInstance(this).initVolume(this, clockInfo.getVolume());
            AlarmSoundPlayer.getInstance(this).applyTargetVolume(clockInfo.getCover_volume());

            // Type 3 alarms use playRingtoneSimple, and all other types use playRingtone, with
            // true passed in both preview calls.
            if(clockInfo.getType() == 3) {
                RemindAlarmHelper.playRingtoneSimple(this, clockInfo, true);
            }
            else {
                RemindAlarmHelper.playRingtone(this, clockInfo, true);
            }
        }
        else{

            // Stored-alarm branch: loads by clientId and re-serializes to preview, so the unlock
            // screens work from the database copy.
            clockInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clientId, 0);
            parseContents(clockInfo);
            preview = new Gson().toJson(clockInfo);
            updateRemindInfo(clockInfo);

            // Types 1 and 2 label the later button as snooze, and other types label it as later.
            // Type 1 then hides the later row entirely.
            if(clockInfo.getType() == 1 || clockInfo.getType() == 2){
                btnLater.setText(getResources().getString(R.string.alarm_txt_snooze));
            }else{
                btnLater.setText(getResources().getString(R.string.alarm_btn_later));
            }

            if(clockInfo.getType() == 1){
                flLater.setVisibility(View.GONE);
            }
        }

        // Removes persisted copies of the ring extras after they have been consumed here. The same
        // key names are re-sent as intent extras by onStop.
        ConfigMng instance = ConfigMng.getInstance();
        instance.removeKey("key_cliend_id");
        instance.removeKey("key_remind_id");
        instance.removeKey("key_cliend_remind_time");
        instance.removeKey("key_cliend_remind_memo");
        instance.removeKey("key_cliend_remind_later_id");
        instance.removeKey("key_cliend_remind_type");
        instance.commitSync();
    }

    /**
     * Runs on the main thread. Times are passed as seconds (millis / 1000). The date line appends
     * the full weekday name from SimpleDateFormat("EEEE") in the default locale.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                tvSysTime.setText(DateFormatUtil.formatTime(System.currentTimeMillis() / 1000));
                tvSysDate.setText(ClockHelper.formatDateTime(RemindClockActivity.this, System.currentTimeMillis() / 1000, false) + "  " + new SimpleDateFormat("EEEE").format(new Date(System.currentTimeMillis())));
            }

            super.handleMessage(msg);
        }
    };

    private void setClickListeners(){
        btnLater.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /**
     * Converts each JSON string column of ClockInfo into its cached object field. It must run
     * before updateRemindText, updateRemindInfo or onClick read clockModelContentObj,
     * clockTaskContentObj or delayContent.
     */
    private static void parseContents(ClockInfo clockInfo){
        clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(), ClockModelContent.class);
        clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(), ClockRepeatContent.class);
        clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(), ClockTaskContent.class);
        clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);
        clockInfo.delayContent = JsonUtil.toObject(clockInfo.getDelay(), DelayContent.class);
    }


    /**
     * Preview title: type 1 shows the quick label, and otherwise the note or the general label.
     * When model_type is not 1, a non-empty note on the first model entry overrides both. This
     * requires the model content list to have at least one entry.
     */
    private void updateRemindText(ClockInfo clockInfo){
        tvRemindMemo.setVisibility(View.GONE);

        tvRemindTime.setText(clockInfo.getType() == 1 ?
                getResources().getString(R.string.alarm_txt_quick) : (TextUtils.isEmpty(clockInfo.getNote()) ? getResources().getString(R.string.alarm_txt_general) : clockInfo.getNote()));

        if(clockInfo.getModel_type() != 1 &&
                !TextUtils.isEmpty(((ClockModelContentInfo)clockInfo.clockModelContentObj.getList().get(0)).note))
        {
            tvRemindTime.setText(((ClockModelContentInfo)clockInfo.clockModelContentObj.getList().get(0)).note);
        }
    }

    /**
     * Sets the title and memo for a stored alarm, hides the later row once the snooze limit is
     * reached, and, when a ring time is configured, starts the auto-snooze timer. It is also
     * re-run after a failed unlock, which restarts the timer.
     */
    private void updateRemindInfo(final ClockInfo clockInfo){
        boolean canLater = false;
        // Types 2 and 3 show a time-based title only when remindTime > 0. With remindTime <= 0,
        // the text fields keep whatever they held before.
        if(clockInfo.getType() == 2 || clockInfo.getType() == 3){
            if(remindTime > 0){
                if(!TextUtils.isEmpty(remindMemo)){
                    tvRemindMemo.setText(remindMemo);
                }else{
                    tvRemindMemo.setText(getResources().getString(R.string.alarm_txt_general));
                }

                String remindTimeStr = "";
                if(clockInfo != null){
                    try {
                        // Finds the position of remindId in the remind_id JSON list and uses the
                        // model entry at that index. If the id is absent, rs stays 0, so the first
                        // entry is shown. Show hour 7 and minute 5 become "07:05". Any parse or
                        // index failure is swallowed and leaves remindTimeStr empty.
                        if(!TextUtils.isEmpty(clockInfo.getRemind_id())){
                            List<Integer> remindIdList = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>(){}.getType());
                            int rs = 0;
                            for(int j = 0; j < remindIdList.size(); j++){
                                int id = remindIdList.get(j);
                                if(TypeUtil.parseInt(remindId) == id){
                                    rs = j;
                                    break;
                                }
                            }
                            ClockModelContentInfo clockModelContentInfo = (ClockModelContentInfo) clockInfo.clockModelContentObj.getList().get(rs);
                            remindTimeStr = ClockHelper.padTwoDigits(clockModelContentInfo.getShow_hour())
                                    + ":" + ClockHelper.padTwoDigits(clockModelContentInfo.getShow_minute());
                        }

                    } catch (Exception e) {
                    }
                }
                tvRemindTime.setText(getResources().getString(R.string.alarm_txt_times1, remindTimeStr));
            }
        }
        else{
            tvRemindTime.setText(getResources().getString(R.string.alarm_txt_quick));
        }


        // The snooze limit defaults to 3 and is replaced by the delay JSON's count when that
        // parses.
        int later_max = 3;
        if(!TextUtils.isEmpty(clockInfo.getDelay())){
            DelayContent content = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>(){}.getType());
            if(null!=content){
                later_max = content.getCount();
            }else{
                later_max = 3;
            }
        }
        // Looks for this ring's laterRemindId entry. When its count has reached later_max (for
        // example count 3 with max 3), the later row is hidden. canLater then becomes true, which
        // also stops the auto-snooze timer below from being scheduled.
        if(!TextUtils.isEmpty(clockInfo.getLater_remind_id())){
            List<LaterRemindInfo> allList = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>(){}.getType());
            if(null!=allList){
                for (LaterRemindInfo laterRemindInfo : allList){
                    if(laterRemindInfo.getLaterRemindId() == laterRemindId){
                        if(laterRemindInfo.getLaterRemindCount() >= later_max){
                            canLater = true;
                            flLater.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }

        // key_ring_time is read as minutes. For example, 5 gives a delay of 5*60*1000 = 300000 ms.
        // Zero or an absent value disables auto-snooze.
        long ringTime = ConfigMng.getInstance().loadIntKey("key_ring_time", 0);
        if(ringTime > 0 && !canLater){
            if(ringTimer != null)
                ringTimer.cancel();
            ringTimer = new Timer();
            ringTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout path marks timedOut first, schedules the later reminder,
                            // refreshes the upcoming notification, and then reuses the close
                            // button's logic. With timedOut set, that logic goes straight to
                            // close(), which shows the delay toast.
                            timedOut = true;
                            RemindAlarmHelper.scheduleLaterRemind(RemindClockActivity.this, clockInfo, remindId, remindMemo, remindTime, laterRemindId);
                            RemindAlarmHelper.noop();
                            RemindAlarmHelper.refreshUpcomingNotification();

                            btnClose.performClick();
                        }
                    });
                }
            },  ringTime*60*1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:{
                relaunchOnStop = false;
                // When the task is muted, the ringtone is stopped and a silent loop is played in
                // its place. Otherwise only the vibration is stopped, and the sound keeps going
                // until a later stop or reset.
                boolean mute = ClockHelper.isTaskMuted();
                if (mute) {
                    AlarmSoundPlayer.getInstance(this).stop();
                    AlarmSoundPlayer.getInstance(this).playSilentLoop();
                } else {
                    AlarmSoundPlayer.getInstance(this).stopVibration();
                }

                if(clientId <= 0){
                    // Close was forced by CloseReminEvent, so the unlock task is skipped and the
                    // preview simply ends.
                    if(closeRequested){
                        if(ringTimer != null){
                            ringTimer.cancel();
                            ringTimer = null;
                        }

                        ConfigMng.getInstance().removeKey("key_clock_prview");
                        ConfigMng.getInstance().commitSync();

                        AlarmSoundPlayer.getInstance(RemindClockActivity.this).stop();
                        AlarmSoundPlayer.getInstance(RemindClockActivity.this);


                        finish();
                        return;
                    }
                    // willFinish tracks whether this click should end the preview now. Task type 1
                    // finishes inline and clears willFinish to avoid a second finish. Types that
                    // launch an unlock screen clear it and leave the result to onActivityResult.
                    // Types 2, 6 and 7 keep it true when their permission, file or QR checks fail,
                    // so the preview closes without a task. Any other task type leaves the screen
                    // open.
                    boolean willFinish = true;
                    if(clockInfo.getTask_type() == 1){

                        ConfigMng.getInstance().removeKey("key_clock_prview");
                        ConfigMng.getInstance().commitSync();
                        AlarmSoundPlayer.getInstance(this).stop();
                        finish();
                        willFinish = false;
                    }
                    else if(clockInfo.getTask_type() == 2){
                        // The photo task needs both permissions and an existing file at the task
                        // content's url. Otherwise this branch falls through to finishing.
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                        boolean hasWriteP = PermissionHelper.getInstance().hasPermissions(this, permissions);
                        if(hasWriteP && clockInfo.clockTaskContentObj != null && new File(clockInfo.clockTaskContentObj.url).exists()){
                            willFinish = false;
                            TaskPhotoUnLockActivity.startForResult(this, preview, true);
                        }
                    }
                    else if(clockInfo.getTask_type() == 3){
                        willFinish = false;
                        TaskShakeUnLockActivity.startForResult(this, preview, true);
                    }
                    else if(clockInfo.getTask_type() == 4){
                        willFinish = false;
                        TaskMathUnLockActivity.startFromActivity(this, preview, true);
                    }else if(clockInfo.getTask_type() == 5){
                        willFinish = false;
                        TaskPasswordUnLockActivity.start(this, preview, true);
                    }else if(clockInfo.getTask_type() == 6 || clockInfo.getTask_type() == 7){
                        String[] permissions = {"android.permission.CAMERA"};
                        boolean hasPermission = PermissionHelper.getInstance().hasPermissions(this, permissions);
                        if(hasPermission) {
                            int type = clockInfo.getTask_type() == 6 ? 1 : 2;
                            if(clockInfo.clockTaskContentObj != null) {
                                if(clockInfo.clockTaskContentObj.getSwitch_value() > 0) {
                                    List<QrCodeInfo> qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(type);
                                    if(qrCodeInfos != null && qrCodeInfos.size() > 0) {
                                        willFinish = false;
                                        TaskQrCodeUnLockActivity.launchForResult(this, new Gson().toJson(clockInfo.clockTaskContentObj), preview, true);
                                    }
                                }
                                else {
                                    if(clockInfo.clockTaskContentObj.getList() != null && clockInfo.clockTaskContentObj.getList().size() > 0) {
                                        willFinish = false;
                                        TaskQrCodeUnLockActivity.launchForResult(this, new Gson().toJson(clockInfo.clockTaskContentObj), preview, true);
                                    }
                                }
                            }
                        }
                    }else{
                        willFinish = false;
                    }
                    if(willFinish){
                        ConfigMng.getInstance().removeKey("key_clock_prview");
                        ConfigMng.getInstance().commitSync();
                        AlarmSoundPlayer.getInstance(this).stop();
                        AlarmSoundPlayer.getInstance(this);
                        finish();
                    }
                    return;
                }

                // Stored alarms also honour a forced close. The CloseReminEvent handler sets
                // closeRequested only for previews, though, so this path runs only if the flag was
                // set earlier in this instance.
                if(closeRequested){
                    if(ringTimer != null){
                        ringTimer.cancel();
                        ringTimer = null;
                    }

                    AlarmSoundPlayer.getInstance(RemindClockActivity.this);

                    finish();
                    return;
                }

                // A type 1 alarm dismissed by the user, not by timeout, is saved with status 1 and
                // is_upload 0. A DELUI event carrying its clientId is then posted.
                if(clockInfo.getType() == 1 && !timedOut){
                    clockInfo.setStatus(1);
                    clockInfo.setIs_upload(0);
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
                    ClockContentEvent clockContentEvent = new ClockContentEvent();
                    clockContentEvent.operType = ClockContentEvent.OPER_DELUI;
                    clockContentEvent.clientId = clientId;
                    EventBus.getDefault().post(clockContentEvent);

                }

                // The user dismissed before the timeout: log the event, stop the timer, and start
                // the unlock task with false as the preview argument. Only when no task applies
                // does close() run now. When a task screen is started, the outcome arrives through
                // onActivityResult.
                if(!timedOut){

                    IggAgent.getInstance().onEvent(new TagClick("ring_dismiss"));
                    AppInitializer.logEvent("ring_dismiss", "");

                    if(ringTimer != null)
                        ringTimer.cancel();

                    boolean closed = true;
                    if(clockInfo.getTask_type() == 2){
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                        boolean hasWriteP = PermissionHelper.getInstance().hasPermissions(this, permissions);
                        if(hasWriteP && clockInfo.clockTaskContentObj != null && new File(clockInfo.clockTaskContentObj.url).exists()){
                            closed = false;
                            TaskPhotoUnLockActivity.startForResult(RemindClockActivity.this, preview, false);
                        }
                    }
                    else if(clockInfo.getTask_type() == 3){
                        closed = false;
                        TaskShakeUnLockActivity.startForResult(RemindClockActivity.this, preview, false);
                    }
                    else if(clockInfo.getTask_type() == 4){
                        closed = false;
                        TaskMathUnLockActivity.startFromActivity(RemindClockActivity.this, preview, false);
                    }
                    else if (clockInfo.getTask_type() == 5) {
                        closed = false;
                        TaskPasswordUnLockActivity.start(RemindClockActivity.this, preview, false);
                    }else if(clockInfo.getTask_type() == 6 || clockInfo.getTask_type() == 7) {
                        String[] permissions = {"android.permission.CAMERA"};
                        boolean hasPermission = PermissionHelper.getInstance().hasPermissions(this, permissions);
                        if(hasPermission) {
                            int type = clockInfo.getTask_type() == 6 ? 1 : 2;
                            if(clockInfo.clockTaskContentObj != null) {
                                if(clockInfo.clockTaskContentObj.getSwitch_value() > 0) {
                                    List<QrCodeInfo> qrCodeInfos = ClockCore.getInstance().getClockModule().getQrCodeInfos(type);
                                    if(qrCodeInfos != null && qrCodeInfos.size() > 0) {
                                        closed = false;
                                        TaskQrCodeUnLockActivity.launchForResult(this, new Gson().toJson(clockInfo.clockTaskContentObj), preview, false);
                                    }
                                }
                                else {
                                    if(clockInfo.clockTaskContentObj.getList() != null && clockInfo.clockTaskContentObj.getList().size() > 0) {
                                        closed = false;
                                        TaskQrCodeUnLockActivity.launchForResult(this, new Gson().toJson(clockInfo.clockTaskContentObj), preview, false);
                                    }
                                }
                            }
                        }
                    }

                    if(closed){
                        close();
                        return;
                    }
                    return;
                }
                else{
                    // Reached only from the timer's performClick. close() sees timedOut and
                    // reports the snooze delay.
                    close();
                }
            }break;
            case R.id.btn_later:{

                relaunchOnStop = false;

                // Preview mode: the later button is a cancel-preview button, so it restores the
                // volume, resets the player and finishes without scheduling anything.
                if(clientId <= 0){
                    ConfigMng.getInstance().removeKey("key_clock_prview");
                    ConfigMng.getInstance().commitSync();
                    AlarmSoundPlayer.getInstance(this);
                    AlarmSoundPlayer.restoreOriginalVolume();
                    AlarmSoundPlayer.getInstance(this).reset();
                    AlarmSoundPlayer.getInstance(this);
                    finish();
                    return;
                }
                if(ringTimer != null)
                    ringTimer.cancel();
                NotificationHelper.cancelToolNotification(this);
                if(clockInfo.getType() == 1 || clockInfo.getType() == 2){
                    IggAgent.getInstance().onEvent(new TagClick("ring_snooze"));
                    AppInitializer.logEvent("ring_snooze", "");
                }else{
                    IggAgent.getInstance().onEvent(new TagClick("ring_postpone"));
                    AppInitializer.logEvent("ring_postpone", "");
                }

                // The toast delay defaults to 10 minutes. Otherwise the delay JSON's time is
                // divided by 60 with integer division, so 600 gives 10 and 90 gives 1.
                int delay = 10;
                // The later reminder is scheduled before the delay is read for the toast. The
                // delay value here is only used for the message.
                RemindAlarmHelper.scheduleLaterRemind(RemindClockActivity.this, clockInfo, remindId, remindMemo, remindTime, laterRemindId);

                if(!TextUtils.isEmpty(clockInfo.getDelay())){
                    DelayContent content = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>(){}.getType());
                    if(null!=content){
                        delay = content.getTime()/60;
                    }else{
                        delay = 10;
                    }
                }

                RemindAlarmHelper.noop();
                RemindAlarmHelper.refreshUpcomingNotification();
                ToastUtil.show(getResources().getString(R.string.alarm_txt_after, String.valueOf(delay)));

                AlarmSoundPlayer.getInstance(this);
                AlarmSoundPlayer.restoreOriginalVolume();
                AlarmSoundPlayer.getInstance(this).stop();
                AlarmSoundPlayer.getInstance(RemindClockActivity.this);
                finish();
            }break;
        }
    }

    /**
     * Ends a stored alarm's ring. After a timeout it shows the snooze delay worked out as in the
     * later branch; otherwise it shows the dismissal message and opens the main screen. In both
     * cases it stops the sound and finishes.
     */
    private void close(){
        NotificationHelper.cancelToolNotification(RemindClockActivity.this);

        if(timedOut){
            int delay = 10;
            if(!TextUtils.isEmpty(clockInfo.getDelay())){
                DelayContent content = GsonUtil.getInstance().fromJson(clockInfo.getDelay(), new TypeToken<DelayContent>(){}.getType());
                if(null!=content){
                    delay = content.getTime()/60;
                }else{
                    delay = 10;
                }
            }
            ToastUtil.show(getResources().getString(R.string.alarm_txt_after, String.valueOf(delay)));
        }else{
            ToastUtil.show(getResources().getString(R.string.index_txt_tips7));
            MainActivityLauncher.start(this);
        }

        AlarmSoundPlayer.getInstance(RemindClockActivity.this).stop();
        AlarmSoundPlayer.getInstance(RemindClockActivity.this);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("#############################", "#######################" + "onActivityResult()");
        if(resultCode == Activity.RESULT_CANCELED) return;

        switch (requestCode){
            case 151:
            case 251:
            case 351:
            case 451:
            case 651: {
                boolean result = data.getBooleanExtra("key_rs_isok", false);
                handleUnlockResult(result);
            }break;
        }
    }

    /**
     * On failure, the ringtone restarts, and stored alarms re-run updateRemindInfo, which also
     * restarts the auto-snooze timer. On success, this ring's later-remind entry is removed from
     * the alarm, the sound is reset and the screen finishes.
     */
    private void handleUnlockResult(boolean result){
        if(!result){
            Logger.debug("#################Remind Ring", "#####################aaaaaaaaaaaaaaaaa111111111111111111111111 ");
            RemindAlarmHelper.playRingtone(RemindClockActivity.this, clockInfo, clientId <= 0);
            if(clientId > 0){
                updateRemindInfo(clockInfo);
            }
        }
        else{
            ConfigMng.getInstance().removeKey("key_clock_prview");
            ConfigMng.getInstance().commitSync();
            // Removes only the first entry whose id matches laterRemindId. It writes the remaining
            // list back as JSON, or an empty string when none are left, and saves the alarm.
            if(!TextUtils.isEmpty(clockInfo.getLater_remind_id())){
                List<LaterRemindInfo> allList = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>(){}.getType());
                if(null!=allList){
                    for (LaterRemindInfo laterRemindInfo : allList){
                        if(laterRemindInfo.getLaterRemindId() == laterRemindId){
                            allList.remove(laterRemindInfo);
                            break;
                        }
                    }
                }
                if(allList.size() > 0){
                    clockInfo.setLater_remind_id( new Gson().toJson(allList));
                }else{
                    clockInfo.setLater_remind_id("");
                }
                ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
            }

            NotificationHelper.cancelToolNotification(RemindClockActivity.this);
            AlarmSoundPlayer.getInstance(RemindClockActivity.this);
            AlarmSoundPlayer.restoreOriginalVolume();
            AlarmSoundPlayer.getInstance(RemindClockActivity.this).reset();
            AlarmSoundPlayer.getInstance(RemindClockActivity.this);

            ToastUtil.show(getResources().getString(R.string.index_txt_tips7));

            // finish comes before opening the main screen for stored alarms. Previews finish
            // without opening it.
            finish();
            if(clientId > 0){
                MainActivityLauncher.start(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(relaunchOnStop){
            Intent intent = new Intent(getApplicationContext(), RemindClockActivity.class);
            intent.putExtra("key_cliend_id", clientId);
            intent.putExtra("key_remind_id", remindId);
            intent.putExtra("key_cliend_remind_time", remindTime);
            intent.putExtra("key_cliend_remind_memo", remindMemo);
            intent.putExtra("key_preview", preview);
            intent.putExtra("key_cliend_remind_later_id", laterRemindId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                resultPendingIntent.send();
            }
            catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseReminEvent event) {
        if(clientId <= 0){
            closeRequested = true;
            btnClose.performClick();
        }
        else{
            relaunchOnStop = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        relaunchOnStop = true;
        Logger.debug("####################", "##################### onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("#############################", "####################### remindActivity onDestroy()");

        if(ringTimer != null){
            ringTimer.cancel();
            ringTimer = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return clockInfo.getCover_volume() == 1;
        }
        return super.onKeyDown(keyCode, event);
    }

}

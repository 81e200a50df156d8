/*
 * Edits one alarm on a single screen: either a new one (oper_type 1) or a stored one loaded by
 * client id (oper_type 2). Every edit lives both in this activity's fields and in a presenter
 * reached through getSupportPresenter() cast to ClockEditView. modelType swaps between three
 * layouts: a single time with a repeat rule, a list of times for one day (timeInfoList), or a list
 * of dated times (daysTimeInfoList). Dialog callbacks update hourStr, minuteStr, timeSeconds and
 * repeatType, then the setRepeat* methods redraw the labels and push a ClockRepeatContent into the
 * presenter. Saving goes through saveClockData, and leaving compares a fresh presenter
 * serialization with originalJson to spot unsaved edits.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.dialog.AlarmSelector;
import com.syvitia.android.clock.ui.clock.dialog.ClockItemMenuDialog;
import com.syvitia.android.clock.ui.clock.dialog.CountdownPicker;
import com.syvitia.android.clock.ui.clock.dialog.DatePickerDialog;
import com.syvitia.android.clock.ui.clock.dialog.DaySelector;
import com.syvitia.android.clock.ui.clock.dialog.ModeSelectDialog;
import com.syvitia.android.clock.ui.clock.dialog.RemindSelectTimeDialog;
import com.syvitia.android.clock.ui.clock.dialog.RemindSettingDialog;
import com.syvitia.android.clock.ui.clock.dialog.RepeatDialog;
import com.syvitia.android.clock.ui.clock.dialog.SnoozeDialog;
import com.syvitia.android.clock.ui.clock.dialog.TimePickerDialog;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.ui.clock.view.impl.ClockPresenterImpl;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.ui.main.dialog.PermissionConfirmDialog;
import com.syvitia.android.clock.ui.main.dialog.MoreMenuDialog;
import com.syvitia.android.clock.ui.main.model.PermissionShowEvent;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.ui.setting.helper.model.PermissionLocalInfo;
import com.syvitia.android.clock.ui.widget.AnimationShowUtils;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.overlay.PermissionSettingsHelper;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is its own click listener: every clickable view wired in onCreate leads to onClick,
 * which switches on the view id. The per-row views built by addTimeView are the exception, since
 * they get their own anonymous listeners.
 */
public class ClockRmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root scroll view. bindClockInfo posts a scroll back to the top after it rebuilds the time
     * rows, because adding rows can move the scroll position.
     */
    private NestedScrollView scrollView;
    /**
     * Container for the single-time layout of modelType 1. LayoutListener also checks its
     * visibility to decide whether to rewrap memoTopText.
     */
    private LinearLayout singTimeLayout;
    /**
     * The add-time button. It is hidden once the list for the active mode reaches 10 entries and
     * shown again whenever that list drops below 10.
     */
    LinearLayout addTimeLayout;
    /**
     * Holds one inflated row per entry of timeInfoList. Rows must stay in list order, because each
     * row's listeners capture its position at build time.
     */
    LinearLayout dayMoreLayout;
    /**
     * Holds one inflated row per entry of daysTimeInfoList, with the same rule as dayMoreLayout:
     * row order must equal list order.
     */
    LinearLayout daysMoreLayout;
    private LinearLayout modeSelectLayout;
    /**
     * Opens ClockMenuDialog for copy, delete and share. It is hidden when operType is 1, so the
     * menu only appears while an existing clock is being edited.
     */
    private RelativeLayout menuLayout;
    private TextView modeNameText;

    private LinearLayout timeLayout;
    /**
     * Shows timeSeconds formatted by refreshTimeText, setRepeatOnce or setRepeatYear, with a
     * morning or afternoon suffix in 12-hour mode for modelType 1.
     */
    private TextView timeText;
    //memo
    private TextView memoTopText;
    private LinearLayout memoLayout;
    /**
     * Title of the memo row. Only its color changes: lighter while the note is the placeholder,
     * darker once a note is set.
     */
    private TextView memoTitleText;
    /**
     * Clock-level note text. onClick compares its text with the placeholder string, so the
     * placeholder is never passed to the note editor as if it were a note.
     */
    private TextView memoText;
    //repeat
    private LinearLayout repeatLayout;
    /**
     * Label for the current repeat rule. Each setRepeat* method writes its own text here after
     * changing repeatType.
     */
    private TextView repeatText;
    //ring
    private LinearLayout ringLayout;
    /**
     * Ring summary. onCreate seeds it with the ring and shuffle labels, and refreshRingAndVolume
     * rebuilds it from the presenter's ring state.
     */
    private TextView ringText;
    //remind type
    private LinearLayout snoozeLayout;
    /**
     * Snooze summary formatted with alarm_txt_postpone from the delay time and count. The snooze
     * dialog callback and refreshRingAndVolume rewrite it.
     */
    private TextView snoozeText;
    /**
     * Label for remindWay, written only by refreshRemindType.
     */
    private TextView remindTypeText;

    //remind
    private LinearLayout remindLayout;
    private TextView remindText;

    /**
     * Used in onCreate to read the music stream's maximum and current volume, and in onDestroy to
     * restore the volume it read.
     */
    AudioManager audioManager;
    /**
     * Volume slider. Its progress is mirrored into the presenter with setVolume and previewed
     * through AlarmSoundPlayer; updateSeekBarStyle can lock it against touch.
     */
    private SeekBar volumeSeekBar;
    /**
     * Sound toggle icon. The icon reflects the presenter's getSnoozeTime, and the view is enabled
     * only while getSoundType is 1.
     */
    private ImageView muteImage;
    /**
     * Vibrate toggle icon. Its image follows the presenter's getRingType.
     */
    private ImageView vibrateImage;
    /**
     * First-run hint. It is shown only while the key_discovery_addclock_tips flag is unset, and
     * any tap on it hides it.
     */
    private View tipsView;

    private final String TAG = "ClockActivity";
    /**
     * Set to 1 by startForAdd and to 2 by startForEdit. The value 2 turns on the unchanged-data
     * check in the save button and in goBack.
     */
    private int operType = 1;
    /**
     * Read from oper_cliendid with -1 as the default. Only values above 0 load a stored clock in
     * onCreate.
     */
    private long clientId;
    /**
     * The clock as loaded for editing, and null for new clocks. The save button reads its
     * switch_value when deciding whether an unchanged clock still needs saving.
     */
    private ClockInfo clockInfo;

    int modelType = 1; //1.One,2.Day,3.Days
    /**
     * Repeat rule: 1 every day, 2 once, 3 chosen weekdays, 4 chosen days of the month, 5 yearly.
     * These are the values setRepeatDay, setRepeatOnce, setRepeatWeek, setRepeatMonth and
     * setRepeatYear assign, and applyRepeat dispatches on the same values.
     */
    private int repeatType = 2;
    /**
     * Ring category passed to the ClockHelper ringtone lookups. refreshRingAndVolume maps 1 and 2
     * to the ring and noisy labels. bindClockInfo replaces values of 0 or less with 1, and the 666
     * result branch overwrites it with the returned type.
     */
    private int ringType = 1;
    private String ringId = "0";

    /**
     * Epoch seconds of the single alarm time. For once and yearly rules it also carries the chosen
     * date. Dialogs, the setRepeat* methods and bindClockInfo read and rewrite it.
     */
    private long timeSeconds;
    /**
     * Zone id taken from the first model entry of a loaded clock, and null for new clocks. Every
     * TimeZone use is guarded by TextUtils.isEmpty, so when it is unset the device zone applies.
     */
    private String timezone;
    /**
     * Read once in onCreate from ClockHelper.is24HourFormat. It picks between 24-hour and 12-hour
     * formatting everywhere a time is shown.
     */
    boolean is24Hour;

    /**
     * Times for modelType 2. The list is re-sorted with Collections.sort after every change and
     * capped at 10 by hiding the add button. The mode 1 add flow also appends here.
     */
    List<TimeInfo> timeInfoList = new ArrayList<>();
    /**
     * Dated times for modelType 3. Each entry may carry its own timezone. The list is kept sorted
     * and capped at 10 the same way as timeInfoList.
     */
    List<TimeInfo> daysTimeInfoList = new ArrayList<>();
    /**
     * Shared scratch calendar. The add flow, switchRepeatMode and bindClockInfo move it around.
     * setRepeatOnce and setRepeatYear read its AM_PM field for the 12-hour
     * suffix, so the suffix reflects whatever value it last held.
     */
    Calendar calendar;

    /**
     * Hour and minute of the single-time alarm, kept as text. Every reader parses them with
     * TypeUtil.parseInt, so both unpadded ("7") and two-digit ("07") forms appear and are handled
     * alike.
     */
    String hourStr;
    String minuteStr;
    String amPmStr;
    /**
     * Gson form of the clock as loaded, taken before binding. The save button and goBack compare
     * it with the presenter's getDelayText(3, false) output to detect edits. It stays null for new
     * clocks.
     */
    private String originalJson;

    /**
     * From oper_istool_add. It is passed to the presenter's setVibrateEnabled, and when true the
     * add_notice_alarm event is logged to both analytics calls.
     */
    private boolean isToolAdd;
    /**
     * Ring type from oper_ring_type, with -1 when absent. Only a positive value replaces ringType
     * in the task block of onCreate.
     */
    private int ringTypeExtra = 0;
    /**
     * Read from oper_task_type with -1 as the default, so the task block in onCreate runs only for
     * callers that pass a positive task type.
     */
    private int taskType = 1;
    /**
     * Count written into the ClockTaskContent built in onCreate. It defaults to 3 when
     * oper_task_value is absent.
     */
    private int taskValue = 3;

    /**
     * Refilled from scratch by each checkPermissions call, so repeated calls never accumulate
     * duplicates.
     */
    private List<PermissionLocalInfo> permissionList = new ArrayList<>();
    /**
     * Cleared by checkPermissions as soon as one listed permission is not granted. Nothing in this
     * class sets it back to true.
     */
    private boolean permissionOk = true;
    /**
     * Remind mode chosen in RemindSettingDialog. refreshRemindType shows the snooze row only for 1
     * and 2 and hides it for every other value, including the default 0.
     */
    private int remindWay = 0;
    /**
     * Assigned from ClockHelper.getRandomRingtoneId or getRingtoneRawId. The slider callback
     * scales it by the slider fraction before passing it to AlarmSoundPlayer.start.
     */
    int maxRingVolume = 0;
    /**
     * Replaced in onCreate by AudioManager's maximum for STREAM_MUSIC.
     */
    int maxStreamVolume = 15;
    /**
     * Music stream volume at onCreate, written back in onDestroy.
     */
    private int originalVolume = 0;

    /**
     * Opens the editor in add mode with the activity_in / fade_out transition. context must be an
     * Activity, because it is cast to one to apply the transition.
     */
    public static void startForAdd(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ClockRmActivity.class);
        intent.putExtra("oper_type", 1);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.fade_out);
    }

    /**
     * Opens the editor in edit mode. The client id goes under oper_cliendid, the same key onCreate
     * reads back, and only ids above 0 trigger loading.
     */
    public static void startForEdit(Context context, int type, long clientId) {
        Intent intent = new Intent();
        intent.setClass(context, ClockRmActivity.class);
        intent.putExtra("oper_type", 2);
        intent.putExtra("oper_cliendid", clientId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.fade_out);
    }

    /**
     * Wires the views and reads the intent extras. It then fills the form from the stored clock or
     * from defaults. The task block that follows can override the ring and task settings, and the
     * permission scan runs last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_0).init();
        setContentView(R.layout.activity_clock_rm);
        // Every extra has a fallback: add mode, no client id (-1), no ring override (-1), no task
        // (-1), a task count of 3, and not a tool add.
        operType = getIntent().getIntExtra("oper_type", 1);
        clientId = getIntent().getLongExtra("oper_cliendid", -1);
        ringTypeExtra = getIntent().getIntExtra("oper_ring_type", -1);
        taskType = getIntent().getIntExtra("oper_task_type", -1);
        taskValue = getIntent().getIntExtra("oper_task_value", 3);
        isToolAdd = getIntent().getBooleanExtra("oper_istool_add", false);

        scrollView = findViewById(R.id.rl_root);
        dayMoreLayout = findViewById(R.id.ll_day_more_time);
        daysMoreLayout = findViewById(R.id.ll_days_more_time);
        modeSelectLayout = findViewById(R.id.ll_select_mod);
        singTimeLayout = findViewById(R.id.ll_sing_time);
        menuLayout = findViewById(R.id.rl_menu);
        modeNameText = findViewById(R.id.tv_mod_name);

        addTimeLayout = findViewById(R.id.tv_addd_clock_time);
        memoLayout = findViewById(R.id.ll_clock_memo);
        memoTitleText = findViewById(R.id.tv_clock_titlememo);
        memoText = findViewById(R.id.tv_clock_memo);
        memoTopText = findViewById(R.id.tv_clock_memo_top);

        repeatLayout = findViewById(R.id.ll_clock_repeat);
        repeatText = findViewById(R.id.tv_clock_repeat);

        ringLayout = findViewById(R.id.ll_clock_ring);
        ringText = findViewById(R.id.tv_clock_ring);
        // Initial ring label (ring type plus shuffle) before any ring state is known.
        // refreshRingAndVolume replaces it on both the new and the edit path.
        ringText.setText(getResources().getString(R.string.ring_txt_ring) + "," + getResources().getString(R.string.ring_txt_shuffle));

        remindLayout = findViewById(R.id.ll_clock_remind);
        remindText = findViewById(R.id.tv_clock_remind);

        timeLayout = findViewById(R.id.ll_clock_time);
        timeText = findViewById(R.id.tv_clock_time);

        volumeSeekBar = findViewById(R.id.volumn_sk);
        muteImage = findViewById(R.id.iv_mute);
        vibrateImage = findViewById(R.id.iv_vibrate);
        snoozeText = findViewById(R.id.tv_clock_snooze);
        remindTypeText = findViewById(R.id.tv_clock_remindtype);
        snoozeLayout = findViewById(R.id.ll_clock_snooze);

        //tips
        tipsView = findViewById(R.id.ll_tips);

        // With no stored clock there is nothing to copy, delete or share, so the menu entry is
        // hidden in add mode.
        if (operType == 1) {
            menuLayout.setVisibility(View.GONE);
        }

        tipsView.setOnClickListener(this);
        modeSelectLayout.setOnClickListener(this);

        menuLayout.setOnClickListener(this);

        addTimeLayout.setOnClickListener(this);
        memoLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        memoTopText.setOnClickListener(this);
        findViewById(R.id.tv_cancel_clock_time).setOnClickListener(this);
        findViewById(R.id.tv_save_clock_time).setOnClickListener(this);
        findViewById(R.id.iv_mute).setOnClickListener(this);
        findViewById(R.id.iv_vibrate).setOnClickListener(this);
        findViewById(R.id.ll_clock_snooze).setOnClickListener(this);
        findViewById(R.id.ll_clock_remindtype).setOnClickListener(this);

        // Both memo views get their own LayoutListener instance. Each one rewraps the visible note
        // text once its view has been laid out and knows its width.
        memoText.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
        memoTopText.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());


        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        // The current music volume is captured here so onDestroy can restore it after the slider
        // previews have played.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Shows the tip only the first time. The flag is set and written with commitSync right
        // away, so later screens see it even if this one is closed at once.
        if (!ConfigMng.getInstance().loadBooleanKey("key_discovery_addclock_tips", false)) {
            tipsView.setVisibility(View.VISIBLE);
            ConfigMng.getInstance().saveBooleanKey("key_discovery_addclock_tips", true);
            ConfigMng.getInstance().commitSync();
        }
        // The shared calendar starts at the current moment. The new-clock path below moves it
        // forward by ten minutes.
        calendar = Calendar.getInstance();
        is24Hour = ClockHelper.is24HourFormat(this);
        ((ClockEditView) getSupportPresenter()).setVibrateEnabled(isToolAdd);

        if (isToolAdd) {
            IggAgent.getInstance().onEvent(new TagClick("add_notice_alarm"));
            AppInitializer.logEvent("add_notice_alarm", "");
        }

        // Edit path. originalJson is taken before bindClockInfo changes anything, so it represents
        // the clock as stored, and the presenter receives the same object first.
        if (clientId > 0) {
            clockInfo = ((ClockEditView) getSupportPresenter()).getClockInfo(clientId);
            if (clockInfo != null) {
                originalJson = new Gson().toJson(clockInfo);
                ((ClockEditView) getSupportPresenter()).setClockInfo(clockInfo);
                bindClockInfo(clockInfo);
            } else {
                finish();
                return;
            }
        } else {
            // New clock: a single alarm ten minutes from now with a once rule. At 14:20 the time
            // becomes 14:30 today. hourStr is still null here, so setRepeatOnce takes these
            // seconds unchanged, and the timezone field is still null, so the device zone applies.
            memoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);

            calendar.add(Calendar.MINUTE, 10);
            setRepeatOnce(calendar.getTimeInMillis() / 1000L, timezone);
            maxRingVolume = ClockHelper.getRandomRingtoneId(ringType);

            // The snooze text comes from the presenter's delay content before the new-clock
            // defaults are stored: setSnoozeMinutes(0), setDayOfWeek(1) and setVolume(20).
            // refreshRingAndVolume then draws the slider from the volume just stored.
            DelayContent delayContent = ((ClockEditView) getSupportPresenter()).getDelayContent();
            snoozeText.setText(getResources().getString(R.string.alarm_txt_postpone, String.valueOf(delayContent.getTime()), String.valueOf(delayContent.getCount())));
            ((ClockEditView) getSupportPresenter()).setSnoozeMinutes(remindWay);
            ((ClockEditView) getSupportPresenter()).setDayOfWeek(1);
            ((ClockEditView) getSupportPresenter()).setVolume(20);

            refreshRingAndVolume();
            refreshRemindType();
        }

        // Task block, reached only when oper_task_type was supplied. A positive oper_ring_type
        // becomes ringType with muteFlag 0; otherwise ringType is 1 and muteFlag 1. Ring content
        // is reset to null with volume 80, so refreshRingAndVolume shows the shuffle label.
        if (taskType > 0) {
            ((ClockEditView) getSupportPresenter()).setRingEnabled(true);
            int muteFlag = (ringTypeExtra > 0) ? 0 : 1;
            ringType = ringTypeExtra > 0 ? ringTypeExtra : 1;
            ((ClockEditView) getSupportPresenter()).setSnoozeFlag(ringType);
            ((ClockEditView) getSupportPresenter()).setRingContent(null, 80, muteFlag, 1, 1, 1);

            refreshRingAndVolume();

            // The task content gets the count from oper_task_value. Only task type 4 also gets a
            // difficulty. The presenter receives it both keyed by task type and as the current
            // task content.
            ClockTaskContent content = new ClockTaskContent();
            content.count = taskValue;
            if (taskType == 4) {
                content.difficulty = 2;
            }
            ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(taskType), content);
            ((ClockEditView) getSupportPresenter()).setRepeatType(taskType);
            ((ClockEditView) getSupportPresenter()).setTaskContent(content);
        }
        // Runs after all form state is set. It only updates permissionList and permissionOk and
        // does not change any view.
        checkPermissions();
    }

    /**
     * Builds the permission list: the full or basic set depending on
     * RomUtils.isMIUI, plus the optimize list. The scan stops at the first
     * entry PermissionHelper reports as not granted.
     */
    private void checkPermissions() {
        boolean isActive = RomUtils.isMIUI();
        permissionList.clear();
        if (isActive) {
            permissionList.addAll(PermissionHelper.getFullPermissionList());
        } else {
            permissionList.addAll(PermissionHelper.getBasicPermissionList());
        }

        permissionList.addAll(PermissionHelper.getOptimizeList());
        for (int i = 0; i < permissionList.size(); i++) {
            if (!PermissionHelper.isGranted(this, permissionList.get(i))) {
                permissionOk = false;
                break;
            }
        }
    }

    /**
     * Re-applies the current repeatType after the mode or the time changes. With a null argument
     * the rule data comes from the presenter's type-keyed repeat content; with a ClockInfo it
     * comes from clockRepeatContentObj. Week and month rules are applied only when a non-empty day
     * list exists, so otherwise the label and the presenter keep their previous rule data.
     */
    private void applyRepeat(ClockInfo clockInfo) {
        if (clockInfo == null) {
            if (repeatType == 1) {
                setRepeatDay();
            } else if (repeatType == 2) {
                // Once rule: use the first stored timestamp for type 2, or the current time in
                // seconds when the presenter holds none.
                setRepeatOnce((((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null ? ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().get(0) : (System.currentTimeMillis() / 1000)), timezone);
            } else if (repeatType == 3) {
                if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null) {
                    List<Long> wl = new ArrayList<>();
                    if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime() != null && ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().size() > 0) {
                        wl = ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime();
                        setRepeatWeek(wl);
                    }
                }
            } else if (repeatType == 4) {
                if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null) {
                    List<Long> wl = new ArrayList<>();
                    if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime() != null && ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().size() > 0) {
                        wl = ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime();
                        setRepeatMonth(wl);
                    }
                }
            } else if (repeatType == 5) {
                if (clockInfo != null && clockInfo.getModel_type() != 3) {
                    setRepeatYear((((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null ? ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().get(0) : (System.currentTimeMillis() / 1000)));
                } else {
                    if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null) {
                        setRepeatYear((((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null ? ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().get(0) : (System.currentTimeMillis() / 1000)));
                    } else {
                        // With no yearly content stored, the rule falls back to every day (1). The
                        // presenter learns the new rule through setMinute only, and repeatText is
                        // not redrawn on this path.
                        repeatType = 1;
                        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
                    }
                }
            }
        } else {
            // Stored-clock branch: the same dispatch, reading the repeat data from
            // clockRepeatContentObj instead of from the presenter.
            if (repeatType == 1) {
                setRepeatDay();
            } else if (repeatType == 2) {
                // Once rule from the stored clock: its first timestamp, or now when the clock has
                // no repeat content.
                setRepeatOnce((clockInfo.clockRepeatContentObj != null ? clockInfo.clockRepeatContentObj.getTime().get(0) : (System.currentTimeMillis() / 1000)), timezone);
            } else if (repeatType == 3) {
                if (clockInfo.clockRepeatContentObj != null) {
                    List<Long> wl = new ArrayList<>();
                    if (clockInfo.clockRepeatContentObj.getTime() != null && clockInfo.clockRepeatContentObj.getTime().size() > 0) {
                        wl = clockInfo.clockRepeatContentObj.getTime();
                        setRepeatWeek(wl);
                    }
                }
            } else if (repeatType == 4) {
                if (clockInfo.clockRepeatContentObj != null) {
                    List<Long> wl = new ArrayList<>();
                    if (clockInfo.clockRepeatContentObj.getTime() != null && clockInfo.clockRepeatContentObj.getTime().size() > 0) {
                        wl = clockInfo.clockRepeatContentObj.getTime();
                        setRepeatMonth(wl);
                    }
                }
            } else if (repeatType == 5) {
                // Yearly rules keep the stored date except in mode 3. There the rule becomes once
                // (2), and only the presenter is told through setMinute, without running
                // setRepeatOnce or redrawing the label.
                if (clockInfo.getModel_type() != 3) {
                    setRepeatYear((clockInfo.clockRepeatContentObj != null ? clockInfo.clockRepeatContentObj.getTime().get(0) : (System.currentTimeMillis() / 1000)));
                } else {
                    repeatType = 2;
                    ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Add button. It first moves the shared calendar to a starting point for the picker;
            // the picker's confirm callback then inserts the new entry into the list for the
            // current mode.
            case R.id.tv_addd_clock_time: {
                if (modelType == 1) {
                    // In mode 1 with 10 or more listed times, the button switches to the day-list
                    // mode instead of opening a picker, and hides itself if that list is still
                    // full.
                    if (timeInfoList.size() >= 10) {
                        switchRepeatMode(2);
                        if (timeInfoList.size() >= 10) {
                            addTimeLayout.setVisibility(View.GONE);
                        }
                        return;
                    }

                    addTimeLayout.setVisibility(View.VISIBLE);
                    // The picker starts one hour after the last entry but on the same day. If the
                    // last entry is 23:30, adding an hour gives 00:30 the next day, and resetting
                    // DATE brings it back to 00:30 on the original day.
                    if (timeInfoList.size() > 0) {
                        calendar.setTimeInMillis(timeInfoList.get(timeInfoList.size() - 1).getTimeInMillis());
                        int day = calendar.get(Calendar.DATE);
                        calendar.add(Calendar.HOUR_OF_DAY, 1);

                        int day2 = calendar.get(Calendar.DATE);
                        if (day != day2) {
                            calendar.set(Calendar.DATE, day);
                        }
                    } else {
                        // With no entries yet, the start is the single-time hourStr:minuteStr on
                        // the calendar's day, plus one hour, again kept on the same day.
                        int hour = TypeUtil.parseInt(hourStr);
                        int minute = TypeUtil.parseInt(minuteStr);

                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        int day = calendar.get(Calendar.DATE);
                        calendar.add(Calendar.HOUR_OF_DAY, 1);

                        int day2 = calendar.get(Calendar.DATE);
                        if (day != day2) {
                            calendar.set(Calendar.DATE, day);
                        }
                    }
                } else if (modelType == 2) {
                    // Day-list mode always starts from the last entry, so it expects timeInfoList
                    // to be non-empty; switchRepeatMode seeds two entries when it enters this
                    // mode.
                    calendar.setTimeInMillis(timeInfoList.get(timeInfoList.size() - 1).getTimeInMillis());
                    int day = calendar.get(Calendar.DATE);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);

                    int day2 = calendar.get(Calendar.DATE);
                    if (day != day2) {
                        calendar.set(Calendar.DATE, day);
                    }
                } else if (modelType == 3) {
                    // Dated mode steps one month past the last entry within the same year. 15
                    // December becomes 15 January of the next year, and the YEAR reset brings it
                    // to 15 January of the original year.
                    calendar.setTimeInMillis(daysTimeInfoList.get(daysTimeInfoList.size() - 1).getTimeInMillis());
                    int day = calendar.get(Calendar.YEAR);
                    calendar.add(Calendar.MONTH, 1);

                    int day2 = calendar.get(Calendar.YEAR);
                    if (day != day2) {
                        calendar.set(Calendar.YEAR, day);
                    }
                }

                TimePickerDialog timerDateDialog = TimePickerDialog.newInstance(ClockRmActivity.this, true);
                timerDateDialog.setTime(calendar, modelType);
                timerDateDialog.timePickListener = new RepeatTimePickListener(this);
                timerDateDialog.show();
                break;
            }
            // Cancel takes the same path as the back key, so unsaved edits are caught in both
            // cases.
            case R.id.tv_cancel_clock_time: {
                goBack();
                break;
            }
            case R.id.tv_save_clock_time: {
                // A once rule in modes 1 and 2 must not lie in the past. isTimeValid accepts the
                // current minute itself, and failing input keeps the screen open with a toast.
                if (repeatType == 2 && (modelType == 2 || modelType == 1)) {
                    if (!isTimeValid()) {
                        ToastUtil.show(getResources().getString(R.string.alarm_txt_past));
                        return;
                    }
                }

                boolean needSave = true;
                // In edit mode the form is first pushed into the presenter without saving, so its
                // serialization can be compared with originalJson. An unchanged clock whose
                // switch_value is 1 just closes; any difference, or an unchanged clock with
                // another switch_value, is saved.
                if (operType == 2) {
                    saveClockData(false);
                    String oriString = ((ClockEditView) getSupportPresenter()).getDelayText(3, false);
                    if (oriString.equals(originalJson) && clockInfo != null) {
                        if (clockInfo.getSwitch_value() == 1) {
                            needSave = false;
                        }
                    }
                }

                if (needSave) {
                    saveClockData(true);
                } else {
                    finish();
                }
                break;
            }

            case R.id.rl_menu: {
                // The presenter is brought up to date first. The dialog then receives a ClockInfo
                // parsed back from the presenter's serialization, so menu actions act on the
                // edited state, not on the clockInfo field.
                MoreMenuDialog dialog = MoreMenuDialog.showMoreMenu(this);
                dialog.editView.setVisibility(View.GONE);
                dialog.previewView.setVisibility(View.GONE);
                saveClockData(false);
                dialog.clockInfo = (ClockInfo) GsonUtil.getInstance().fromJson(((ClockEditView) getSupportPresenter()).getDelayText(3, false), new TypeToken<ClockInfo>() {
                }.getType());
                dialog.listener = new MoreMenuDialog.MoreMenuListener() {
                    @Override
                    public void onEdit(ClockInfo clockInfo) {
                    }

                    @Override
                    public void onPreview(ClockInfo clockInfo) {
                    }

                    @Override
                    public void onCopy(ClockInfo clockInfo) {
                        // Copying and deleting are delivered through EventBus as ClockContentEvent
                        // with OPER_COPY or OPER_DEL. Copy leaves the screen open.
                        RemindAlarmHelper.trackNewUserAdd();
                        ClockContentEvent event = new ClockContentEvent();
                        event.operType = ClockContentEvent.OPER_COPY;
                        event.clockInfo = clockInfo;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onDelete(ClockInfo clockInfo) {
                        PermissionConfirmDialog confirmDialog = PermissionConfirmDialog.createAndShow(ClockRmActivity.this);
                        confirmDialog.setData(clockInfo, getResources().getString(R.string.alarm_title_delete),
                                getResources().getString(R.string.alarm_txt_delete),
                                getResources().getString(R.string.index_btn_delete),
                                getResources().getString(R.string.index_btn_cancel));
                        confirmDialog.listener = new PermissionConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(ClockInfo clockInfo) {
                                // A confirmed delete reports the cancelled reminder, logs
                                // delete_alarm, posts the delete event and only then closes the
                                // screen.
                                RemindAlarmHelper.trackClockCanceled(clockInfo, true);
                                IggAgent.getInstance().onEvent(new TagClick("delete_alarm"));
                                AppInitializer.logEvent("delete_alarm", "");
                                ClockContentEvent event = new ClockContentEvent();
                                event.operType = ClockContentEvent.OPER_DEL;
                                event.clockInfo = clockInfo;
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        };
                        confirmDialog.show();
                    }

                    @Override
                    public void onShare(ClockInfo clockInfo) {
                        // Sharing passes only the client id, so ShareClockActivity works from the
                        // stored clock, not from unsaved edits.
                        ShareClockActivity.launch(ClockRmActivity.this, clockInfo.getClient_id());
                    }
                };
                dialog.show();
            }
            break;

            // Time row click. The picker depends on both modes. Mode 1 once and yearly rules use
            // RemindSelectTimeDialog with a date, while other mode 1 rules use TimePickerDialog
            // for hour and minute only. In mode 2, once uses CountdownPicker and yearly uses
            // DatePickerDialog, both for the date only.
            case R.id.ll_clock_time: {
                if (modelType == 1) {
                    if (repeatType == 2) {
                        // The picker opens at the date of timeSeconds in the clock's zone,
                        // combined with hourStr:minuteStr and zeroed seconds.
                        Calendar cal = Calendar.getInstance();
                        if (!TextUtils.isEmpty(timezone)) {
                            cal.setTimeZone(TimeZone.getTimeZone(timezone));
                        }
                        cal.setTimeInMillis(timeSeconds * 1000L);
                        cal.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                        cal.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        RemindSelectTimeDialog timerDateDialog = RemindSelectTimeDialog.createDialog(this);
                        timerDateDialog.listener = new RemindSelectTimeDialog.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(List<String> hourTypes, List<String> dateTypes) {
                                int tempHour = 0;
                                int tempMinute = 0;
                                if (hourTypes.size() > 2) {
                                    if (hourTypes.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon))) {
                                        if (TypeUtil.parseInt(hourTypes.get(1)) == 12) {
                                            tempHour = 12;
                                        } else {
                                            tempHour = TypeUtil.parseInt(hourTypes.get(1)) + 12;
                                        }

                                    } else {
                                        if (TypeUtil.parseInt(hourTypes.get(1)) == 12) {
                                            tempHour = 0;
                                        } else {
                                            tempHour = TypeUtil.parseInt(hourTypes.get(1));
                                        }
                                    }

                                    tempMinute = TypeUtil.parseInt(hourTypes.get(2));
                                } else {
                                    tempHour = TypeUtil.parseInt(hourTypes.get(0));
                                    tempMinute = TypeUtil.parseInt(hourTypes.get(1));
                                }

                                // The chosen date and time are built on a fresh device-zone
                                // calendar. When dateTypes is null the date stays today.
                                Calendar cal = Calendar.getInstance();
                                if (dateTypes != null) {
                                    int year = TypeUtil.parseInt(dateTypes.get(0));
                                    int month = TypeUtil.parseInt(dateTypes.get(1));
                                    int day = TypeUtil.parseInt(dateTypes.get(2));

                                    cal.set(Calendar.YEAR, year);
                                    cal.set(Calendar.MONTH, month);
                                    cal.set(Calendar.DATE, day);
                                }

                                cal.set(Calendar.HOUR_OF_DAY, tempHour);
                                cal.set(Calendar.MINUTE, tempMinute);
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);

                                // Stored unpadded, for example "7". setRepeatOnce immediately
                                // re-derives hourStr and minuteStr from the new timeSeconds.
                                hourStr = String.valueOf(tempHour);
                                minuteStr = String.valueOf(tempMinute);
                                setRepeatOnce(cal.getTimeInMillis() / 1000L, "");
                            }
                        };
                        timerDateDialog.mode = repeatType;
                        timerDateDialog.setData(cal, timezone);
                        timerDateDialog.show();
                    } else if (repeatType == 5) {
                        Calendar cal = Calendar.getInstance();
                        if (!TextUtils.isEmpty(timezone)) {
                            cal.setTimeZone(TimeZone.getTimeZone(timezone));
                        }
                        cal.setTimeInMillis(timeSeconds * 1000L);
                        cal.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                        cal.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        RemindSelectTimeDialog timerDateDialog = RemindSelectTimeDialog.createDialog(this);
                        timerDateDialog.listener = new RemindSelectTimeDialog.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(List<String> hourTypes, List<String> dateStrs) {
                                int tempHour = 0;
                                int tempMinute = 0;
                                if (hourTypes.size() > 2) {
                                    if (hourTypes.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon))) {
                                        if (TypeUtil.parseInt(hourTypes.get(1)) == 12) {
                                            tempHour = 12;
                                        } else {
                                            tempHour = TypeUtil.parseInt(hourTypes.get(1)) + 12;
                                        }

                                    } else {
                                        if (TypeUtil.parseInt(hourTypes.get(1)) == 12) {
                                            tempHour = 0;
                                        } else {
                                            tempHour = TypeUtil.parseInt(hourTypes.get(1));
                                        }
                                    }
                                    tempMinute = TypeUtil.parseInt(hourTypes.get(2));
                                } else {
                                    tempHour = TypeUtil.parseInt(hourTypes.get(0));
                                    tempMinute = TypeUtil.parseInt(hourTypes.get(1));
                                }

                                // This callback reuses the outer cal, which is already in the
                                // clock's zone, so a picked date lands in that zone. hourStr and
                                // minuteStr are stored two-digit.
                                if (dateStrs != null) {
                                    int year = TypeUtil.parseInt(dateStrs.get(0));
                                    int month = TypeUtil.parseInt(dateStrs.get(1));
                                    int day = TypeUtil.parseInt(dateStrs.get(2));

                                    cal.set(Calendar.YEAR, year);
                                    cal.set(Calendar.MONTH, month);
                                    cal.set(Calendar.DATE, day);
                                }

                                cal.set(Calendar.HOUR_OF_DAY, tempHour);
                                cal.set(Calendar.MINUTE, tempMinute);
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);

                                hourStr = DateFormatUtil.formatTwoDigits(tempHour);
                                minuteStr = DateFormatUtil.formatTwoDigits(tempMinute);
                                setRepeatYear(cal.getTimeInMillis() / 1000L);
                            }
                        };

                        timerDateDialog.mode = repeatType;
                        timerDateDialog.showYearDate = true;
                        timerDateDialog.setData(cal, timezone);
                        timerDateDialog.show();
                    } else {
                        // Daily, weekday and monthly rules only need a time of day, so this picker
                        // edits hour and minute on the date already in timeSeconds.
                        TimePickerDialog timerDateDialog = TimePickerDialog.newInstance(ClockRmActivity.this, true);

                        Calendar cal = Calendar.getInstance();
                        if (!TextUtils.isEmpty(timezone)) {
                            cal.setTimeZone(TimeZone.getTimeZone(timezone));
                        }
                        cal.setTimeInMillis(timeSeconds * 1000L);
                        cal.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                        cal.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        timerDateDialog.timePickListener = new TimePickerDialog.TimePickListener() {
                            @Override
                            public void onTimeConfirmedWithIndex(List<String> hourTypes, List<String> minuteTypes, int index, int type) {
                                // Only the indexed callback does any work here; the plain
                                // onTimeConfirmed below is left empty.
                                int tempHour = 0;
                                int tempMinute = 0;
                                if (hourTypes.size() > 2) {
                                    if (hourTypes.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon))) {
                                        if (TypeUtil.parseInt(hourTypes.get(1)) == 12) {
                                            tempHour = 12;
                                        } else {
                                            tempHour = TypeUtil.parseInt(hourTypes.get(1)) + 12;
                                        }

                                    } else {
                                        if (TypeUtil.parseInt(hourTypes.get(1)) == 12) {
                                            tempHour = 0;
                                        } else {
                                            tempHour = TypeUtil.parseInt(hourTypes.get(1));
                                        }
                                    }

                                    tempMinute = TypeUtil.parseInt(hourTypes.get(2));
                                } else {
                                    tempHour = TypeUtil.parseInt(hourTypes.get(0));
                                    tempMinute = TypeUtil.parseInt(hourTypes.get(1));
                                }

                                cal.set(Calendar.HOUR_OF_DAY, tempHour);
                                cal.set(Calendar.MINUTE, tempMinute);
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);

                                // The new seconds come from cal in the clock's zone. hourStr and
                                // minuteStr are read back in the same zone when one is set, so
                                // both views of the time agree, and applyRepeat(null) then redraws
                                // the current rule.
                                timeSeconds = cal.getTimeInMillis() / 1000L;
                                if (!TextUtils.isEmpty(timezone)) {
                                    hourStr = DateFormatUtil.getHourInZone(timeSeconds, timezone);
                                    minuteStr = DateFormatUtil.getMinuteInZone(timeSeconds, timezone);
                                } else {
                                    hourStr = DateFormatUtil.getHour(timeSeconds);
                                    minuteStr = DateFormatUtil.getMinute(timeSeconds);
                                }
                                applyRepeat(null);
                            }

                            @Override
                            public void onTimeConfirmed(List<String> hourTypes, List<String> minuteTypes) {
                            }
                        };

                        timerDateDialog.setTimeWithIndex(cal, 2, 0);
                        timerDateDialog.show();
                    }
                } else if (modelType == 2) {
                    if (repeatType == 2) {
                        // Countdown picker for a once rule in the day-list mode. Its starting date
                        // is the stored once date, and its time of day is the last timeInfoList
                        // entry read in the clock's zone.
                        CountdownPicker dialog = CountdownPicker.newInstance(this, true);
                        ClockRepeatContent content = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);

                        Calendar tempCalendar = Calendar.getInstance();
                        TimeInfo timeInfo = timeInfoList.get(timeInfoList.size() - 1);
                        Calendar calendar3 = Calendar.getInstance();
                        if (!TextUtils.isEmpty(timezone)) {
                            calendar3.setTimeZone(TimeZone.getTimeZone(timezone));
                        }
                        calendar3.setTimeInMillis(timeInfo.getTimeInMillis());

                        int hour = calendar3.get(Calendar.HOUR_OF_DAY);
                        int min = calendar3.get(Calendar.MINUTE);

                        int year = 0;
                        int month = 0;
                        int day = 0;

                        // When a zone is set, year, month and day are read in that zone. When none
                        // is set they stay 0, and the stored timestamp is loaded directly into the
                        // device-zone tempCalendar instead.
                        if (content != null) {
                            if (!TextUtils.isEmpty(timezone)) {
                                Calendar calendar2 = Calendar.getInstance();
                                calendar2.setTimeZone(TimeZone.getTimeZone(timezone));
                                calendar2.setTimeInMillis(content.getTime().get(0) * 1000L);

                                year = calendar2.get(Calendar.YEAR);
                                month = calendar2.get(Calendar.MONTH);
                                day = calendar2.get(Calendar.DATE);
                            }
                            if (year == 0 && month == 0 && day == 0) {
                                tempCalendar.setTimeInMillis(content.getTime().get(0) * 1000L);
                            }
                            tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                            tempCalendar.set(Calendar.MINUTE, min);
                            tempCalendar.set(Calendar.SECOND, 0);
                            tempCalendar.set(Calendar.MILLISECOND, 0);

                            if (!(year == 0 && month == 0 && day == 0)) {
                                tempCalendar.set(year, month, day);
                            }
                        } else {
                            tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                            tempCalendar.set(Calendar.MINUTE, min);
                            tempCalendar.set(Calendar.SECOND, 0);
                            tempCalendar.set(Calendar.MILLISECOND, 0);
                        }

                        dialog.setDate(tempCalendar, timezone);
                        dialog.listener = new CountdownPicker.CountdownListener() {
                            @Override
                            public void onDateSelected(long time) {
                                // Only the date of the selected time is used. Hour and minute come
                                // from hourStr and minuteStr before setRepeatOnce stores the
                                // result.
                                Calendar cal = Calendar.getInstance();
                                if (!TextUtils.isEmpty(timezone)) {
                                    cal.setTimeZone(TimeZone.getTimeZone(timezone));
                                }
                                cal.setTimeInMillis(time);
                                cal.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                                cal.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);
                                setRepeatOnce(cal.getTimeInMillis() / 1000L, timezone);
                            }
                        };
                        dialog.show();
                    } else if (repeatType == 5) {
                        DatePickerDialog dateDialog = DatePickerDialog.newInstance(this, true);

                        // The date picker starts at the stored yearly date, or, when none is
                        // stored, at midnight of today's month and day in the fixed year set
                        // below.
                        ClockRepeatContent content = ((ClockEditView) getSupportPresenter()).getRepeatContent(5);
                        Calendar tempCalendar = Calendar.getInstance();
                        if (content != null) {
                            if (!TextUtils.isEmpty(timezone)) {
                                tempCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
                            }
                            tempCalendar.setTimeInMillis(content.getTime().get(0) * 1000L);
                        } else {
                            tempCalendar.set(Calendar.YEAR, 2019);
                            tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            tempCalendar.set(Calendar.MINUTE, 0);
                            tempCalendar.set(Calendar.SECOND, 0);
                            tempCalendar.set(Calendar.MILLISECOND, 0);
                        }
                        dateDialog.setDate(tempCalendar, timezone);
                        dateDialog.listener = new DatePickerDialog.DateListener() {
                            @Override
                            public void onDateSelected(long time) {
                                // Keeps the year of timeSeconds and takes month and day from the
                                // pick. With timeSeconds in one year and a pick of 3 March, the
                                // result is 3 March of that same year at hourStr:minuteStr.
                                Calendar cal = Calendar.getInstance();
                                if (!TextUtils.isEmpty(timezone)) {
                                    cal.setTimeZone(TimeZone.getTimeZone(timezone));
                                }
                                cal.setTimeInMillis(timeSeconds * 1000L);

                                int year = cal.get(Calendar.YEAR);
                                cal.setTimeInMillis(time);
                                cal.set(Calendar.YEAR, year);

                                cal.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                                cal.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);
                                setRepeatYear(cal.getTimeInMillis() / 1000L);
                            }
                        };
                        dateDialog.show();
                    }
                }
                break;
            }

            // The mode dialog opens with the current modelType selected. A choice goes to
            // switchRepeatMode, which animates the switch and updates modelType when the animation
            // ends.
            case R.id.ll_select_mod: {
                ModeSelectDialog dialog = ModeSelectDialog.create(this);
                dialog.setSelectedModel(this, modelType);
                dialog.listener = new ModeSelectDialog.ModeListener() {
                    @Override
                    public void onModelSelected(int type) {
                        switchRepeatMode(type);
                    }
                };
                dialog.show();
                break;
            }

            case R.id.ll_tips: {
                tipsView.setVisibility(View.GONE);
                break;
            }
            // The note editor opens with the current note. If the memo still shows the placeholder
            // it opens with an empty string, so the placeholder is never saved as a note.
            case R.id.tv_clock_memo_top:
            case R.id.ll_clock_memo: {
                IggAgent.getInstance().onEvent(new TagClick("note"));
                AppInitializer.logEvent("note", "");
                if (!getResources().getString(R.string.alarm_txt_note3).equals(memoText.getText().toString())) {
                    SetClockNoteActivity.startForNote(this, memoText.getText().toString());
                } else {
                    SetClockNoteActivity.startForNote(this, "");
                }

                break;
            }

            case R.id.ll_clock_repeat: {
                IggAgent.getInstance().onEvent(new TagClick("repeat"));

                // The repeat dialog returns a rule type. Types 1, 2 and 5 apply right away; types
                // 3 and 4 open a second selector for days.
                RepeatDialog dialog = RepeatDialog.create(this);
                dialog.setSelectedModel(this, repeatType);
                dialog.listener = new RepeatDialog.RepeatListener() {
                    @Override
                    public void onModelSelected(int type) {
                        if (type == 1) {
                            setRepeatDay();
                        } else if (type == 2) {
                            // Switching to once or yearly reuses the current timeSeconds as the
                            // date, so the time already shown is kept.
                            setRepeatOnce(timeSeconds, timezone);
                        } else if (type == 3) {
                            AlarmSelector weekDialog = AlarmSelector.create(ClockRmActivity.this);
                            List<Long> wl = new ArrayList<>();
                            ClockRepeatContent content = ((ClockEditView) getSupportPresenter()).getRepeatContent(3);

                            if (content != null && content.getTime() != null && content.getTime().size() > 0) {
                                wl = content.getTime();
                            } else {
                                // With no saved weekdays, today is preselected. Calendar's
                                // Sunday-first numbering is mapped to 1 = Monday through 7 =
                                // Sunday, so a Wednesday gives 3.
                                Calendar calendar = Calendar.getInstance();
                                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                                    case Calendar.SUNDAY:
                                        wl.add(7L);
                                        break;
                                    case Calendar.MONDAY:
                                        wl.add(1L);
                                        break;
                                    case Calendar.TUESDAY:
                                        wl.add(2L);
                                        break;
                                    case Calendar.WEDNESDAY:
                                        wl.add(3L);
                                        break;
                                    case Calendar.THURSDAY:
                                        wl.add(4L);
                                        break;
                                    case Calendar.FRIDAY:
                                        wl.add(5L);
                                        break;
                                    case Calendar.SATURDAY:
                                        wl.add(6L);
                                        break;
                                }
                            }

                            // The selector's result replaces the whole weekday list through
                            // setRepeatWeek, which also stores it in the presenter.
                            weekDialog.setSelectedWeeks(ClockRmActivity.this, wl);
                            weekDialog.listener = new AlarmSelectedListener(ClockRmActivity.this);

                            weekDialog.show();
                        } else if (type == 4) {
                            DaySelector dayDialog = DaySelector.create(ClockRmActivity.this);
                            List<Long> wl = new ArrayList<>();
                            ClockRepeatContent content = ((ClockEditView) getSupportPresenter()).getRepeatContent(4);
                            if (content != null && content.getTime() != null && content.getTime().size() > 0) {
                                wl = content.getTime();
                            } else {
                                // With no saved days, today's day of the month is preselected; on
                                // the 17th the list is [17].
                                Calendar calendar = Calendar.getInstance();
                                wl.add(TypeUtil.parseLong(Integer.valueOf(calendar.get(Calendar.DATE))));
                            }
                            // The selector's result replaces the whole day list through
                            // setRepeatMonth.
                            dayDialog.setSelectedDays(ClockRmActivity.this, wl);
                            dayDialog.listener = new DaySelectedListener(ClockRmActivity.this);

                            dayDialog.show();
                        } else if (type == 5) {
                            setRepeatYear(timeSeconds);
                        }
                    }
                };
                dialog.show();
                break;
            }

            // Opens the ringtone screen with the current presenter state. A missing ring content
            // is sent as id "0", and the 666 branch of onActivityResult likewise treats "0" as no
            // ring content.
            case R.id.ll_clock_ring: {
                ClockRingToneActivity.start(this, ringType, ((ClockEditView) getSupportPresenter()).getRingContent() != null ? ((ClockEditView) getSupportPresenter()).getRingContent().getId() : "0",
                        ((ClockEditView) getSupportPresenter()).getVolume(), ((ClockEditView) getSupportPresenter()).getSnoozeTime(),
                        ((ClockEditView) getSupportPresenter()).getRingType(), ((ClockEditView) getSupportPresenter()).getVibrateType(), ((ClockEditView) getSupportPresenter()).getSoundType());
                break;
            }
            case R.id.ll_clock_remind: {
                break;
            }
            case R.id.ll_clock_remindtype: {
                // The dialog opens on the current remindWay. A choice is stored first and then
                // applied to the presenter and the labels by refreshRemindType.
                RemindSettingDialog remindDialog = RemindSettingDialog.createDialog(this);
                remindDialog.setSelected(remindWay);
                remindDialog.listener = new RemindSettingDialog.OnRemindSelectedListener() {
                    @Override
                    public void onSelected(int which) {
                        remindWay = which;
                        refreshRemindType();
                    }
                };
                remindDialog.show();
                break;
            }
            case R.id.ll_clock_snooze: {
                // The snooze dialog starts from the presenter's delay time and count. A change
                // updates the label and setRingSettings together, so both stay in step.
                SnoozeDialog snoozeDialog = SnoozeDialog.newInstance(this);
                snoozeDialog.setValues(SnoozeDialog.POSTPONE_MODE, ((ClockEditView) getSupportPresenter()).getDelayContent().getTime(), ((ClockEditView) getSupportPresenter()).getDelayContent().getCount());
                snoozeDialog.listener = new SnoozeDialog.SnoozeListener() {
                    @Override
                    public void onValuesChanged(int time, int count) {
                        snoozeText.setText(getResources().getString(R.string.alarm_txt_postpone, String.valueOf(time), String.valueOf(count)));
                        ((ClockEditView) getSupportPresenter()).setRingSettings(time, count);
                    }
                };
                snoozeDialog.show();
                break;
            }
            // Stops any playing preview first. The presenter's getSnoozeTime decides the toggle: 1
            // shows the t1 icon and stores setDayOfWeek(0), any other value shows the c5 icon and
            // stores setDayOfWeek(1). The slider style and ring label are then redrawn from the
            // new state.
            case R.id.iv_mute: {
                AlarmSoundPlayer.getInstance(this).stop();
                if (((ClockEditView) getSupportPresenter()).getSnoozeTime() == 1) {
                    muteImage.setImageResource(R.drawable.ic_clock_camera_sound_1_t1);
                    ((ClockEditView) getSupportPresenter()).setDayOfWeek(0);
                } else {
                    muteImage.setImageResource(R.drawable.ic_clock_camera_sound_2_c5);
                    ((ClockEditView) getSupportPresenter()).setDayOfWeek(1);
                }
                updateSeekBarStyle();
                refreshRingAndVolume();
                break;
            }
            // Toggles by the presenter's getRingType: 1 stores setSoundType(0), other values store
            // setSoundType(1). Only the icon changes here; updateSeekBarStyle, which also reads
            // getSoundType, runs on the next refreshRingAndVolume.
            case R.id.iv_vibrate: {
                if (((ClockEditView) getSupportPresenter()).getRingType() == 1) {
                    vibrateImage.setImageResource(R.drawable.ic_clock_task_shock_c5);
                    ((ClockEditView) getSupportPresenter()).setSoundType(0);
                } else {
                    vibrateImage.setImageResource(R.drawable.ic_clock_task_shock);
                    ((ClockEditView) getSupportPresenter()).setSoundType(1);
                }
            }
        }
    }

    /**
     * Shows timeSeconds as a plain time without a date. In 12-hour mode the morning or afternoon
     * suffix is added only for mode 1, and it comes from hourStr.
     */
    private void refreshTimeText() {
        if (is24Hour) {
            String str = DateFormatUtil.formatTime(timeSeconds, true, timezone);
            String tem = DateFormatUtil.formatTwoDigits(TypeUtil.parseInt(hourStr)) + ":" + DateFormatUtil.formatTwoDigits(TypeUtil.parseInt(minuteStr));

            // The zone-formatted time is kept only if it equals hourStr:minuteStr zero-padded, for
            // example "07:05"; otherwise the time is formatted without a zone.
            if (str.equals(tem)) {
                timeText.setText(DateFormatUtil.formatTime(timeSeconds, true, timezone));
            } else {
                timeText.setText(DateFormatUtil.formatTime(timeSeconds, true, ""));
            }
        } else {
            String timeStr = DateFormatUtil.formatTime(timeSeconds, false, timezone);
            if (modelType == 1) {
                if (TypeUtil.parseInt(hourStr) < 12) {
                    amPmStr = getResources().getString(R.string.alarm_txt_morning);
                    timeText.setText(timeStr + " " + amPmStr);
                } else {
                    amPmStr = getResources().getString(R.string.alarm_txt_afternoon);
                    timeText.setText(timeStr + " " + amPmStr);
                }
            } else {
                timeText.setText(timeStr);
            }
        }
    }

    /**
     * Every-day rule. It needs no date, so both the current and the type-keyed repeat contents are
     * cleared. The time row is shown only in mode 1.
     */
    private void setRepeatDay() {
        repeatType = 1;
        repeatText.setText(getResources().getString(R.string.repeat_txt_day));
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        ((ClockEditView) getSupportPresenter()).setRepeatContent((ClockRepeatContent) null);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatType, (ClockRepeatContent) null);
        if (modelType == 1) {
            timeLayout.setVisibility(View.VISIBLE);
            refreshTimeText();
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Once rule. It derives timeSeconds from the date in time plus a time of day, redraws the
     * label, and stores a ClockRepeatContent holding only that day's midnight. The time of day is
     * now plus ten minutes in modes 2 and 3 when nothing is stored under modelType, otherwise
     * hourStr:minuteStr when set, otherwise whatever time of day time already carries.
     */
    private void setRepeatOnce(long time, String timezone) {
        if (modelType != 3) {
            timeLayout.setVisibility(View.VISIBLE);
        }

        // Both repeatType checks here see the previous rule, because repeatType is set to 2 only
        // further down.
        if ((modelType == 2 || modelType == 3) && (repeatType == 2 || repeatType == 5)) {
            if (((ClockEditView) getSupportPresenter()).getRepeatContent(modelType) == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 10);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                Calendar tempCalendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    tempCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }

                // Date from time, clock from now plus ten minutes. Seconds are not reset on this
                // path, so they are whatever time carried.
                tempCalendar.setTimeInMillis(time * 1000L);
                tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                tempCalendar.set(Calendar.MINUTE, minute);

                timeSeconds = tempCalendar.getTimeInMillis() / 1000L;
                // This block formats with the field this.timezone, while the calendar above used
                // the timezone parameter.
                if (!TextUtils.isEmpty(this.timezone)) {
                    hourStr = DateFormatUtil.getHourInZone(timeSeconds, this.timezone);
                    minuteStr = DateFormatUtil.getMinuteInZone(timeSeconds, this.timezone);
                } else {
                    hourStr = DateFormatUtil.getHour(timeSeconds);
                    minuteStr = DateFormatUtil.getMinute(timeSeconds);
                }
            } else {
                // With hourStr known, the date in time is combined with hourStr:minuteStr. A time
                // on 5 May with "7" and "5" gives 5 May 07:05, and both strings are then
                // re-derived from the result.
                if (!TextUtils.isEmpty(hourStr)) {
                    Calendar calendar = Calendar.getInstance();
                    if (!TextUtils.isEmpty(timezone)) {
                        calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                    }

                    calendar.setTimeInMillis(time * 1000L);
                    calendar.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                    calendar.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                    timeSeconds = calendar.getTimeInMillis() / 1000L;
                    if (!TextUtils.isEmpty(timezone)) {
                        hourStr = DateFormatUtil.getHourInZone(timeSeconds, timezone);
                        minuteStr = DateFormatUtil.getMinuteInZone(timeSeconds, timezone);
                    } else {
                        hourStr = DateFormatUtil.getHour(timeSeconds);
                        minuteStr = DateFormatUtil.getMinute(timeSeconds);
                    }
                } else {
                    // With no hourStr yet, as on a fresh new clock, time is taken unchanged and
                    // the strings are derived from it.
                    timeSeconds = time;
                    if (!TextUtils.isEmpty(timezone)) {
                        hourStr = DateFormatUtil.getHourInZone(time, timezone);
                        minuteStr = DateFormatUtil.getMinuteInZone(time, timezone);
                    } else {
                        hourStr = DateFormatUtil.getHour(time);
                        minuteStr = DateFormatUtil.getMinute(time);
                    }
                }
            }
        } else {
            // Modes other than 2 and 3, and rules other than once or yearly, follow the same two
            // cases: hourStr:minuteStr on the given date if known, otherwise the given time as it
            // is.
            if (!TextUtils.isEmpty(hourStr)) {
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }

                calendar.setTimeInMillis(time * 1000L);
                calendar.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                calendar.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));

                timeSeconds = calendar.getTimeInMillis() / 1000L;
                if (!TextUtils.isEmpty(timezone)) {
                    hourStr = DateFormatUtil.getHourInZone(timeSeconds, timezone);
                    minuteStr = DateFormatUtil.getMinuteInZone(timeSeconds, timezone);
                } else {
                    hourStr = DateFormatUtil.getHour(timeSeconds);
                    minuteStr = DateFormatUtil.getMinute(timeSeconds);
                }
            } else {
                timeSeconds = time;
                if (!TextUtils.isEmpty(timezone)) {
                    hourStr = DateFormatUtil.getHourInZone(time, timezone);
                    minuteStr = DateFormatUtil.getMinuteInZone(time, timezone);
                } else {
                    hourStr = DateFormatUtil.getHour(time);
                    minuteStr = DateFormatUtil.getMinute(time);
                }
            }
        }
        repeatType = 2;
        repeatText.setText(getResources().getString(R.string.repeat_txt_once));
        if (is24Hour) {
            timeText.setText(DateFormatUtil.formatFullDate(timeSeconds, true, modelType == 1, timezone));
        } else {
            // formatFullDate gets modelType == 1 as its third argument, so the single-time mode
            // and the list modes format differently.
            String timeStr = DateFormatUtil.formatFullDate(timeSeconds, false, modelType == 1, timezone);
            if (modelType == 1) {
                if (calendar.get(Calendar.AM_PM) == 0) {
                    amPmStr = getResources().getString(R.string.alarm_txt_morning);
                    timeText.setText(timeStr + " " + amPmStr);
                } else {
                    amPmStr = getResources().getString(R.string.alarm_txt_afternoon);
                    timeText.setText(timeStr + " " + amPmStr);
                }
            } else {
                timeText.setText(timeStr);
            }
        }

        List<Long> timeList = new ArrayList<>();
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);

        // The stored date is midnight of timeSeconds in the given zone: 5 May 07:05 becomes 5 May
        // 00:00:00.000, stored in seconds. The time of day itself stays only in timeSeconds and
        // the strings.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timezone)) {
            calendar.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        calendar.setTimeInMillis(timeSeconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        timeList.add(calendar.getTimeInMillis() / 1000);
        ClockRepeatContent content = new ClockRepeatContent();
        content.setTime(timeList);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(content);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatType, content);
    }

    /**
     * Weekday rule. The list is stored as given (1 = Monday through 7 = Sunday). Seven or more
     * entries show the every-day label; otherwise short day names are joined with commas in list
     * order, so [1, 3] gives the Monday and Wednesday labels.
     */
    final void setRepeatWeek(List<Long> time) {
        repeatType = 3;

        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        ClockRepeatContent content = new ClockRepeatContent();
        content.setTime(time);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(content);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatType, content);
        if (time.size() > 6) {
            repeatText.setText(getResources().getString(R.string.repeat_txt_day));
        } else {
            String repeat = "";
            for (long day : time) {
                switch ((int) day) {
                    case 1:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_monday1) + ",";
                        break;
                    case 2:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_tuesday1) + ",";
                        break;
                    case 3:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_wednesday1) + ",";
                        break;
                    case 4:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_thursday1) + ",";
                        break;
                    case 5:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_friday1) + ",";
                        break;
                    case 6:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_saturday1) + ",";
                        break;
                    case 7:
                        repeat = repeat + getResources().getString(R.string.repeat_txt_sunday1) + ",";
                        break;
                }
            }
            // Drops the comma that follows the last day name.
            repeat = repeat.substring(0, repeat.length() - 1);
            repeatText.setText(repeat);
        }
        if (modelType == 1) {
            timeLayout.setVisibility(View.VISIBLE);
            refreshTimeText();
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Day-of-month rule. More than 30 days shows the every-day label; otherwise the days are
     * listed in order into repeat_txt_month2, so [1, 15] gives "1,15". An empty list shows
     * index_txt_month instead.
     */
    final void setRepeatMonth(List<Long> time) {
        repeatType = 4;

        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        ClockRepeatContent content = new ClockRepeatContent();
        content.setTime(time);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(content);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatType, content);

        if (time.size() > 30) {
            repeatText.setText(getResources().getString(R.string.repeat_txt_day));
        } else {
            String repeat = "";
            for (long day : time) {
                repeat = repeat + day + ",";
            }
            if (!TextUtils.isEmpty(repeat)) {
                repeat = repeat.substring(0, repeat.length() - 1);
                repeatText.setText(getResources().getString(R.string.repeat_txt_month2, repeat));
            } else {
                repeatText.setText(getResources().getString(R.string.index_txt_month));
            }
        }
        if (modelType == 1) {
            timeLayout.setVisibility(View.VISIBLE);
            refreshTimeText();
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Yearly rule. It derives timeSeconds the same way as setRepeatOnce but formats it with
     * formatMonthDay, and it stores midnight of that day as the yearly date.
     */
    private void setRepeatYear(long time) {
        if (modelType != 3) {
            timeLayout.setVisibility(View.VISIBLE);
        }
        repeatType = 5;
        repeatText.setText(getResources().getString(R.string.repeat_txt_year));

        // repeatType was just set to 5, so this test comes down to modelType being 2 or 3.
        if ((modelType == 2 || modelType == 3) && (repeatType == 2 || repeatType == 5)) {
            if (((ClockEditView) getSupportPresenter()).getRepeatContent(modelType) == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 10);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                Calendar tempCalendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    tempCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }

                tempCalendar.setTimeInMillis(time * 1000L);
                tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                tempCalendar.set(Calendar.MINUTE, minute);

                timeSeconds = tempCalendar.getTimeInMillis() / 1000L;
                // This path derives hourStr and minuteStr without a zone, even when timezone is
                // set.
                hourStr = DateFormatUtil.getHour(timeSeconds);
                minuteStr = DateFormatUtil.getMinute(timeSeconds);
            } else {
                if (!TextUtils.isEmpty(hourStr)) {
                    Calendar calendar = Calendar.getInstance();
                    if (!TextUtils.isEmpty(timezone)) {
                        calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                    }

                    // Unlike setRepeatOnce, this path also zeroes seconds and milliseconds before
                    // taking the seconds.
                    calendar.setTimeInMillis(time * 1000L);
                    calendar.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                    calendar.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    timeSeconds = calendar.getTimeInMillis() / 1000L;
                    if (!TextUtils.isEmpty(timezone)) {
                        hourStr = DateFormatUtil.getHourInZone(timeSeconds, timezone);
                        minuteStr = DateFormatUtil.getMinuteInZone(timeSeconds, timezone);
                    } else {
                        hourStr = DateFormatUtil.getHour(timeSeconds);
                        minuteStr = DateFormatUtil.getMinute(timeSeconds);
                    }
                } else {
                    timeSeconds = time;
                    hourStr = DateFormatUtil.getHour(time);
                    minuteStr = DateFormatUtil.getMinute(time);
                }
            }
        } else {
            if (!TextUtils.isEmpty(hourStr)) {
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }

                calendar.setTimeInMillis(time * 1000L);
                calendar.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourStr));
                calendar.set(Calendar.MINUTE, TypeUtil.parseInt(minuteStr));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                timeSeconds = calendar.getTimeInMillis() / 1000L;
                if (!TextUtils.isEmpty(timezone)) {
                    hourStr = DateFormatUtil.getHourInZone(timeSeconds, timezone);
                    minuteStr = DateFormatUtil.getMinuteInZone(timeSeconds, timezone);
                } else {
                    hourStr = DateFormatUtil.getHour(timeSeconds);
                    minuteStr = DateFormatUtil.getMinute(timeSeconds);
                }
            } else {
                timeSeconds = time;
                hourStr = DateFormatUtil.getHour(time);
                minuteStr = DateFormatUtil.getMinute(time);
            }
        }

        if (is24Hour) {
            timeText.setText(DateFormatUtil.formatMonthDay(timeSeconds, true, modelType == 1, timezone));
        } else {
            String timeStr = DateFormatUtil.formatMonthDay(timeSeconds, false, modelType == 1, timezone);
            if (modelType == 1) {
                if (calendar.get(Calendar.AM_PM) == 0) {
                    amPmStr = getResources().getString(R.string.alarm_txt_morning);
                    timeText.setText(timeStr + " " + amPmStr);
                } else {
                    amPmStr = getResources().getString(R.string.alarm_txt_afternoon);
                    timeText.setText(timeStr + " " + amPmStr);
                }
            } else {
                timeText.setText(timeStr);
            }
        }

        List<Long> timeList = new ArrayList<>();
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);

        // Midnight is computed here in the device zone, while setRepeatOnce uses the clock's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        timeList.add(calendar.getTimeInMillis() / 1000);
        ClockRepeatContent content = new ClockRepeatContent();
        content.setTime(timeList);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(content);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatType, content);
    }

    /**
     * Checks that a once alarm is not in the past, to the minute. Mode 2 combines the stored once
     * date with the hour and minute of the last timeInfoList entry; mode 1 combines it with
     * hourStr:minuteStr. Any other mode, and mode 2 with an empty list, count as valid.
     */
    private boolean isTimeValid() {
        if (modelType == 2) {
            if (timeInfoList != null && timeInfoList.size() > 0) {
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.set(Calendar.SECOND, 0);
                nowCalendar.set(Calendar.MILLISECOND, 0);

                ClockRepeatContent content = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);

                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }
                // Both modes read the type-2 repeat content, which setRepeatOnce stores, so
                // callers use this check only while repeatType is 2.
                calendar.setTimeInMillis(content.getTime().get(0) * 1000L);

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);

                calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }
                calendar.setTimeInMillis(timeInfoList.get(timeInfoList.size() - 1).getTimeInMillis());

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                calendar = Calendar.getInstance();
                // The date comes from the clock's zone, but the comparison calendar is built in
                // the device zone.
                calendar.set(year, month, day);

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The current minute counts as valid. An alarm at 14:30 checked at 14:30:40
                // passes, because now is truncated to 14:30:00.
                return (calendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) >= 0;
            }
        } else if (modelType == 1) {
            int hour = TypeUtil.parseInt(hourStr);
            int minute = TypeUtil.parseInt(minuteStr);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            ClockRepeatContent content = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);

            Calendar calendar2 = Calendar.getInstance();
            if (!TextUtils.isEmpty(timezone)) {
                calendar2.setTimeZone(TimeZone.getTimeZone(timezone));
            }
            calendar2.setTimeInMillis(content.getTime().get(0) * 1000L);

            Calendar tempCalendar = Calendar.getInstance();
            // The same mix as mode 2: year, month and day read in the clock's zone, placed on a
            // device-zone calendar with hourStr:minuteStr.
            tempCalendar.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DATE));

            tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
            tempCalendar.set(Calendar.MINUTE, minute);
            tempCalendar.set(Calendar.SECOND, 0);
            tempCalendar.set(Calendar.MILLISECOND, 0);
            if ((tempCalendar.getTimeInMillis() - calendar.getTimeInMillis()) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws the ring label, snooze text, slider and both icons from the presenter. Callers
     * change presenter state first and then call this.
     */
    private void refreshRingAndVolume() {
        String ringTextString = "";
        // A positive getSnoozeTime shows only the mute label. Otherwise the label is the ring type
        // name followed by the ringtone name, or by shuffle when no ring content is chosen.
        if (((ClockEditView) getSupportPresenter()).getSnoozeTime() > 0) {
            ringTextString = getResources().getString(R.string.ring_txt_mute);
        } else {
            if (ringType == 1) {
                ringTextString = getResources().getString(R.string.ring_txt_ring) + ",";
            } else if (ringType == 2) {
                ringTextString = getResources().getString(R.string.ring_txt_noisy) + ",";
            }

            if (((ClockEditView) getSupportPresenter()).getRingContent() != null) {
                ringTextString = ringTextString + ClockHelper.getRingtoneName(this, ringType, ((ClockEditView) getSupportPresenter()).getRingContent().getId());
            } else {
                ringTextString = ringTextString + getResources().getString(R.string.ring_txt_shuffle);
            }
        }
        ringText.setText(ringTextString);

        DelayContent delayContent = ((ClockEditView) getSupportPresenter()).getDelayContent();
        snoozeText.setText(getResources().getString(R.string.alarm_txt_postpone, String.valueOf(delayContent.getTime()), String.valueOf(delayContent.getCount())));

        // A chosen ringtone maps through getRingtoneRawId; with none chosen, getRandomRingtoneId
        // is used for the current ringType.
        if (((ClockEditView) getSupportPresenter()).getRingContent() != null) {
            maxRingVolume = ClockHelper.getRingtoneRawId(ringType, ((ClockEditView) getSupportPresenter()).getRingContent().getId());
        } else {
            maxRingVolume = ClockHelper.getRandomRingtoneId(ringType);
        }
        volumeSeekBar.setProgress(((ClockEditView) getSupportPresenter()).getVolume());
        if (((ClockEditView) getSupportPresenter()).getSnoozeTime() == 0) {
            muteImage.setImageResource(R.drawable.ic_clock_camera_sound_1_t1);
        } else {
            muteImage.setImageResource(R.drawable.ic_clock_camera_sound_2_c5);
        }
        if (((ClockEditView) getSupportPresenter()).getRingType() == 1) {
            vibrateImage.setImageResource(R.drawable.ic_clock_task_shock);
        } else {
            vibrateImage.setImageResource(R.drawable.ic_clock_task_shock_c5);
        }
        // The sound toggle can be tapped only while getSoundType is 1.
        if (((ClockEditView) getSupportPresenter()).getSoundType() == 1) {
            muteImage.setEnabled(true);
        } else {
            muteImage.setEnabled(false);
        }

        updateSeekBarStyle();
    }

    /**
     * Greys out and locks the slider when getSnoozeTime is 1 or getSoundType is 0. Its touch
     * listener then returns true, consuming every touch so the thumb cannot be dragged; otherwise
     * it returns false and SeekBar handles touches as usual.
     */
    private void updateSeekBarStyle() {
        if (((ClockEditView) getSupportPresenter()).getSnoozeTime() == 1 || ((ClockEditView) getSupportPresenter()).getSoundType() == 0) {
            Drawable top = getResources().getDrawable(R.drawable.seekbar_define_color_style_enable);
            // The new progress drawable takes the old one's bounds, so it draws at the right size
            // before the next layout pass assigns bounds again.
            Rect rect = volumeSeekBar.getProgressDrawable().getBounds();
            volumeSeekBar.setProgressDrawable(top);
            volumeSeekBar.getProgressDrawable().setBounds(rect);
            volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            Drawable top = getResources().getDrawable(R.drawable.seekbar_define_color_style);
            Rect rect = volumeSeekBar.getProgressDrawable().getBounds();
            volumeSeekBar.setProgressDrawable(top);
            volumeSeekBar.getProgressDrawable().setBounds(rect);
            volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }


    /**
     * Fills the form from a stored clock: mode, rule, ring type and zone first, then the mode's
     * layout and lists, then note, task, ring and delay settings, and last the ring and volume
     * views, the repeat rule and the remind type. applyRepeat needs timeSeconds and hourStr from
     * the mode step, so that order matters.
     */
    private void bindClockInfo(ClockInfo clockInfo) {
        modelType = clockInfo.getModel_type();
        repeatType = clockInfo.getRepeat_type();

        ringType = clockInfo.getRing_type() > 0 ? clockInfo.getRing_type() : 1;

        if (clockInfo.clockModelContentObj != null && clockInfo.clockModelContentObj.getList() != null) {
            // The clock's zone is taken from the first model entry only; later entries do not
            // change it.
            timezone = clockInfo.clockModelContentObj.getList().get(0).getTimezone();
        }

        if (clockInfo.getModel_type() == 1) {
            singTimeLayout.setVisibility(View.VISIBLE);
            dayMoreLayout.setVisibility(View.GONE);
            daysMoreLayout.setVisibility(View.GONE);
            addTimeLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);

            // Single-time clocks put show_hour and show_minute on today's date in the shared
            // calendar, so timeSeconds carries today's date and the stored time of day.
            calendar.set(Calendar.HOUR_OF_DAY, clockInfo.clockModelContentObj.getList().get(0).getShow_hour());
            calendar.set(Calendar.MINUTE, clockInfo.clockModelContentObj.getList().get(0).getShow_minute());

            hourStr = String.valueOf(clockInfo.clockModelContentObj.getList().get(0).getShow_hour());
            minuteStr = String.valueOf(clockInfo.clockModelContentObj.getList().get(0).getShow_minute());

            if (calendar.get(Calendar.AM_PM) == 0) {
                amPmStr = getResources().getString(R.string.alarm_txt_morning);
            } else {
                amPmStr = getResources().getString(R.string.alarm_txt_afternoon);
            }

            timeSeconds = calendar.getTimeInMillis() / 1000L;
            modeNameText.setText(getResources().getString(R.string.repeat_txt_normal));

            repeatLayout.setVisibility(View.VISIBLE);
        } else if (clockInfo.getModel_type() == 2) {
            singTimeLayout.setVisibility(View.GONE);
            dayMoreLayout.setVisibility(View.VISIBLE);
            daysMoreLayout.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.VISIBLE);
            memoLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);

            // Each stored entry keeps its own date, read in the clock's zone, with show_hour and
            // show_minute as the time of day.
            for (ClockModelContentInfo info : clockInfo.clockModelContentObj.getList()) {
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(timezone)) {
                    calendar.setTimeZone(TimeZone.getTimeZone(timezone));
                }
                calendar.setTimeInMillis(info.getTime() * 1000L);
                calendar.set(Calendar.HOUR_OF_DAY, info.getShow_hour());
                calendar.set(Calendar.MINUTE, info.getShow_minute());

                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(calendar.getTimeInMillis());
                timeInfo.setNote(info.getNote());
                timeInfo.setHour(info.getShow_hour());
                timeInfo.setMinute(info.getShow_minute());

                timeInfoList.add(timeInfo);
            }
            Collections.sort(timeInfoList);

            dayMoreLayout.removeAllViews();
            for (int i = 0; i < timeInfoList.size(); i++) {
                addTimeView(timeInfoList.get(i), i, 2);
            }

            if (timeInfoList.size() >= 10) {
                addTimeLayout.setVisibility(View.GONE);
            } else {
                addTimeLayout.setVisibility(View.VISIBLE);
            }

            modeNameText.setText(getResources().getString(R.string.repeat_txt_day2));

            // Posted so the scroll to the top runs after the newly added rows have been laid out.
            dayMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });

            // List modes still get a single-time default of now plus ten minutes, which is used if
            // the user switches to mode 1.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 10);
            hourStr = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            minuteStr = String.valueOf(calendar.get(Calendar.MINUTE));
            if (calendar.get(Calendar.AM_PM) == 0) {
                amPmStr = getResources().getString(R.string.alarm_txt_morning);
            } else {
                amPmStr = getResources().getString(R.string.alarm_txt_afternoon);
            }
            timeSeconds = calendar.getTimeInMillis() / 1000L;
        } else {
            singTimeLayout.setVisibility(View.GONE);
            dayMoreLayout.setVisibility(View.GONE);
            daysMoreLayout.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            // Dated entries keep their stored millis unchanged and carry their own timezone, which
            // addTimeView and editTime use for each entry.
            for (ClockModelContentInfo info : clockInfo.clockModelContentObj.getList()) {
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(info.getTime() * 1000L);
                timeInfo.setNote(info.getNote());
                timeInfo.setHour(info.getShow_hour());
                timeInfo.setMinute(info.getShow_minute());
                timeInfo.setTimezone(info.getTimezone());

                daysTimeInfoList.add(timeInfo);
            }
            Collections.sort(daysTimeInfoList);

            daysMoreLayout.removeAllViews();
            for (int i = 0; i < daysTimeInfoList.size(); i++) {
                addTimeView(daysTimeInfoList.get(i), i, 3);
            }

            if (daysTimeInfoList.size() >= 10) {
                addTimeLayout.setVisibility(View.GONE);
            } else {
                addTimeLayout.setVisibility(View.VISIBLE);
            }
            modeNameText.setText(getResources().getString(R.string.repeat_txt_days));

            daysMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 10);
            hourStr = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            minuteStr = String.valueOf(calendar.get(Calendar.MINUTE));

            if (calendar.get(Calendar.AM_PM) == 0) {
                amPmStr = getResources().getString(R.string.alarm_txt_morning);
            } else {
                amPmStr = getResources().getString(R.string.alarm_txt_afternoon);
            }
            timeSeconds = calendar.getTimeInMillis() / 1000L;
        }

        // An empty note shows the placeholder in the lighter color and is not sent to the
        // presenter; a real note fills both memo views and the presenter.
        if (TextUtils.isEmpty(clockInfo.getNote())) {
            memoTopText.setText(getResources().getString(R.string.alarm_txt_note3));
            memoTopText.setTextColor(getResources().getColor(R.color.text_color_t3));

            memoText.setText(getResources().getString(R.string.alarm_txt_note3));
            memoTitleText.setTextColor(getResources().getColor(R.color.text_color_t3));
        } else {
            memoTopText.setText(clockInfo.getNote());
            memoTopText.setTextColor(getResources().getColor(R.color.text_color_t1));

            memoText.setText(clockInfo.getNote());
            ((ClockEditView) getSupportPresenter()).setNote(clockInfo.getNote());
            memoTitleText.setTextColor(getResources().getColor(R.color.text_color_t1));
        }
        ((ClockEditView) getSupportPresenter()).setRepeatType(clockInfo.getTask_type());
        ((ClockEditView) getSupportPresenter()).setTaskContent(clockInfo.clockTaskContentObj);
        ((ClockEditView) getSupportPresenter()).setTaskContent(clockInfo.getTask_type(), clockInfo.clockTaskContentObj);
        ((ClockEditView) getSupportPresenter()).setTaskContentAt(clockInfo.getTask_type().intValue(), clockInfo.clockTaskContentObj);

        if (clockInfo.clockRingContentObj != null) {
            ringId = clockInfo.clockRingContentObj.getId();
        }
        remindWay = clockInfo.getRemind_way();

        ((ClockEditView) getSupportPresenter()).setSnoozeFlag(clockInfo.getRing_type());
        ((ClockEditView) getSupportPresenter()).setRingContent(clockInfo.clockRingContentObj, clockInfo.getVolume(), clockInfo.getIsmute(), clockInfo.getVibrate(), clockInfo.getVolume_fadein(), clockInfo.getCover_volume());
        // The stored delay time is divided by 60 before it reaches setRingSettings, so a stored
        // 300 becomes 5.
        if (clockInfo.delayContent != null) {
            ((ClockEditView) getSupportPresenter()).setRingSettings(clockInfo.delayContent.getTime() / 60, clockInfo.delayContent.getCount());
        }

        // The ring and volume views are drawn before the repeat rule so the slider and labels
        // reflect the settings just passed to the presenter.
        refreshRingAndVolume();
        applyRepeat(clockInfo);
        refreshRemindType();
    }

    /**
     * Pushes remindWay into the presenter through setSnoozeMinutes, then sets the label: values 1
     * and 2 show the snooze row with their own text, and any other value hides it.
     */
    private void refreshRemindType() {
        ((ClockEditView) getSupportPresenter()).setSnoozeMinutes(remindWay);
        if (remindWay == 1) {
            remindTypeText.setText(getResources().getString(R.string.clock_txt_remind2));
            snoozeLayout.setVisibility(View.VISIBLE);
        } else if (remindWay == 2) {
            remindTypeText.setText(getResources().getString(R.string.clock_txt_remind3));
            snoozeLayout.setVisibility(View.VISIBLE);
        } else {
            remindTypeText.setText(getResources().getString(R.string.clock_txt_remind4));
            snoozeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves between the three layouts with a 400 ms hide and show animation. modelType, the mode
     * label and applyRepeat(null) change only in the delayed runnable, so during those 400 ms the
     * old modelType still holds. Choosing the mode that is already active starts no animation and
     * leaves modelType as it is.
     */
    final void switchRepeatMode(int type) {
        if (type == 1) {
            repeatLayout.setVisibility(View.VISIBLE);
            if (modelType == 2) {
                AnimationShowUtils.slideOut(dayMoreLayout, 400L);
                AnimationShowUtils.animateFade(singTimeLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayMoreLayout.setVisibility(View.GONE);
                        singTimeLayout.clearAnimation();
                        dayMoreLayout.clearAnimation();
                        modelType = 1;
                        modeNameText.setText(getResources().getString(R.string.repeat_txt_normal));
                        addTimeLayout.setVisibility(View.GONE);
                        memoLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.VISIBLE);
                        applyRepeat(null);
                    }
                }, 400L);
            } else if (modelType == 3) {
                AnimationShowUtils.slideOut(daysMoreLayout, 400L);
                AnimationShowUtils.animateFade(singTimeLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        daysMoreLayout.setVisibility(View.GONE);
                        singTimeLayout.clearAnimation();
                        daysMoreLayout.clearAnimation();
                        modelType = 1;
                        modeNameText.setText(getResources().getString(R.string.repeat_txt_normal));
                        addTimeLayout.setVisibility(View.GONE);
                        memoLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.VISIBLE);
                        applyRepeat(null);
                    }
                }, 400L);
            }
        } else if (type == 2) {
            repeatLayout.setVisibility(View.VISIBLE);
            memoLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            // An empty day list is seeded with two times: now plus ten minutes, and one hour after
            // it on the same day. At 14:20 that gives 14:30 and 15:30.
            if (timeInfoList.size() == 0) {
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.add(Calendar.MINUTE, 10);
                int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = nowCalendar.get(Calendar.MINUTE);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(calendar.getTimeInMillis());
                timeInfo.setHour(hour);
                timeInfo.setMinute(minute);
                timeInfoList.add(timeInfo);
                Collections.sort(timeInfoList);

                // second default time: one hour after the last one, kept on the same day
                calendar.setTimeInMillis(timeInfoList.get(timeInfoList.size() - 1).getTimeInMillis());
                int day = calendar.get(Calendar.DATE);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                if (day != calendar.get(Calendar.DATE)) {
                    calendar.set(Calendar.DATE, day);
                }
                TimeInfo nextTimeInfo = new TimeInfo();
                nextTimeInfo.setTimeInMillis(calendar.getTimeInMillis());
                nextTimeInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                nextTimeInfo.setMinute(calendar.get(Calendar.MINUTE));
                timeInfoList.add(nextTimeInfo);
                Collections.sort(timeInfoList);
                dayMoreLayout.removeAllViews();
                for (int i = 0; i < timeInfoList.size(); i++) {
                    addTimeView(timeInfoList.get(i), i, 2);
                }
            }
            // The add button follows the day list's size even before the animation finishes.
            if (timeInfoList.size() >= 10) {
                addTimeLayout.setVisibility(View.GONE);
            } else {
                addTimeLayout.setVisibility(View.VISIBLE);
            }
            if (modelType == 1) {
                AnimationShowUtils.slideOut(singTimeLayout, 400L);
                AnimationShowUtils.animateFade(dayMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singTimeLayout.setVisibility(View.GONE);
                        singTimeLayout.clearAnimation();
                        dayMoreLayout.clearAnimation();
                        modelType = 2;
                        modeNameText.setText(getResources().getString(R.string.repeat_txt_day2));
                        applyRepeat(null);
                    }
                }, 400L);
            } else if (modelType == 3) {
                AnimationShowUtils.slideOut(daysMoreLayout, 400L);
                AnimationShowUtils.animateFade(dayMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        daysMoreLayout.setVisibility(View.GONE);
                        daysMoreLayout.clearAnimation();
                        dayMoreLayout.clearAnimation();
                        modelType = 2;
                        modeNameText.setText(getResources().getString(R.string.repeat_txt_day2));
                        applyRepeat(null);
                    }
                }, 400L);
            }
        } else {
            memoLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
            // An empty dated list is seeded with now plus ten minutes on today's month and day in
            // the fixed year set below, plus a second entry one month later in the same year, with
            // the same hour and minute.
            if (daysTimeInfoList.size() == 0) {
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.add(Calendar.MINUTE, 10);
                int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = nowCalendar.get(Calendar.MINUTE);
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.set(Calendar.YEAR, 2020);
                tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
                tempCalendar.set(Calendar.MINUTE, minute);
                tempCalendar.set(Calendar.SECOND, 0);
                tempCalendar.set(Calendar.MILLISECOND, 0);
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(tempCalendar.getTimeInMillis());
                timeInfo.setHour(hour);
                timeInfo.setMinute(minute);
                daysTimeInfoList.add(timeInfo);
                Collections.sort(daysTimeInfoList);

                // second default date: one month after the last one, kept in the same year
                calendar.setTimeInMillis(daysTimeInfoList.get(daysTimeInfoList.size() - 1).getTimeInMillis());
                int year = calendar.get(Calendar.YEAR);
                calendar.add(Calendar.MONTH, 1);
                if (year != calendar.get(Calendar.YEAR)) {
                    calendar.set(Calendar.YEAR, year);
                }
                TimeInfo nextTimeInfo = new TimeInfo();
                nextTimeInfo.setTimeInMillis(calendar.getTimeInMillis());
                nextTimeInfo.setHour(hour);
                nextTimeInfo.setMinute(minute);
                daysTimeInfoList.add(nextTimeInfo);
                Collections.sort(daysTimeInfoList);
                daysMoreLayout.removeAllViews();
                for (int i = 0; i < daysTimeInfoList.size(); i++) {
                    addTimeView(daysTimeInfoList.get(i), i, 3);
                }
            }
            // The add button follows the dated list's size, as in the day-list branch.
            if (daysTimeInfoList.size() >= 10) {
                addTimeLayout.setVisibility(View.GONE);
            } else {
                addTimeLayout.setVisibility(View.VISIBLE);
            }
            if (modelType == 1) {
                AnimationShowUtils.slideOut(singTimeLayout, 400L);
                AnimationShowUtils.animateFade(daysMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singTimeLayout.setVisibility(View.GONE);
                        singTimeLayout.clearAnimation();
                        daysMoreLayout.clearAnimation();
                        modelType = 3;
                        modeNameText.setText(getResources().getString(R.string.repeat_txt_days));
                        applyRepeat(null);
                    }
                }, 400L);
            } else if (modelType == 2) {
                AnimationShowUtils.slideOut(dayMoreLayout, 400L);
                AnimationShowUtils.animateFade(daysMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayMoreLayout.setVisibility(View.GONE);
                        dayMoreLayout.clearAnimation();
                        daysMoreLayout.clearAnimation();
                        modelType = 3;
                        modeNameText.setText(getResources().getString(R.string.repeat_txt_days));
                        applyRepeat(null);
                    }
                }, 400L);
            }
        }
    }

    /**
     * Hard-wraps note text by measured character width, so line breaks fall at the TextView's
     * exact content width. It works on memoText while memoLayout is visible and on memoTopText
     * while singTimeLayout is visible, removing itself from that view's layout observer before
     * rewrapping.
     */
    final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private LayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (memoLayout.getVisibility() == View.VISIBLE) {
                memoText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String message = memoText.getText().toString();
                TextView textView = memoText;

                final Paint paint = textView.getPaint();
                // Usable width is the view width minus left and right padding; before the first
                // layout the width is still 0.
                float maxWidth = textView.getWidth() - textView.getPaddingLeft()
                        - textView.getPaddingRight();
                // Carriage returns are dropped and the text is split on line feeds, so each
                // original line is wrapped on its own.
                String[] paragraphs = message.replaceAll("\r", "").split("\n");
                StringBuilder readyText = new StringBuilder();

                for (String para : paragraphs) {
                    // A paragraph that fits is appended whole, without measuring each character.
                    if (paint.measureText(para) <= maxWidth) {
                        readyText.append(para);
                    } else {
                        float lastLineWidth = 0;
                        // Character by character: widths add up until the next one would pass
                        // maxWidth. Then a newline is added, i steps back so that character starts
                        // the new line, and the width resets. With maxWidth 100 and characters 30
                        // wide, each line holds 3 characters (90), because a fourth would reach
                        // 120.
                        for (int i = 0; i != para.length(); ++i) {
                            final char ch = para.charAt(i);
                            lastLineWidth += paint.measureText(String.valueOf(ch));
                            if (lastLineWidth <= maxWidth) {
                                readyText.append(ch);
                            } else {
                                readyText.append("\n");
                                --i;
                                lastLineWidth = 0;
                            }
                        }
                    }
                    // Restores the line break that split() removed after each paragraph.
                    readyText.append("\n");   //-换行原字符串中的换行符
                }
                // The loop adds a newline after the last paragraph too, so it is removed unless
                // the original text ended with one.
                if (!message.endsWith("\n"))
                    readyText.deleteCharAt(readyText.length() - 1);
                final String ready = readyText.toString();
                // The view text is replaced only when the wrapped result is non-empty.
                if (!TextUtils.isEmpty(ready)) {
                    memoText.setText(ready);
                }
            }
            if (singTimeLayout.getVisibility() == View.VISIBLE) {
                memoTopText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String message = memoTopText.getText().toString();
                TextView textView = memoTopText;

                final Paint paint = textView.getPaint();
                float maxWidth = textView.getWidth() - textView.getPaddingLeft()
                        - textView.getPaddingRight();
                // Same wrapping steps for memoTopText, using its own paint and width.
                String[] paragraphs = message.replaceAll("\r", "").split("\n");
                StringBuilder readyText = new StringBuilder();

                for (String para : paragraphs) {
                    if (paint.measureText(para) <= maxWidth) {
                        readyText.append(para);
                    } else {
                        float lastLineWidth = 0;
                        for (int i = 0; i != para.length(); ++i) {
                            final char ch = para.charAt(i);
                            lastLineWidth += paint.measureText(String.valueOf(ch));
                            if (lastLineWidth <= maxWidth) {
                                readyText.append(ch);
                            } else {
                                readyText.append("\n");
                                --i;
                                lastLineWidth = 0;
                            }
                        }
                    }
                    readyText.append("\n");   //-换行原字符串中的换行符
                }
                if (!message.endsWith("\n"))
                    readyText.deleteCharAt(readyText.length() - 1);
                final String ready = readyText.toString();
                if (!TextUtils.isEmpty(ready)) {
                    memoTopText.setText(ready);
                }
            }
        }
    }

    /**
     * Inflates one row for a time entry and appends it to dayMoreLayout (type 2) or daysMoreLayout
     * (type 3). Every listener captures index, so callers rebuild all rows after any change to
     * keep those indices equal to list positions.
     */
    void addTimeView(TimeInfo timeInfo, int index, int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_clock_day_more, dayMoreLayout, false);
        View rlMain = view.findViewById(R.id.rl_main);
        TextView dateText = view.findViewById(R.id.tv_date);
        TextView timeTv = view.findViewById(R.id.tv_time);
        TextView timeA = view.findViewById(R.id.tv_time_a);
        RelativeLayout rlSubMenu = view.findViewById(R.id.rl_sub_menu);
        // Day-list rows hide the date, and dated rows show it further down, so a type 2 row shows
        // only the time.
        if (type == 2) {
            dateText.setVisibility(View.GONE);
        }

        TextView memoText = view.findViewById(R.id.tv_memo);
        if (TextUtils.isEmpty(timeInfo.getNote())) {
            memoText.setText(getResources().getString(R.string.alarm_txt_note3));
        } else {
            memoText.setText(timeInfo.getNote());
        }
        // The first row hides its divider line, so no line is drawn above the list.
        if (index == 0) {
            view.findViewById(R.id.lineView).setVisibility(View.GONE);
        }

        if (is24Hour) {
            timeA.setVisibility(View.GONE);
            // When hour and minute are both -1, the text is formatted from the entry's millis;
            // otherwise from the stored hour and minute.
            if (timeInfo.getHour() == -1 && timeInfo.getMinute() == -1) {
                timeTv.setText(DateFormatUtil.formatTime(timeInfo.getTimeInMillis() / 1000L));
            } else {
                timeTv.setText(ClockHelper.formatHourMinute(timeInfo.getHour(), timeInfo.getMinute()));
            }
        } else {
            timeA.setVisibility(View.VISIBLE);
            if (timeInfo.getHour() == -1 && timeInfo.getMinute() == -1) {
                timeTv.setText(DateFormatUtil.formatTime12(timeInfo.getTimeInMillis() / 1000L));
            } else {
                timeTv.setText(ClockHelper.formatTime12(timeInfo.getHour(), timeInfo.getMinute()));
            }

            // getAmPm receives the millis and the stored hour and minute. The result "AM" selects
            // the morning label, and any other result selects the afternoon label.
            if ("AM".equals(DateFormatUtil.getAmPm(timeInfo.getTimeInMillis() / 1000L, timeInfo.getHour(), timeInfo.getMinute()))) {
                timeA.setText(getResources().getString(R.string.alarm_txt_morning));
            } else {
                timeA.setText(getResources().getString(R.string.alarm_txt_afternoon));
            }
        }
        // Dated rows show the date formatted in the entry's own timezone.
        if (type == 3) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(ClockHelper.formatDateTimeZone(this, timeInfo.getTimeInMillis() / 1000L, false, timeInfo.getTimezone()));
        }

        rlSubMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // enableDel is true only while the list for this row's type has more than 2
                // entries.
                boolean enableDel = false;
                if (type == 2) {
                    enableDel = timeInfoList.size() > 2;
                } else {
                    enableDel = daysTimeInfoList.size() > 2;
                }

                ClockItemMenuDialog dialog = ClockItemMenuDialog.newInstance(ClockRmActivity.this);
                dialog.setData(ClockRmActivity.this, index, enableDel);
                dialog.listener = new ClockItemMenuDialog.ItemMenuListener() {
                    @Override
                    public void onItemClick(int position, int menuIndex) {
                        // Menu position 0 edits the time, 1 edits the note, and any other position
                        // removes the entry.
                        if (menuIndex == 0) {
                            editTime(position);
                        } else if (menuIndex == 1) {
                            editNote(position);
                        } else {
                            removeTime(position);
                        }
                    }
                };
                dialog.show();
            }
        });

        // A long press on the row opens the same item menu as the sub-menu button, with the same
        // delete rule.
        rlMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean enableDel = false;

                if (type == 2) {
                    enableDel = timeInfoList.size() > 2;
                } else {
                    enableDel = daysTimeInfoList.size() > 2;
                }

                ClockItemMenuDialog dialog = ClockItemMenuDialog.newInstance(ClockRmActivity.this);
                dialog.setData(ClockRmActivity.this, index, enableDel);
                dialog.listener = new ClockItemMenuDialog.ItemMenuListener() {
                    @Override
                    public void onItemClick(int position, int menuIndex) {
                        if (menuIndex == 0) {
                            editTime(position);
                        } else if (menuIndex == 1) {
                            editNote(position);
                        } else {
                            removeTime(position);
                        }
                    }
                };
                dialog.show();
                return false;
            }
        });

        // Tapping the note edits the note, while tapping the date, period label or time edits the
        // time, all for this row's index.
        memoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editNote(index);
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTime(index);
            }
        });

        timeA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTime(index);
            }
        });

        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTime(index);
            }
        });

        // Which container the row joins depends only on type, not on modelType.
        if (type == 2) {
            dayMoreLayout.addView(view);
        } else {
            daysMoreLayout.addView(view);
        }
    }

    /**
     * Opens the time picker at the entry's current value, in the entry's own zone for dated
     * entries. On confirm it updates that entry in place, re-sorts the list and rebuilds all rows.
     */
    private void editTime(int index) {
        TimePickerDialog timerDateDialog = TimePickerDialog.newInstance(ClockRmActivity.this, true);
        Calendar timeCalendar = Calendar.getInstance();
        if (modelType == 2) {
            timeCalendar.setTimeInMillis(timeInfoList.get(index).getTimeInMillis());
            timeCalendar.set(Calendar.HOUR_OF_DAY, timeInfoList.get(index).getHour());
            timeCalendar.set(Calendar.MINUTE, timeInfoList.get(index).getMinute());
        } else {
            if (daysTimeInfoList != null && daysTimeInfoList.size() > 0 && !TextUtils.isEmpty(daysTimeInfoList.get(index).getTimezone())) {
                timeCalendar.setTimeZone(TimeZone.getTimeZone(daysTimeInfoList.get(index).getTimezone()));
            }
            timeCalendar.setTimeInMillis(daysTimeInfoList.get(index).getTimeInMillis());
            timeCalendar.set(Calendar.HOUR_OF_DAY, daysTimeInfoList.get(index).getHour());
            timeCalendar.set(Calendar.MINUTE, daysTimeInfoList.get(index).getMinute());
        }
        timerDateDialog.setTimeWithIndex(timeCalendar, modelType, index);
        timerDateDialog.timePickListener = new CalendarTimePickListener(this, timeCalendar);
        timerDateDialog.show();
    }

    /**
     * Opens the note editor with the entry's note, modelType, index and clientId. The 111 branch
     * of onActivityResult writes a returned note back by that index.
     */
    private void editNote(int index) {
        if (modelType == 2) {
            if (timeInfoList != null && timeInfoList.size() > 0) {
                SetClockNoteActivity.startForClockModel(ClockRmActivity.this, timeInfoList.get(index).getNote(), modelType, index, clientId);
            }
        } else {
            if (daysTimeInfoList != null && daysTimeInfoList.size() > 0) {
                SetClockNoteActivity.startForClockModel(ClockRmActivity.this, daysTimeInfoList.get(index).getNote(), modelType, index, clientId);
            }
        }
    }

    /**
     * Removes the entry and rebuilds all rows, so the remaining rows get fresh indices. The add
     * button reappears whenever the list is below 10.
     */
    private void removeTime(int index) {
        if (modelType == 2) {
            timeInfoList.remove(index);
            dayMoreLayout.removeViewAt(index);
            dayMoreLayout.removeAllViews();
            for (int i = 0; i < timeInfoList.size(); i++) {
                addTimeView(timeInfoList.get(i), i, 2);
            }
            if (timeInfoList.size() < 10) {
                addTimeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            daysTimeInfoList.remove(index);
            daysMoreLayout.removeViewAt(index);
            daysMoreLayout.removeAllViews();
            for (int i = 0; i < daysTimeInfoList.size(); i++) {
                addTimeView(daysTimeInfoList.get(i), i, 3);
            }
            if (daysTimeInfoList.size() < 10) {
                addTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Leaving the screen. In edit mode an unchanged serialization closes the screen directly;
     * otherwise a save-or-discard dialog appears. Unlike the save button, this comparison does not
     * check switch_value.
     */
    private void goBack() {
        boolean needSave = true;
        if (operType == 2) {
            saveClockData(false);
            String oriString = ((ClockEditView) getSupportPresenter()).getDelayText(3, false);
            if (oriString.equals(originalJson)) {
                needSave = false;
            }
        }
        if (needSave) {
            //dialog
            ConfirmDialog dialog = ConfirmDialog.showPermissionConfirm(this);
            dialog.updateContent("", getResources().getString(R.string.alarm_txt_save),
                    getResources().getString(R.string.index_btn_save),
                    getResources().getString(R.string.index_btn_giveup));

            dialog.listener = new ConfirmDialog.ExitListener() {
                @Override
                public void confirm() {
                    // Saving from the dialog re-runs the past-time check. A once alarm in the past
                    // shows a toast and leaves both the dialog result and the screen unsaved.
                    if (repeatType == 2 && (modelType == 2 || modelType == 1)) {
                        if (!isTimeValid()) {
                            ToastUtil.show(getResources().getString(R.string.alarm_txt_past));
                            return;
                        }
                    }
                    saveClockData(true);
                }

                @Override
                public void cancel() {
                    // Discard closes the screen without pushing anything to the presenter's save
                    // path.
                    finish();
                }
            };
        } else {
            finish();
        }
    }

    /**
     * Before the final presenter call, posts a PermissionShowEvent when a needed permission is
     * missing. Type 2 is posted when PermissionUtil.checkNormal passes but
     * PermissionHelper.checkPermission(this, 1) fails; type 3 when checkNormal fails and overlay
     * drawing is not allowed. The presenter call runs in every case.
     */
    private void save() {
        boolean checkNormal = PermissionUtil.openAutoStartSettings(this, true);
        if (checkNormal) {
            if (!PermissionHelper.checkPermission(this, 1)) {
                PermissionShowEvent event = new PermissionShowEvent();
                event.permissionType = 2;
                EventBus.getDefault().post(event);
            }
        } else {
            if (!PermissionSettingsHelper.canDrawOverlays(this)) {
                PermissionShowEvent event = new PermissionShowEvent();
                event.permissionType = 3;
                EventBus.getDefault().post(event);
            }
        }
        ((ClockEditView) getSupportPresenter()).getRepeatText(3, true, true);
    }

    /**
     * Pushes the current mode and times into the presenter. Mode 1 sends one TimeInfo built from
     * hourStr and minuteStr, and modes 2 and 3 send their lists. Only with needSave true does it
     * go on to save(); with false it just prepares the presenter for the getDelayText comparisons.
     */
    private void saveClockData(boolean needSave) {
        ((ClockEditView) getSupportPresenter()).setHour(modelType);

        if (modelType == 1) {
            int hour = TypeUtil.parseInt(hourStr);
            int minute = TypeUtil.parseInt(minuteStr);

            List<TimeInfo> timeInfos = new ArrayList<>();
            TimeInfo info = new TimeInfo();
            info.setHour(hour);
            info.setMinute(minute);
            timeInfos.add(info);
            ((ClockEditView) getSupportPresenter()).setTimeInfos(timeInfos);
        } else if (modelType == 2) {
            ((ClockEditView) getSupportPresenter()).setTimeInfos(timeInfoList);
        } else if (modelType == 3) {
            ((ClockEditView) getSupportPresenter()).setTimeInfos(daysTimeInfoList);
        }

        if (needSave) {
            save();
        }
    }

    /**
     * Puts the music stream back to the volume read in onCreate. Any exception from AudioManager
     * is caught and ignored, so closing the screen always completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception e) {
        }
    }

    /**
     * Handles two results and ignores anything that is not RESULT_OK: request 111 carries a note
     * and request 666 carries ring settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 111) {
            int type = data.getIntExtra("key_model_type", -1);
            int index = data.getIntExtra("key_sub_oper_index", -1);
            String note = data.getStringExtra("key_note_value");

            // A negative index means the clock-level note. Both memo views and the presenter are
            // updated, and an empty note restores the placeholder, the lighter color and an empty
            // presenter note.
            if (index < 0) {
                if (!TextUtils.isEmpty(note)) {
                    memoTopText.setText(note);
                    memoTopText.setTextColor(getResources().getColor(R.color.text_color_t1));
                    memoText.setText(note);
                    memoTitleText.setTextColor(getResources().getColor(R.color.text_color_t1));
                    ((ClockEditView) getSupportPresenter()).setNote(note);
                } else {
                    memoTopText.setText(getResources().getString(R.string.alarm_txt_note3));
                    memoTopText.setTextColor(getResources().getColor(R.color.text_color_t3));
                    memoText.setText(getResources().getString(R.string.alarm_txt_note3));
                    memoTitleText.setTextColor(getResources().getColor(R.color.text_color_t3));
                    ((ClockEditView) getSupportPresenter()).setNote("");
                }
            } else {
                // Otherwise the note goes to the list entry and row at that index for the given
                // type. Any exception, such as an index outside the list, is caught and leaves the
                // form as it was.
                try {
                    if (type == 2) {
                        View view = dayMoreLayout.getChildAt(index);
                        timeInfoList.get(index).setNote(note);
                        TextView textView = view.findViewById(R.id.tv_memo);
                        if (!TextUtils.isEmpty(note)) {
                            textView.setText(note);
                        } else {
                            textView.setText(getResources().getString(R.string.alarm_txt_note3));
                        }
                    } else if (type == 3) {
                        View view = daysMoreLayout.getChildAt(index);
                        daysTimeInfoList.get(index).setNote(note);
                        TextView textView = view.findViewById(R.id.tv_memo);
                        if (!TextUtils.isEmpty(note)) {
                            textView.setText(note);
                        } else {
                            textView.setText(getResources().getString(R.string.alarm_txt_note3));
                        }
                    }
                } catch (Exception e) {

                }
            }

        } else if (requestCode == 666) {
            // Fallbacks apply when extras are missing: type 1, volume 80, not muted, and vibrate,
            // fade-in and cover volume all 1.
            int type = data.getIntExtra("goto_type", 1);
            String selId = data.getStringExtra("goto_selid");
            int volume = data.getIntExtra("goto_volume", 80);
            int isMute = data.getIntExtra("goto_ismute", 0);
            int vibrate = data.getIntExtra("goto_vibrate", 1);
            int volumeFadeIn = data.getIntExtra("goto_volumefadein", 1);
            int coverVolume = data.getIntExtra("goto_covervolume", 1);

            ringType = type;
            ((ClockEditView) getSupportPresenter()).setSnoozeFlag(ringType);

            ClockRingContent ringContent = null;
            // A selId of "0", null or empty leaves ringContent null. refreshRingAndVolume then
            // shows the shuffle label and uses getRandomRingtoneId.
            if (!"0".equals(selId) && !TextUtils.isEmpty(selId)) {
                ringContent = new ClockRingContent();
                ringContent.setId(selId);
            }
            ((ClockEditView) getSupportPresenter()).setRingContent(ringContent, volume, isMute, vibrate, volumeFadeIn, coverVolume);

            refreshRingAndVolume();
        }
    }

    /**
     * The back key goes through goBack and is consumed, so the default back handling does not also
     * close the screen before the save prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every getSupportPresenter() call in this class is cast to ClockEditView, so the presenter
     * returned here must be usable as one, or those casts throw ClassCastException. EditViewCallback
     * receives its callbacks.
     */
    @Override
    public BasePresenter bindPresenter() {
        return new ClockPresenterImpl(new EditViewCallback(this), this);
    }


}

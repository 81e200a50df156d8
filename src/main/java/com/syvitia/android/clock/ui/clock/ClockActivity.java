/*
 * Builds the screen that creates or edits one alarm, in one of three layouts chosen by modelType:
 * a single wheel-picked time (1), a sorted list of up to ten times within a day (2), or a sorted
 * list of up to ten dated times (3). The static starters pack an operation type and optional
 * extras into the Intent; onCreate reads them, binds the views and calls loadData, which fills the
 * fields either from a stored ClockInfo or from defaults. Repeat, ring, snooze, note and task
 * settings are kept on the presenter from getSupportPresenter, cast to ClockEditView. The activity
 * keeps the mode and the time lists itself and copies them into the presenter in saveClock, just
 * before the presenter's JSON is read or the clock is saved. Child screens and dialogs report back
 * through listeners and onActivityResult, and a successful save arrives in
 * onLoadViewListener.clockOperResult, which posts a ClockContentEvent and closes the screen.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.adapter.ClockWeekModelAdapter;
import com.syvitia.android.clock.ui.clock.dialog.AlarmSelector;
import com.syvitia.android.clock.ui.clock.dialog.ClockItemMenuDialog;
import com.syvitia.android.clock.ui.clock.dialog.CountdownPicker;
import com.syvitia.android.clock.ui.clock.dialog.DatePickerDialog;
import com.syvitia.android.clock.ui.clock.dialog.DaySelector;
import com.syvitia.android.clock.ui.clock.dialog.ModeSelectDialog;
import com.syvitia.android.clock.ui.clock.dialog.RepeatDialog;
import com.syvitia.android.clock.ui.clock.dialog.SnoozeDialog;
import com.syvitia.android.clock.ui.clock.dialog.TimePickerDialog;
import com.syvitia.android.clock.ui.clock.model.ClockWeekModelInfo;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.ui.clock.view.impl.ClockPresenterImpl;
import com.syvitia.android.clock.ui.clock.widget.ClockSelTimeOneView;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.ui.main.dialog.MoreMenuDialog;
import com.syvitia.android.clock.ui.main.dialog.PermissionConfirmDialog;
import com.syvitia.android.clock.ui.main.model.PermissionShowEvent;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.ui.setting.helper.model.PermissionLocalInfo;
import com.syvitia.android.clock.ui.widget.AnimationShowUtils;
import com.syvitia.android.clock.ui.widget.WeekModelSpaceItemDecoration;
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
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the click listener for every fixed row, so onClick dispatches on the view id; rows built
 * by addDayItemView get their own anonymous listeners instead.
 */
public class ClockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen in add mode with the oper_istool_add flag set, which makes loadData pass
     * true to setDayOfWeek and record the add_notice_alarm event. The context is cast to Activity
     * for the transition, so passing any other Context throws ClassCastException after the
     * activity has already been started.
     */
    public static void startAddClock(Context context, int repeatType) {
        Intent intent = new Intent();
        intent.setClass(context, ClockActivity.class);
        // onCreate reads operation type 1 as add mode, which hides the menu row; type 2, set by
        // startForClient, is edit mode.
        intent.putExtra("oper_type", 1);
        intent.putExtra("oper_istool_add", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.fade_out);
    }

    /**
     * Also starts in add mode: with no client id extra, onCreate reads -1 for clientId, so
     * loadData takes the defaults path. It differs from startAddClock only in leaving the tool
     * flag false.
     */
    public static void startClockEdit(Context context, int repeatType) {
        Intent intent = new Intent();
        intent.setClass(context, ClockActivity.class);
        intent.putExtra("oper_type", 1);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.fade_out);
    }

    /**
     * Adds the ring and task extras that the last block of loadData reads. Any task type above
     * zero forces that task. A ring type above zero becomes the ring type with sound on, while
     * zero or less gives ring type 1, muted.
     */
    public static void startWithRingTask(Context context, int repeatType, int ringType, int taskType, int taskValue) {
        Intent intent = new Intent();
        intent.setClass(context, ClockActivity.class);
        intent.putExtra("oper_type", 1);
        intent.putExtra("oper_ring_type", ringType);
        intent.putExtra("oper_task_type", taskType);
        intent.putExtra("oper_task_value", taskValue);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.fade_out);
    }

    /**
     * Edit mode: oper_type 2 plus the client id, which onCreate reads under the same oper_cliendid
     * key; a value above zero makes loadData load that clock.
     */
    public static void startForClient(Context context, int repeatType, long clientId) {
        Intent intent = new Intent();
        intent.setClass(context, ClockActivity.class);
        intent.putExtra("oper_type", 2);
        intent.putExtra("oper_cliendid", clientId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.fade_out);
    }


    private final String TAG = "ClockActivity";

    NestedScrollView scrollRoot;
    private RelativeLayout titleBackLayout;
    private RelativeLayout menuLayout;
    private LinearLayout modeSelectLayout;
    private TextView modeNameView;
    /**
     * Exactly one of these three containers is visible at a time: singleTimeLayout for mode 1,
     * dayMoreLayout for mode 2 and daysMoreLayout for mode 3. switchModelType animates between
     * them.
     */
    private LinearLayout singleTimeLayout;
    LinearLayout dayMoreLayout;
    LinearLayout daysMoreLayout;
    ClockSelTimeOneView timePicker;
    /**
     * Shows the time left until the next alarm; only mode 1 updates it, through refreshAlarmAfter.
     */
    TextView alarmAfterView;
    /**
     * The add-time button. It is hidden in mode 1 and whenever the active list holds ten entries,
     * and shown again when a delete brings the count below ten.
     */
    View addTimeView;
    private LinearLayout memoLayout;
    private TextView memoTitleView;
    private TextView memoView;
    private LinearLayout ringLayout;
    private TextView ringView;
    private LinearLayout remindLayout;
    private TextView remindView;
    private RecyclerView weekRecycler;
    /**
     * Backs the row of weekday chips. A chip tap reports the full selection to setWeeklyRepeat,
     * which then calls back into the adapter to mark the same days.
     */
    ClockWeekModelAdapter weekAdapter;

    private TextView repeatMemoView;
    private TextView taskView;
    private ImageView taskIcon;
    private SeekBar volumeSeekBar;
    private ImageView muteIcon;
    private ImageView vibrateIcon;
    private TextView snoozeView;

    /**
     * First-run hint. loadData shows it on the first launch only, and a tap hides it.
     */
    private View tipsView;

    /**
     * Client id of the clock being edited, -1 when the Intent has none. loadData loads a stored
     * clock only when it is above zero, and the note editor receives it together with each entry
     * index.
     */
    private long clientId;
    /**
     * Gson JSON of the loaded clock, taken before any presenter setter runs. goBack and the save
     * button compare it with the presenter's current JSON to tell whether an edit changed
     * anything. It stays null in add mode, so that comparison never matches there.
     */
    private String originalJson;
    private ClockInfo clockInfo;
    /**
     * Set from oper_istool_add; it only affects setDayOfWeek and the add_notice_alarm event in
     * loadData.
     */
    private boolean isAddFromTool;

    /**
     * Shared scratch calendar, created in loadData and then changed by the add-time button and by
     * switchModelType, so its value carries from one use to the next. Each use first resets the
     * fields it needs, for example with setTimeInMillis from the last list entry.
     */
    Calendar calendar;
    /**
     * Read once in loadData. It decides whether list rows show 24-hour text, or 12-hour text with
     * a morning/afternoon label.
     */
    private boolean use24Hour;

    /**
     * Layout mode: 1 is a single time, 2 is several times on one day, 3 is several dated times.
     * switchModelType changes it only after its 400 ms animation, so code that runs in between
     * still sees the old mode.
     */
    int modelType = 1;
    /**
     * Timezone id taken from the first time entry of an edited clock; when null or empty,
     * calendars keep the device zone. Add mode never sets it.
     */
    String timezone;
    /**
     * Repeat kind as set by the setXRepeat methods: 1 none, 2 one stored date, 3 weekly, 4
     * monthly, 5 yearly. The default 3 matches the all-week selection that loadData applies to a
     * new clock.
     */
    int repeatType = 3;

    /**
     * ring & delay
     */
    private int ringType = 1;
    /**
     * Besides the menu row, this value picks the event type in clockOperResult and decides whether
     * goBack and the save button compare against originalJson.
     */
    private int operType = 1; //1。添加操作 2.编辑
    /**
     * Set from the loaded clock's ring content; the ring row and the preview read the presenter's
     * ring content instead.
     */
    private String ringId = "0"; //铃声id
    /**
     * Mode 2 entries. They are re-sorted by TimeInfo's natural order after every change, so row
     * index i always matches entry i. The UI stops adding at ten.
     */
    List<TimeInfo> dayTimes = new ArrayList<>();

    /**
     * Mode 3 entries, sorted like dayTimes. Unlike those, each entry may carry its own timezone
     * id, which is used when its date is shown or edited.
     */
    List<TimeInfo> daysTimes = new ArrayList<>();

    /**
     * Despite its name, this holds a ringtone id from ClockHelper: a fixed one for the chosen ring
     * content, otherwise a random one for ringType. AlarmSoundPlayer.play receives that id when
     * the volume slider is released.
     */
    int defaultVolume = 0;//初始化定义默认响铃，随机响铃使用

    /**
     * off alarm task
     */
    private int extraRingType = 0;
    /**
     * onCreate replaces these defaults with the Intent values. A missing task type becomes -1, so
     * loadData skips the forced-task block; a missing task value becomes 3.
     */
    private int extraTaskType = 1;
    private int extraTaskValue = 3;

    /**
     * Obtained in loadData; onDestroy uses it to restore the music stream volume.
     */
    AudioManager audioManager;
    private List<PermissionLocalInfo> permissionList = new ArrayList<>();
    /**
     * Starts true and is cleared by checkPermissions when any required permission is missing. Its
     * only use is to decide whether clockOperResult shows the success toast.
     */
    private boolean permissionsGranted = true;
    /**
     * Overwritten in loadData with the music stream's maximum.
     */
    int maxVolume = 15; //最大音量
    /**
     * Music stream volume captured in loadData before any preview plays; onDestroy writes it back.
     */
    private int originalVolume = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar and makes the window fit the system bars, so content starts below
        // the status bar.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_0).init();
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_clock);

        // When extras are missing, the screen falls back to add mode (1) and client id -1, which
        // together mean a new clock.
        operType = getIntent().getIntExtra("oper_type", 1);
        clientId = getIntent().getLongExtra("oper_cliendid", -1L);
        //off alarm
        extraRingType = getIntent().getIntExtra("oper_ring_type", -1);
        extraTaskType = getIntent().getIntExtra("oper_task_type", -1);
        // A missing task value defaults to 3, the count used when loadData builds the forced task.
        extraTaskValue = getIntent().getIntExtra("oper_task_value", 3);
        isAddFromTool = getIntent().getBooleanExtra("oper_istool_add", false);

        scrollRoot = findViewById(R.id.rl_root);
        modeSelectLayout = findViewById(R.id.ll_select_mod);
        titleBackLayout = findViewById(R.id.rl_title_bar_back);
        menuLayout = findViewById(R.id.rl_menu);
        modeNameView = findViewById(R.id.tv_mod_name);
        timePicker = findViewById(R.id.cst_one);
        alarmAfterView = findViewById(R.id.tv_alarm_after);
        addTimeView = findViewById(R.id.tv_addd_clock_time);
        memoLayout = findViewById(R.id.ll_clock_memo);
        memoTitleView = findViewById(R.id.tv_clock_titlememo);
        memoView = findViewById(R.id.tv_clock_memo);
        ringLayout = findViewById(R.id.ll_clock_ring);//声音
        ringView = findViewById(R.id.tv_clock_ring);
        // Placeholder ring label for a new clock; paths that later call refreshRingState rebuild
        // it from the presenter.
        ringView.setText(getResources().getString(R.string.ring_txt_ring) + "," + getResources().getString(R.string.ring_txt_shuffle));
        remindLayout = findViewById(R.id.ll_clock_remind);
        remindView = findViewById(R.id.tv_clock_remind);
        weekRecycler = findViewById(R.id.recycler_week_view);
        repeatMemoView = findViewById(R.id.tv_rp_memo);
        taskView = findViewById(R.id.tv_clock_task);
        taskIcon = findViewById(R.id.iv_task_icon);
        volumeSeekBar = findViewById(R.id.volumn_sk);
        muteIcon = findViewById(R.id.iv_mute);
        vibrateIcon = findViewById(R.id.iv_vibrate);
        snoozeView = findViewById(R.id.tv_clock_snooze);

        singleTimeLayout = findViewById(R.id.ll_sing_time);
        dayMoreLayout = findViewById(R.id.ll_day_more_time);
        daysMoreLayout = findViewById(R.id.ll_days_more_time);

        tipsView = findViewById(R.id.ll_tips);

        // Horizontal list for the seven weekday chips.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        weekRecycler.setLayoutManager(linearLayoutManager);
        int screenWidth = DimensionUtil.getScreenWidth();
        // Gap per chip: the screen width minus 296 dp converted to pixels, split seven ways, so
        // the value is in pixels. For a 1080 px screen at density 3, 296 dp is 888 px, and the gap
        // is (1080 - 888) / 7 = 27 px after integer division.
        int spaceDp = (screenWidth - DimensionUtil.dp2px(296.0F)) / 7;
        weekRecycler.addItemDecoration(new WeekModelSpaceItemDecoration(spaceDp, 0));
        weekAdapter = new ClockWeekModelAdapter(this);
        weekRecycler.setAdapter(weekAdapter);

        // The menu row (copy, delete, share) is only offered in edit mode.
        if (operType == 1) {
            menuLayout.setVisibility(View.GONE);
        }

        tipsView.setOnClickListener(this);
        titleBackLayout.setOnClickListener(this);
        modeSelectLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        addTimeView.setOnClickListener(this);
        memoLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        findViewById(R.id.ll_clock_task).setOnClickListener(this);
        findViewById(R.id.ll_clock_repeat).setOnClickListener(this);

        findViewById(R.id.iv_selonetime).setOnClickListener(this);
        findViewById(R.id.tv_cancel_clock_time).setOnClickListener(this);
        findViewById(R.id.tv_save_clock_time).setOnClickListener(this);
        findViewById(R.id.iv_mute).setOnClickListener(this);
        findViewById(R.id.iv_vibrate).setOnClickListener(this);
        findViewById(R.id.ll_clock_snooze).setOnClickListener(this);

        // The memo text is rewrapped only after the first layout pass, when the view's width is
        // known.
        memoView.getViewTreeObserver().addOnGlobalLayoutListener(new MemoLayoutListener());

        // Chip taps become a weekly repeat, which replaces any other repeat kind.
        weekAdapter.listener = new ClockActivityWeekChipListener(this);

        // Only mode 1 shows the countdown, so wheel changes in other modes do nothing here.
        timePicker.setCallListener(new ClockActivityTimeTextListener(this));


        // Releasing the thumb stores the volume and plays a preview.
        volumeSeekBar.setOnSeekBarChangeListener(new ClockActivityVolumeSeekListener(this));
        // loadData runs after all views and listeners exist because it calls setWeeklyRepeat,
        // refreshRingState and refreshAlarmAfter, which write to those views.
        loadData();
        checkPermissions();
    }

    /**
     * Rebuilds the permission list from scratch and clears permissionsGranted at the first entry
     * that PermissionHelper reports as not granted. An empty list leaves the flag true. Only
     * clockOperResult reads the result.
     */
    private void checkPermissions() {
        // RomUtils decides between the full and the basic list; the optimise list is
        // added in both cases.
        boolean isApiLevel19 = RomUtils.isMIUI();
        permissionList.clear();
        if (isApiLevel19) {
            permissionList.addAll(PermissionHelper.getFullPermissionList());
        } else {
            permissionList.addAll(PermissionHelper.getBasicPermissionList());
        }
        permissionList.addAll(PermissionHelper.getOptimizeList());

        for (int i = 0; i < permissionList.size(); i++) {
            if (!PermissionHelper.isGranted(this, permissionList.get(i))) {
                permissionsGranted = false;
                break;
            }
        }
    }

    /**
     * Fills the screen in three stages. First come device state and the first-run tip. Then either
     * a stored clock (client id above zero) or the defaults for a new one are loaded. Last, the
     * forced task from the Intent is applied if one was given. Presenter setters run before the
     * refresh methods that read them back, so the order of these calls matters.
     */
    private void loadData() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Captured before any preview changes the music stream, so onDestroy can restore it.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The tips key is written and committed synchronously the first time. The hint therefore
        // appears only on the first launch that finds the key unset, even if the process ends
        // right afterwards.
        if (!ConfigMng.getInstance().loadBooleanKey("key_discovery_addclock_tips", false)) {
            tipsView.setVisibility(View.VISIBLE);
            ConfigMng.getInstance().saveBooleanKey("key_discovery_addclock_tips", true);
            ConfigMng.getInstance().commitSync();
        }
        // The calendar starts at the current moment; the add path below moves it five minutes
        // ahead.
        calendar = Calendar.getInstance();
        use24Hour = ClockHelper.is24HourFormat(this);
        ((ClockEditView) getSupportPresenter()).setVibrateEnabled(isAddFromTool);

        if (isAddFromTool) {
            IggAgent.getInstance().onEvent(new TagClick("add_notice_alarm"));
            AppInitializer.logEvent("add_notice_alarm", "");
        }
        // The adapter's rows must exist before setWeeklyRepeat marks selections on it further
        // down.
        List<ClockWeekModelInfo> weekInfos = ((ClockEditView) getSupportPresenter()).getWeekInfos();
        weekAdapter.weekList.clear();
        weekAdapter.weekList.addAll(weekInfos);
        weekAdapter.notifyDataSetChanged();
        // Edit path: every field below comes from the stored clock.
        if (clientId > 0 && (clockInfo = ((ClockEditView) getSupportPresenter()).getClockInfo(clientId)) != null) {
            if (clockInfo != null) {
                // The snapshot is taken before the presenter setters run, so later comparisons
                // start from the stored state.
                originalJson = new Gson().toJson(clockInfo);
                ((ClockEditView) getSupportPresenter()).setClockInfo(clockInfo);
            }
            modelType = clockInfo.getModel_type();
            repeatType = clockInfo.getRepeat_type();

            // A ring type of zero or less is treated as 1.
            ringType = clockInfo.getRing_type() > 0 ? clockInfo.getRing_type() : 1;
            if (clockInfo.clockModelContentObj != null && clockInfo.clockModelContentObj.getList() != null) {
                // The whole clock uses the first entry's timezone; mode 3 entries also keep their
                // own.
                timezone = clockInfo.clockModelContentObj.getList().get(0).getTimezone();
            }
            // Mode 1: the wheel shows the first entry's shown hour and minute on today's date, and
            // the add-time button stays hidden.
            if (clockInfo.getModel_type() == 1) {
                addTimeView.setVisibility(View.GONE);
                singleTimeLayout.setVisibility(View.VISIBLE);
                dayMoreLayout.setVisibility(View.GONE);
                daysMoreLayout.setVisibility(View.GONE);

                if (clockInfo.clockModelContentObj != null && clockInfo.clockModelContentObj.getList() != null) {
                    calendar.set(Calendar.HOUR_OF_DAY, clockInfo.clockModelContentObj.getList().get(0).getShow_hour());
                    calendar.set(Calendar.MINUTE, clockInfo.clockModelContentObj.getList().get(0).getShow_minute());
                }
                timePicker.setCalendar(calendar);
                modeNameView.setText(getResources().getString(R.string.repeat_txt_normal));
            } else if (clockInfo.getModel_type() == 2) {
                singleTimeLayout.setVisibility(View.GONE);
                dayMoreLayout.setVisibility(View.VISIBLE);
                daysMoreLayout.setVisibility(View.GONE);

                if (clockInfo.clockModelContentObj != null) {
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
                        dayTimes.add(timeInfo);
                    }
                }
                // Sorting before the rows are built makes row index i match dayTimes index i,
                // which the row listeners rely on.
                Collections.sort(dayTimes);
                dayMoreLayout.removeAllViews();
                for (int i = 0; i < dayTimes.size(); i++) {
                    addDayItemView(dayTimes.get(i), i, 2);
                }
                // Ten entries is the cap; at ten the add button disappears.
                if (dayTimes.size() >= 10) {
                    addTimeView.setVisibility(View.GONE);
                } else {
                    addTimeView.setVisibility(View.VISIBLE);
                }

                alarmAfterView.setVisibility(View.GONE);
                modeNameView.setText(getResources().getString(R.string.repeat_txt_day2));
                // Posted so it runs after layout, when the container's height is known; the page
                // then scrolls by that height to bring the list into view.
                dayMoreLayout.post(new ClockActivityDayMoreScroll(this));
                // The wheel is set five minutes ahead, so a later switch to mode 1 starts from a
                // near-future time.
                Calendar scrollCalendar = Calendar.getInstance();
                scrollCalendar.add(Calendar.MINUTE, 5);
                timePicker.setCalendar(scrollCalendar);
            } else {
                singleTimeLayout.setVisibility(View.GONE);
                dayMoreLayout.setVisibility(View.GONE);
                daysMoreLayout.setVisibility(View.VISIBLE);
                if (clockInfo.clockModelContentObj != null) {
                    for (ClockModelContentInfo info : clockInfo.clockModelContentObj.getList()) {
                        TimeInfo timeInfo = new TimeInfo();
                        timeInfo.setTimeInMillis(info.getTime() * 1000L);
                        timeInfo.setNote(info.getNote());
                        timeInfo.setHour(info.getShow_hour());
                        timeInfo.setMinute(info.getShow_minute());
                        timeInfo.setTimezone(info.getTimezone());
                        daysTimes.add(timeInfo);
                    }
                }
                Collections.sort(daysTimes);
                daysMoreLayout.removeAllViews();
                for (int i = 0; i < daysTimes.size(); i++) {
                    addDayItemView(daysTimes.get(i), i, 3);
                }
                if (daysTimes.size() >= 10) {
                    addTimeView.setVisibility(View.GONE);
                } else {
                    addTimeView.setVisibility(View.VISIBLE);
                }

                alarmAfterView.setVisibility(View.GONE);
                modeNameView.setText(getResources().getString(R.string.repeat_txt_days));
                daysMoreLayout.post(new ClockActivityDaysMoreScroll(this));
                Calendar scrollCalendar = Calendar.getInstance();
                scrollCalendar.add(Calendar.MINUTE, 5);
                timePicker.setCalendar(scrollCalendar);
            }
            // An empty note shows the placeholder with a grey title; a real note is also stored on
            // the presenter. The memo click compares against the placeholder text so that it is
            // not sent as a note.
            if (TextUtils.isEmpty(clockInfo.getNote())) {
                memoView.setText(getResources().getString(R.string.alarm_txt_note3));
                memoTitleView.setTextColor(getResources().getColor(R.color.text_color_t3));
            } else {
                memoView.setText(clockInfo.getNote());
                ((ClockEditView) getSupportPresenter()).setNote(clockInfo.getNote());
                memoTitleView.setTextColor(getResources().getColor(R.color.text_color_t1));
            }
            ((ClockEditView) getSupportPresenter()).setRepeatType(clockInfo.getTask_type());
            ((ClockEditView) getSupportPresenter()).setTaskContent(clockInfo.clockTaskContentObj);
            ((ClockEditView) getSupportPresenter()).setTaskContent(clockInfo.getTask_type(), clockInfo.clockTaskContentObj);
            ((ClockEditView) getSupportPresenter()).setTaskContentAt(clockInfo.getTask_type().intValue(), clockInfo.clockTaskContentObj);

            // The stored delay time is divided by 60 before it reaches setRingSettings, so 600
            // becomes 10; SnoozeDialog passes its time to the same setter.
            if (clockInfo.delayContent != null) {
                ((ClockEditView) getSupportPresenter()).setRingSettings(clockInfo.delayContent.getTime() / 60, clockInfo.delayContent.getCount());
            }
            if (clockInfo.clockRingContentObj != null) {
                ringId = clockInfo.clockRingContentObj.getId();
            }
            ((ClockEditView) getSupportPresenter()).setSnoozeFlag(clockInfo.getRing_type());
            ((ClockEditView) getSupportPresenter()).setRingContent(clockInfo.clockRingContentObj, clockInfo.getVolume(), clockInfo.getIsmute(),
                    clockInfo.getVibrate(), clockInfo.getVolume_fadein(), clockInfo.getCover_volume());
            // Runs after setRingContent, so the labels, slider and icons reflect the stored ring
            // settings.
            refreshRingState();
            // The repeat is applied from the stored clock, not from the presenter.
            applyRepeat(clockInfo);
            updateTaskView(clockInfo.getTask_type());

            // A photo task (type 2) whose image file no longer exists falls back to task type 1,
            // both on the presenter and in the task label. A null content object skips the check.
            if (clockInfo.getTask_type() == 2) {
                if (clockInfo.clockTaskContentObj != null) {
                    if (!new File(clockInfo.clockTaskContentObj.url).exists()) {
                        ((ClockEditView) getSupportPresenter()).setRepeatType(1);
                        ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
                        ((ClockEditView) getSupportPresenter()).setTaskContent(clockInfo.getTask_type(), (ClockTaskContent) null);
                        updateTaskView(1);
                    }
                }
            }
        } else {
            // New clock: mode 1, so there is no add-time button.
            addTimeView.setVisibility(View.GONE);

            // The default alarm time is five minutes from now, and the shared calendar keeps this
            // value for later uses.
            calendar.add(Calendar.MINUTE, 5);
            timePicker.setCalendar(calendar);

            // A new clock starts as a weekly repeat on all seven days, values 1 to 7.
            List<Long> weeksSelected = new ArrayList<>();
            //默认选中一周七天
            for (int i = 1; i <= 7; i++) {
                weeksSelected.add(Long.valueOf(i));
            }
            setWeeklyRepeat(weeksSelected);
            // Picks the preview ringtone before any ring content exists.
            defaultVolume = ClockHelper.getRandomRingtoneId(ringType);
            // Only the snooze label is set here; the ring label keeps the placeholder from
            // onCreate.
            DelayContent delay = ((ClockEditView) getSupportPresenter()).getDelayContent();
            snoozeView.setText(getResources().getString(R.string.alarm_txt_snooze1, String.valueOf(delay.getTime()), String.valueOf(delay.getCount())));
        }
        //off alarm
        if (extraTaskType > 0) {
            ((ClockEditView) getSupportPresenter()).setRingEnabled(true);
            // Forced-task block; it runs only when the Intent carried a task type above zero. A
            // positive ring type turns sound on with that type; otherwise ring type 1 is used,
            // muted. A ring type of 2 gives isMute 0 and ringType 2, while -1 gives isMute 1 and
            // ringType 1.
            int isMute = extraRingType > 0 ? 0 : 1;
            ringType = extraRingType > 0 ? extraRingType : 1;
            ((ClockEditView) getSupportPresenter()).setSnoozeFlag(ringType);
            ((ClockEditView) getSupportPresenter()).setRingContent(null, 80, isMute, 1, 1, 1);
            refreshRingState();
            // The task count comes from the Intent (3 when absent), and task type 4 also gets
            // difficulty 2.
            ClockTaskContent taskContent = new ClockTaskContent();
            taskContent.count = extraTaskValue;
            if (extraTaskType == 4) {
                taskContent.difficulty = 2;
            }
            ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(extraTaskType), taskContent);
            ((ClockEditView) getSupportPresenter()).setRepeatType(extraTaskType);
            ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
            // The label is refreshed after both task setters, so it matches the forced type.
            updateTaskView(extraTaskType);
        }
    }

    /**
     * Reapplies the current repeat kind through the matching setXRepeat method. With a null clock
     * the content comes from the presenter; switchModelType uses this when returning to mode 1.
     * Otherwise the content comes from the clock's stored repeat content. A missing or empty
     * weekly or monthly list leaves the repeat untouched.
     */
    private void applyRepeat(ClockInfo clockInfo) {
        if (clockInfo == null) {
            if (repeatType == 1) { //无重复
                setNoRepeat();
            } else if (repeatType == 2) {
                // A missing date falls back to now in seconds, so the result is still a
                // single-date repeat.
                long time = System.currentTimeMillis() / 1000;
                time = ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null ? ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().get(0) : time;
                setDailyRepeat(time, timezone);
            } else if (repeatType == 3) {//一周重复
                if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null) {
                    if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime() != null
                            && ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().size() > 0) {
                        setWeeklyRepeat(((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime());
                    }
                }
            } else if (repeatType == 4) {//一月重复
                if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null) {
                    if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime() != null
                            && ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().size() > 0) {
                        setMonthlyRepeat(((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime());
                    }
                }
            } else if (repeatType == 5) {
                // clockInfo is null in this branch, so the second branch runs. A stored yearly
                // date is reapplied; without one, the type falls back to 1 on both the field and
                // the presenter.
                if (clockInfo != null && clockInfo.getModel_type() != 3) {//一年重复
                    long time = System.currentTimeMillis() / 1000;
                    time = ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null ? ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().get(0) : time;
                    setYearlyRepeat(time);
                } else {
                    if (((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null) {
                        long time = System.currentTimeMillis() / 1000;
                        time = ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType) != null ? ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType).getTime().get(0) : time;
                        setYearlyRepeat(time);
                    } else {
                        //未选择 默认无重复
                        repeatType = 1;
                        ((ClockEditView) getSupportPresenter()).setMinute(1);
                    }
                }
            }
        } else {
            // Same dispatch, using the stored clock.
            if (repeatType == 1) { //无重复
                setNoRepeat();
            } else if (repeatType == 2) {
                long time = System.currentTimeMillis() / 1000;
                time = (clockInfo.clockRepeatContentObj != null ? clockInfo.clockRepeatContentObj.getTime().get(0) : time);
                setDailyRepeat(time, timezone);
            } else if (repeatType == 3) {//一周重复
                if (clockInfo.clockRepeatContentObj != null) {
                    if (clockInfo.clockRepeatContentObj.getTime() != null && clockInfo.clockRepeatContentObj.getTime().size() > 0) {
                        setWeeklyRepeat(clockInfo.clockRepeatContentObj.getTime());
                    }
                }
            } else if (repeatType == 4) {//一月重复
                if (clockInfo.clockRepeatContentObj != null) {
                    if (clockInfo.clockRepeatContentObj.getTime() != null && clockInfo.clockRepeatContentObj.getTime().size() > 0) {
                        setMonthlyRepeat(clockInfo.clockRepeatContentObj.getTime());
                    }
                }
            } else if (repeatType == 5) {
                // A yearly repeat is kept for modes 1 and 2; a mode 3 clock falls back to no
                // repeat.
                if (clockInfo.getModel_type() != 3) {//一年重复
                    long time = System.currentTimeMillis() / 1000;
                    time = (clockInfo.clockRepeatContentObj != null ? clockInfo.clockRepeatContentObj.getTime().get(0) : time);
                    setYearlyRepeat(time);
                } else {
                    //未选择 默认无重复
                    repeatType = 1;
                    ((ClockEditView) getSupportPresenter()).setMinute(1);
                }
            }
        }
    }

    /**
     * Converts the wheel's reading to a 24-hour time, asks ClockHelper for the next alarm under
     * the current repeat content, and writes the time remaining into alarmAfterView. With no
     * repeat, it passes state 2 to the picker and returns without touching the text. With no
     * repeat content, the text is also left as it was.
     */
    final void refreshAlarmAfter() {
        List<String> times = timePicker.getTime();
        int hour;
        int minute;
        // Three columns mean a 12-hour wheel (period label, hour, minute); two columns are hour
        // and minute. Morning 12 becomes 0. Any other label adds 12 unless the hour is 12, so
        // afternoon 3 gives 15 and afternoon 12 stays 12.
        if (times.size() > 2) {
            if (getResources().getString(R.string.alarm_txt_morning).equals(times.get(0))) {
                hour = TypeUtil.parseInt(times.get(1));
                hour = (hour == 12 ? 0 : hour);
            } else {
                hour = TypeUtil.parseInt(times.get(1));
                hour = (hour == 12 ? hour : hour + 12);
                hour = (hour >= 24 ? 0 : hour);
            }
            minute = TypeUtil.parseInt(times.get(2));
        } else {
            hour = TypeUtil.parseInt(times.get(0));
            minute = TypeUtil.parseInt(times.get(1));
        }

        if (repeatType == 1) {
            timePicker.setAlarmAfterView(2);
            return;
        }
        ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(repeatType);
        if (repeatContent != null) {
            String afterText = "";
            long alarmTime;
            long nowTime;
            boolean isPast = false;
            // Only the single-date repeat uses the clock's timezone and compares against now with
            // the seconds cleared. Only this kind can mark the alarm as past, since its one date
            // may already lie behind now.
            if (repeatType == 2) {
                Calendar now = Calendar.getInstance();
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                alarmTime = ClockHelper.getNextAlarmTime(repeatContent, repeatType, hour, minute, timezone);
                nowTime = now.getTimeInMillis();
                isPast = alarmTime - nowTime < 0L;
            } else {
                // Other repeat kinds pass an empty timezone, and ClockHelper's result is compared
                // with the current moment as it is.
                alarmTime = ClockHelper.getNextAlarmTime(repeatContent, repeatType, hour, minute, "");
                nowTime = Calendar.getInstance().getTimeInMillis();
            }
            if (isPast) {
                afterText = getResources().getString(R.string.alarm_txt_past);
            } else {
                // Each unit is a whole quotient of the same difference, so the shown parts
                // subtract the larger unit. For 90,060,000 ms the quotients are days 1, hours 25
                // and minutes 1501, shown as 1 day, 25 - 24 = 1 hour and 1501 - 1500 = 1 minute.
                long diff = alarmTime - nowTime;
                long days = diff / 86400000L;
                long hours = diff / 3600000L;
                long minutes = diff / 60000L;
                if (days > 0L) {
                    afterText = getResources().getString(R.string.alarm_txt_after2, String.valueOf(days),
                            String.valueOf(hours - 24L * days), String.valueOf(minutes - 60L * hours));
                } else if (hours > 0L) {
                    afterText = getResources().getString(R.string.alarm_txt_after1, String.valueOf(hours),
                            String.valueOf(minutes - 60L * hours));
                } else if (minutes > 0L) {
                    afterText = getResources().getString(R.string.alarm_txt_after, String.valueOf(minutes));
                } else if (diff / 1000L < 60L) {
                    afterText = getResources().getString(R.string.alarm_txt_after3);
                }
            }
            alarmAfterView.setText(afterText);
        }
    }

    /**
     * Dispatches on the tapped view's id. Several branches open a dialog and finish the change in
     * its listener, so their state changes only when the user confirms.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles sound based on the presenter's getSnoozeTime(): a value of 1 switches
            // setDayOfWeek to 0, and anything else switches it to 1. The preview stops first, then
            // refreshVolumeBar and refreshRingState redraw the slider lock and the labels from the
            // new state.
            case R.id.iv_mute: {
                AlarmSoundPlayer.getInstance(ClockActivity.this).stop();
                if (((ClockEditView) getSupportPresenter()).getSnoozeTime() == 1) {
                    muteIcon.setImageResource(R.drawable.ic_clock_camera_sound_1_t1);
                    ((ClockEditView) getSupportPresenter()).setDayOfWeek(0);
                } else {
                    muteIcon.setImageResource(R.drawable.ic_clock_camera_sound_2_c5);
                    ((ClockEditView) getSupportPresenter()).setDayOfWeek(1);
                }
                refreshVolumeBar();
                refreshRingState();
            }
            break;
            // getRingType() serves as the vibrate state here: 1 becomes 0 with the dim icon, and
            // anything else becomes 1 with the active icon, matching how refreshRingState picks
            // the icon.
            case R.id.iv_vibrate:
                if (((ClockEditView) getSupportPresenter()).getRingType() == 1) {
                    vibrateIcon.setImageResource(R.drawable.ic_clock_task_shock_c5);
                    ((ClockEditView) getSupportPresenter()).setSoundType(0);
                } else {
                    vibrateIcon.setImageResource(R.drawable.ic_clock_task_shock);
                    ((ClockEditView) getSupportPresenter()).setSoundType(1);
                }
                break;
            // The dialog starts from the presenter's delay time and count, and a change updates
            // the label and the presenter at once.
            case R.id.ll_clock_snooze: {
                IggAgent.getInstance().onEvent(new TagClick("snooze_click"));
                AppInitializer.logEvent("snooze_click", "");
                SnoozeDialog snoozeDialog = SnoozeDialog.newInstance(this);
                snoozeDialog.setValues(SnoozeDialog.SNOOZE_MODE,
                        ((ClockEditView) getSupportPresenter()).getDelayContent().getTime(),
                        ((ClockEditView) getSupportPresenter()).getDelayContent().getCount());
                snoozeDialog.listener = new SnoozeDialog.SnoozeListener() {
                    @Override
                    public void onValuesChanged(int time, int count) {
                        snoozeView.setText(getResources().getString(R.string.alarm_txt_snooze1, String.valueOf(time), String.valueOf(count)));
                        ((ClockEditView) getSupportPresenter()).setRingSettings(time, count);
                    }
                };
                snoozeDialog.show();
                break;
            }
            // Opens the date picker for a single-date repeat. The time of day comes from the wheel
            // in mode 1, from the latest entry in mode 2 (the list is sorted), and is midnight in
            // mode 3. The date comes from the stored single date, if there is one.
            case R.id.iv_selonetime: {
                ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);
                Calendar scrollCalendar = Calendar.getInstance();
                int hour;
                int minute;
                if (modelType == 1) {
                    List<String> times = timePicker.getTime();
                    if (times.size() > 2) {
                        if (getResources().getString(R.string.alarm_txt_morning).equals(times.get(0))) {
                            hour = TypeUtil.parseInt(times.get(1));
                            hour = (hour == 12 ? 0 : hour);
                        } else {
                            hour = TypeUtil.parseInt(times.get(1));
                            hour = (hour == 12 ? hour : hour + 12);
                            hour = (hour >= 24 ? 0 : hour);
                        }
                        minute = TypeUtil.parseInt(times.get(2));
                    } else {
                        hour = TypeUtil.parseInt(times.get(0));
                        minute = TypeUtil.parseInt(times.get(1));
                    }
                } else if (modelType == 2) {
                    TimeInfo timeInfo = dayTimes.get((dayTimes.size() - 1));
                    Calendar calendarHms = Calendar.getInstance();
                    if (!TextUtils.isEmpty(timezone)) {
                        calendarHms.setTimeZone(TimeZone.getTimeZone(timezone));
                    }
                    calendarHms.setTimeInMillis(timeInfo.getTimeInMillis());
                    hour = calendarHms.get(Calendar.HOUR_OF_DAY);
                    minute = calendarHms.get(Calendar.MINUTE);
                } else {
                    hour = 0;
                    minute = 0;
                }

                // With a timezone, the stored date's year, month and day are read in that zone and
                // set after the time fields. Without one, the stored instant is loaded directly
                // and only its time of day is replaced. The all-zero test can hold only when no
                // timezone was set, because a real day of month is never 0.
                if (repeatContent != null) {
                    int lastTimeYear = 0;
                    int lastTimeMonth = 0;
                    int lastTimeDay = 0;
                    if (!TextUtils.isEmpty(timezone)) {
                        Calendar calendarYmd = Calendar.getInstance();
                        calendarYmd.setTimeZone(TimeZone.getTimeZone(timezone));
                        calendarYmd.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                        lastTimeYear = calendarYmd.get(Calendar.YEAR);
                        lastTimeMonth = calendarYmd.get(Calendar.MONTH);
                        lastTimeDay = calendarYmd.get(Calendar.DAY_OF_MONTH);
                    }
                    if (lastTimeYear == 0 && lastTimeMonth == 0 && lastTimeDay == 0) {
                        scrollCalendar.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                    }
                    scrollCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    scrollCalendar.set(Calendar.MINUTE, minute);
                    scrollCalendar.set(Calendar.SECOND, 0);
                    scrollCalendar.set(Calendar.MILLISECOND, 0);
                    if (lastTimeYear != 0 && lastTimeDay != 0) {
                        scrollCalendar.set(lastTimeYear, lastTimeMonth, lastTimeDay);
                    }
                } else {
                    // With no stored date, the picker starts tomorrow at the chosen time.
                    scrollCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    scrollCalendar.set(Calendar.MINUTE, minute);
                    scrollCalendar.set(Calendar.SECOND, 0);
                    scrollCalendar.set(Calendar.MILLISECOND, 0);
                    scrollCalendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                // The picker returns milliseconds, and the repeat stores seconds.
                CountdownPicker picker = CountdownPicker.newInstance(ClockActivity.this, true);
                picker.setDate(scrollCalendar, timezone);
                picker.listener = new ClockActivityCountdownListener(this);
                picker.show();
                break;
            }
            // The placeholder text is never sent as a note, so in that case the note screen opens
            // empty.
            case R.id.ll_clock_memo:
                IggAgent.getInstance().onEvent(new TagClick("note"));
                AppInitializer.logEvent("note", "");
                if (!getResources().getString(R.string.alarm_txt_note3).equals(memoView.getText().toString())) {
                    SetClockNoteActivity.startForNote(this, memoView.getText().toString());
                } else {
                    SetClockNoteActivity.startForNote(this, "");
                }
                break;
            // The chosen mode is applied through switchModelType, which animates the change.
            case R.id.ll_select_mod: { //模式选择
                ModeSelectDialog modeSelectDialog = ModeSelectDialog.create(this);
                modeSelectDialog.showModel3 = false;
                modeSelectDialog.setSelectedModel(this, modelType);
                modeSelectDialog.listener = new ModeSelectDialog.ModeListener() {
                    @Override
                    public void onModelSelected(int model) {
                        switchModelType(model);
                    }
                };
                modeSelectDialog.show();
                break;
            }
            // The ring screen receives the presenter's ring id ("0" when there is none) and its
            // volume, mute, vibrate and sound values. The request 666 branch of onActivityResult
            // reads the same set of fields back.
            case R.id.ll_clock_ring: //铃声
                ClockRingToneActivity.start(this, ringType, ((ClockEditView) getSupportPresenter()).getRingContent() != null ? ((ClockEditView) getSupportPresenter()).getRingContent().getId() : "0",
                        ((ClockEditView) getSupportPresenter()).getVolume(), ((ClockEditView) getSupportPresenter()).getSnoozeTime(), ((ClockEditView) getSupportPresenter()).getRingType(),
                        ((ClockEditView) getSupportPresenter()).getVibrateType(), ((ClockEditView) getSupportPresenter()).getSoundType());
                break;
            case R.id.ll_clock_remind: //提醒方式
                break;
            // Each choice opens the picker for that kind. The picker is seeded from the
            // presenter's content for that type when it exists, otherwise from today.
            case R.id.ll_clock_repeat: { //重复方式
                IggAgent.getInstance().onEvent(new TagClick("repeat"));
                RepeatDialog repeatDialog = RepeatDialog.create(this);
                repeatDialog.setSelectedModel(this, repeatType);
                repeatDialog.listener = new RepeatDialog.RepeatListener() {
                    @Override
                    public void onModelSelected(int model) {
                        if (model == 1) {// 无
                            setNoRepeat();
                        } else if (model == 2) {
                            // Same seeding as the single-date button above, except that without a
                            // stored date the picker starts today rather than tomorrow.
                            CountdownPicker picker = CountdownPicker.newInstance(ClockActivity.this, true);
                            ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);
                            Calendar scrollCalendar = Calendar.getInstance();
                            int hour;
                            int minute;
                            if (modelType == 1) {
                                List<String> times = timePicker.getTime();
                                if (times.size() > 2) {
                                    if (getResources().getString(R.string.alarm_txt_morning).equals(times.get(0))) {
                                        hour = TypeUtil.parseInt(times.get(1));
                                        hour = (hour == 12 ? 0 : hour);
                                    } else {
                                        hour = TypeUtil.parseInt(times.get(1));
                                        hour = (hour == 12 ? hour : hour + 12);
                                        hour = (hour >= 24 ? 0 : hour);
                                    }
                                    minute = TypeUtil.parseInt(times.get(2));
                                } else {
                                    hour = TypeUtil.parseInt(times.get(0));
                                    minute = TypeUtil.parseInt(times.get(1));
                                }
                            } else if (modelType == 2) {
                                TimeInfo timeInfo = dayTimes.get((dayTimes.size() - 1));
                                Calendar calendarHms = Calendar.getInstance();
                                if (!TextUtils.isEmpty(timezone)) {
                                    calendarHms.setTimeZone(TimeZone.getTimeZone(timezone));
                                }
                                calendarHms.setTimeInMillis(timeInfo.getTimeInMillis());
                                hour = calendarHms.get(Calendar.HOUR_OF_DAY);
                                minute = calendarHms.get(Calendar.MINUTE);
                            } else {
                                hour = 0;
                                minute = 0;
                            }

                            if (repeatContent != null) {
                                int lastTimeYear = 0;
                                int lastTimeMonth = 0;
                                int lastTimeDay = 0;
                                if (!TextUtils.isEmpty(timezone)) {
                                    Calendar calendarYmd = Calendar.getInstance();
                                    calendarYmd.setTimeZone(TimeZone.getTimeZone(timezone));
                                    calendarYmd.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                                    lastTimeYear = calendarYmd.get(Calendar.YEAR);
                                    lastTimeMonth = calendarYmd.get(Calendar.MONTH);
                                    lastTimeDay = calendarYmd.get(Calendar.DAY_OF_MONTH);
                                }
                                if (lastTimeYear == 0 && lastTimeMonth == 0 && lastTimeDay == 0) {
                                    scrollCalendar.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                                }
                                scrollCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                scrollCalendar.set(Calendar.MINUTE, minute);
                                scrollCalendar.set(Calendar.SECOND, 0);
                                scrollCalendar.set(Calendar.MILLISECOND, 0);
                                if (lastTimeYear != 0 && lastTimeDay != 0) {
                                    scrollCalendar.set(lastTimeYear, lastTimeMonth, lastTimeDay);
                                }
                            } else {
                                scrollCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                scrollCalendar.set(Calendar.MINUTE, minute);
                                scrollCalendar.set(Calendar.SECOND, 0);
                                scrollCalendar.set(Calendar.MILLISECOND, 0);
                            }
                            picker.setDate(scrollCalendar, timezone);
                            picker.listener = new ClockActivityCountdownListener(ClockActivity.this);
                            picker.show();
                        } else if (model == 3) {// 每周
                            // Without a stored weekly selection, today is preselected, mapped so
                            // Monday is 1 and Sunday is 7; Calendar.SUNDAY becomes 7.
                            AlarmSelector alarmSelector = AlarmSelector.create(ClockActivity.this);
                            ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(3);
                            List<Long> daysSelected = new ArrayList<>();
                            if (repeatContent != null && repeatContent.getTime() != null && repeatContent.getTime().size() > 0) {
                                daysSelected = repeatContent.getTime();
                            } else {
                                int day = 0;
                                Calendar calendar = Calendar.getInstance();
                                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                                    case Calendar.SUNDAY: //星期天
                                        day = 7;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                    case Calendar.MONDAY: //星期一
                                        day = 1;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                    case Calendar.TUESDAY: //星期二
                                        day = 2;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                    case Calendar.WEDNESDAY: //星期三
                                        day = 3;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                    case Calendar.THURSDAY: //星期四
                                        day = 4;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                    case Calendar.FRIDAY: //星期五
                                        day = 5;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                    case Calendar.SATURDAY: //星期六
                                        day = 6;
                                        daysSelected.add(Long.valueOf(day));
                                        break;
                                }
                            }
                            alarmSelector.setSelectedWeeks(ClockActivity.this, daysSelected);
                            alarmSelector.listener = new ClockActivityWeeksListener(ClockActivity.this);
                            alarmSelector.show();
                        } else if (model == 4) {// 每月
                            // Without a stored monthly selection, today's day of month is
                            // preselected.
                            DaySelector daySelector = DaySelector.create(ClockActivity.this);
                            ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(4);
                            List<Long> daysSelected = new ArrayList<>();
                            if (repeatContent != null && repeatContent.getTime() != null && repeatContent.getTime().size() > 0) {
                                daysSelected = repeatContent.getTime();
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                daysSelected.add(Long.valueOf(TypeUtil.parseLong(Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))));
                            }
                            daySelector.setSelectedDays(ClockActivity.this, daysSelected);
                            daySelector.listener = new ClockActivityDaysListener(ClockActivity.this);
                            daySelector.show();
                        } else if (model == 5) {//每年
                            // A stored yearly date is shown in the clock's timezone. Otherwise the
                            // picker starts at today's month and day, with the year field set to
                            // 2019 and the time at midnight.
                            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ClockActivity.this, true);
                            ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(5);

                            Calendar selectedCalendar = Calendar.getInstance();
                            if (repeatContent != null) {
                                if (!TextUtils.isEmpty(timezone)) {
                                    selectedCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
                                }
                                selectedCalendar.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                            } else {
                                selectedCalendar.set(Calendar.YEAR, 2019);
                                selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                selectedCalendar.set(Calendar.MINUTE, 0);
                                selectedCalendar.set(Calendar.SECOND, 0);
                                selectedCalendar.set(Calendar.MILLISECOND, 0);
                            }
                            datePickerDialog.setDate(selectedCalendar, timezone);
                            datePickerDialog.listener = new ClockActivityDateListener(ClockActivity.this);
                            datePickerDialog.show();
                        }
                    }
                };
                repeatDialog.show();
                break;
            }
            // The presenter's getRepeatType() is read as the current task type. That task's
            // content is serialised to JSON and passed to ClockTaskSelActivity along with the
            // presenter's JSON from getDelayText(2, false). The results arrive through
            // onActivityResult.
            case R.id.ll_clock_task: {
                int type = ((ClockEditView) getSupportPresenter()).getRepeatType();
                ClockTaskContent content = ((ClockEditView) getSupportPresenter()).getTaskContent(type);
                String data = "";
                if (content != null) {
                    data = new Gson().toJson(content);
                    ((ClockEditView) getSupportPresenter()).setTaskContent(content);
                } else {
                    ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
                }
                IggAgent.getInstance().onEvent(new TagClick("task_click"));
                AppInitializer.logEvent("task_click", "");
                ClockTaskSelActivity.startForResult(this, data, ((ClockEditView) getSupportPresenter()).getDelayText(2, false));
                break;
            }
            case R.id.ll_tips:
                tipsView.setVisibility(View.GONE);
                break;
            // saveClock(false) first copies the mode and time list into the presenter, so the JSON
            // from getDelayText(2, false) describes what is on screen. The dialog receives that
            // JSON parsed back into a ClockInfo.
            case R.id.rl_menu: {
                MoreMenuDialog dlg = MoreMenuDialog.showMoreMenu(this);
                dlg.editView.setVisibility(View.GONE);
                dlg.previewView.setVisibility(View.GONE);
                saveClock(false);
                dlg.clockInfo = (ClockInfo) GsonUtil.getInstance().fromJson(((ClockEditView) getSupportPresenter()).getDelayText(2, false), new TypeToken<ClockInfo>() {
                }.getType());
                dlg.listener = new MoreMenuDialog.MoreMenuListener() {
                    @Override
                    public void onEdit(ClockInfo clockInfo) {
                    }

                    @Override
                    public void onPreview(ClockInfo clockInfo) {
                    }

                    @Override
                    public void onCopy(ClockInfo clockInfo) {
                        // Copy posts an OPER_COPY event carrying the parsed clock and leaves this
                        // screen open.
                        RemindAlarmHelper.trackNewUserAdd();
                        ClockContentEvent event = new ClockContentEvent();
                        event.operType = ClockContentEvent.OPER_COPY;
                        event.clockInfo = clockInfo;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onDelete(final ClockInfo clockInfo) {
                        // Deletion waits for confirmation. It then deletes the clock, records the
                        // event, posts OPER_DEL and closes the screen.
                        PermissionConfirmDialog confirmDialog = PermissionConfirmDialog.createAndShow(ClockActivity.this);
                        confirmDialog.setData(clockInfo, getResources().getString(R.string.alarm_title_delete),
                                getResources().getString(R.string.alarm_txt_delete),
                                getResources().getString(R.string.index_btn_delete),
                                getResources().getString(R.string.index_btn_cancel));
                        confirmDialog.listener = new PermissionConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(ClockInfo clockInfo) {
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
                        // Sharing passes only the client id.
                        ShareClockActivity.launch(ClockActivity.this, clockInfo.getClient_id());
                    }
                };
                dlg.show();
                break;
            }
            // Cancel behaves like the back key.
            case R.id.tv_cancel_clock_time:
                goBack();
                break;
            // Picks a starting date and time for a new entry, then opens the time picker; the
            // entry is added only when the picker reports a time.
            case R.id.tv_addd_clock_time: {
                int hour;
                int minute;// 当前时间
                if (modelType == 1) {
                    // In mode 1, if ten or more day times remain from before, the button switches
                    // to mode 2 instead of adding, and no picker is shown.
                    if (dayTimes.size() >= 10) {
                        switchModelType(2);//第二种
                        if (dayTimes.size() >= 10) {
                            addTimeView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    addTimeView.setVisibility(View.VISIBLE);

                    // The start is the latest entry plus one hour, held to the same day. An entry
                    // at 23:30 on the 5th becomes 00:30 on the 6th, and the day is set back to the
                    // 5th, giving 00:30 on the 5th.
                    if (dayTimes.size() > 0) {
                        calendar.setTimeInMillis(dayTimes.get((dayTimes.size() - 1)).getTimeInMillis());
                        // 为了避免在"setTimeInMillis"中改变"dateAndTime"的时候，calendar的DAY_OF_MONTH字段的值可能会随着变化
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                        }
                    } else {
                        // With no entries, the start is the wheel time plus one hour, under the
                        // same same-day rule.
                        List<String> times = timePicker.getTime();
                        if (times.size() > 2) {
                            // Here the period label is compared with the afternoon text: afternoon
                            // 12 stays 12, afternoon 3 becomes 15, and any other label maps 12 to
                            // 0.
                            hour = times.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon)) ? (TypeUtil.parseInt(times.get(1)) == 12 ? 12 : TypeUtil.parseInt(times.get(1)) + 12) : (TypeUtil.parseInt(times.get(1)) == 12 ? 0 : TypeUtil.parseInt(times.get(1)));
                            minute = TypeUtil.parseInt(times.get(2));
                        } else {
                            hour = TypeUtil.parseInt(times.get(0));
                            minute = TypeUtil.parseInt(times.get(1));
                        }

                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // 为了避免在"setTimeInMillis"中改变"dateAndTime"的时候，calendar的DAY_OF_MONTH字段的值可能会随着变化
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                        }
                    }
                } else if (modelType == 2) {
                    // Mode 2 uses the same latest-plus-one-hour rule.
                    calendar.setTimeInMillis(dayTimes.get((dayTimes.size() - 1)).getTimeInMillis());
                    // 为了避免在"setTimeInMillis"中改变"dateAndTime"的时候，calendar的DAY_OF_MONTH字段的值可能会随着变化
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                    }
                } else if (modelType == 3) {
                    // Mode 3 starts one month after the latest entry, with the year held. 10
                    // December 2020 plus one month is 10 January 2021, and setting the year back
                    // gives 10 January 2020.
                    calendar.setTimeInMillis(daysTimes.get((daysTimes.size() - 1)).getTimeInMillis());
                    int year = calendar.get(Calendar.YEAR);
                    calendar.add(Calendar.MONTH, 1);
                    if (year != calendar.get(Calendar.YEAR)) {
                        calendar.set(Calendar.YEAR, year);
                    }
                }
                // The picker receives the current mode as well as the start time.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ClockActivity.this, true);
                timePickerDialog.setTime(calendar, modelType);
                timePickerDialog.timePickListener = new ClockActivityRepeatTimePickListener(this);
                timePickerDialog.show();
                break;
            }
            // A single-date repeat in mode 1 or 2 is checked first, and a time already in the past
            // blocks the save with a toast.
            case R.id.tv_save_clock_time: {
                if (repeatType == 2 && (modelType == 2 || modelType == 1)) {
                    if (!isTimeValid()) {
                        ToastUtil.show(getResources().getString(R.string.alarm_txt_past));
                        return;
                    }
                }
                boolean isSave = true;
                // In edit mode, the current state is pushed into the presenter and its JSON is
                // compared with originalJson. The clock is also saved when it could not be loaded,
                // or when its switch value is not 1, even if nothing else changed.
                if (operType == 2) {//编辑
                    saveClock(false);
                    isSave = !((ClockEditView) getSupportPresenter()).getDelayText(2, false).equals(originalJson) || clockInfo == null || clockInfo.getSwitch_value() != 1;
                }
                if (isSave) {
                    // In mode 1, the countdown label serves as a second past-time check.
                    if (repeatType == 2 && modelType == 1 && getResources().getString(R.string.alarm_txt_past).equals(alarmAfterView.getText().toString())) {
                        ToastUtil.show(getResources().getString(R.string.alarm_txt_past));
                        return;
                    }
                    saveClock(true);
                } else {
                    // An unchanged edit just closes the screen.
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Switches to no repeat: the presenter gets 1 through setMinute, and both of its repeat
     * content slots are cleared. In mode 1 the countdown is then redrawn, which for type 1 only
     * updates the picker.
     */
    private void setNoRepeat() {
        repeatType = 1;
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        ((ClockEditView) getSupportPresenter()).setRepeatContent((ClockRepeatContent) null);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(Integer.valueOf(repeatType), (ClockRepeatContent) null);

        if (modelType == 1) {
            refreshAlarmAfter();
        }
    }

    /**
     * Stores one date, in seconds, as the single-date repeat (type 2) on the presenter, both as
     * the current content and under type 2. The label shows that date formatted with the timezone
     * field. The weekday chips are cleared because the weekly repeat no longer applies.
     */
    final void setDailyRepeat(long dailyTime, String timeZone) {
        repeatType = 2;
        List<Long> days = new ArrayList<>();
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        days.add(dailyTime);
        ClockRepeatContent repeatContent = new ClockRepeatContent();
        repeatContent.setTime(days);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatContent);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(Integer.valueOf(repeatType), repeatContent);
        if (modelType == 1) {
            refreshAlarmAfter();
        }
        Calendar scrollCalendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timezone)) {
            scrollCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        // dailyTime is in seconds, so it is scaled back to milliseconds: 1,700,000,000 s becomes
        // 1,700,000,000,000 ms.
        scrollCalendar.setTimeInMillis(dailyTime * 1000L);
        repeatMemoView.setText(ClockHelper.formatCalendarDate(this, scrollCalendar, timezone));
        weekAdapter.clearSelection();
    }

    /**
     * Stores the selected weekdays (1 Monday to 7 Sunday) as repeat type 3, writes the label and
     * marks the chips; in mode 1 the countdown is then redrawn.
     */
    final void setWeeklyRepeat(List<Long> selWeeks) {
        repeatType = 3; //每周
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        ClockRepeatContent repeatContent = new ClockRepeatContent();
        repeatContent.setTime(selWeeks);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatContent);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(Integer.valueOf(repeatType), repeatContent);
        // Seven or more values show the every-day text. Otherwise the names are joined with ", "
        // in list order, and unknown values are skipped; for [1, 3] the label shows Monday then
        // Wednesday.
        if (selWeeks.size() > 6) {
            repeatMemoView.setText(getResources().getString(R.string.repeat_txt_day));
        } else {
            String weekContent = "";
            for (int i = 0; i < selWeeks.size(); i++) {
                switch (selWeeks.get(i).intValue()) {
                    case 1: //星期一
                        weekContent += getResources().getString(R.string.repeat_txt_monday1) + ", ";
                        break;
                    case 2: //星期二
                        weekContent += getResources().getString(R.string.repeat_txt_tuesday1) + ", ";
                        break;
                    case 3: //星期三
                        weekContent += getResources().getString(R.string.repeat_txt_wednesday1) + ", ";
                        break;
                    case 4: //星期四
                        weekContent += getResources().getString(R.string.repeat_txt_thursday1) + ", ";
                        break;
                    case 5: //星期五
                        weekContent += getResources().getString(R.string.repeat_txt_friday1) + ", ";
                        break;
                    case 6: //星期六
                        weekContent += getResources().getString(R.string.repeat_txt_saturday1) + ", ";
                        break;
                    case 7: //星期天
                        weekContent += getResources().getString(R.string.repeat_txt_sunday1) + ", ";
                        break;
                }
            }
            // Removes the final ", "; an empty selection stays empty, so substring is never called
            // on an empty string.
            if (!TextUtils.isEmpty(weekContent)) {
                weekContent = weekContent.substring(0, weekContent.length() - 2);
            }
            repeatMemoView.setText(weekContent);
        }
        // The chips always follow the stored list, including when the change came from a dialog
        // rather than from the chips.
        weekAdapter.setSelectedPositions(selWeeks);
        if (modelType == 1) {
            refreshAlarmAfter();
        }
    }

    /**
     * Stores the selected days of the month as repeat type 4 and, in mode 1, redraws the
     * countdown; the repeat label is not changed here.
     */
    final void setMonthlyRepeat(List<Long> selDays) {
        repeatType = 4; //每月
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        ClockRepeatContent repeatContent = new ClockRepeatContent();
        repeatContent.setTime(selDays);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatContent);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(Integer.valueOf(repeatType), repeatContent);

        if (selDays.size() <= 30) {
            String days = "";
            for (Long day : selDays) {
                days += day + ",";
            }
            if (!TextUtils.isEmpty(days)) {
                days.substring(0, days.length() - 1);
            }
        }
        if (modelType == 1) {
            refreshAlarmAfter();
        }
    }

    /**
     * Stores one date, in seconds, as repeat type 5 and, in mode 1, redraws the countdown; the
     * repeat label is not changed here.
     */
    final void setYearlyRepeat(long time) {
        repeatType = 5; //每年
        List<Long> days = new ArrayList<>();
        ((ClockEditView) getSupportPresenter()).setMinute(repeatType);
        days.add(time);
        ClockRepeatContent repeatContent = new ClockRepeatContent();
        repeatContent.setTime(days);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(repeatContent);
        ((ClockEditView) getSupportPresenter()).setRepeatContent(Integer.valueOf(repeatType), repeatContent);
        if (modelType == 1) {
            refreshAlarmAfter();
        }
    }

    /**
     * Only the save paths call this, and only for the single-date repeat. It builds the moment the
     * alarm would ring from the stored date plus a time of day, and reports whether that moment is
     * not before now (seconds cleared). Mode 3, and mode 2 with an empty list, always count as
     * valid.
     */
    private boolean isTimeValid() {
        if (modelType == 2) {
            if (dayTimes != null && dayTimes.size() > 0) {
                //最后一个时间和当前时间
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);
                Calendar calendarYmd = Calendar.getInstance();
                // The stored date is in seconds.
                calendarYmd.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
                int lastTimeYear = calendarYmd.get(Calendar.YEAR);
                int lastTimeMonth = calendarYmd.get(Calendar.MONTH);
                int lastTimeDay = calendarYmd.get(Calendar.DAY_OF_MONTH);

                // Reusing the same calendar works because its year, month and day were already
                // copied out. It now takes the latest entry's time, and the stored date is then
                // set back on top.
                Calendar calendarHms = calendarYmd;
                calendarHms.setTimeInMillis(dayTimes.get((dayTimes.size() - 1)).getTimeInMillis());
                calendarHms.set(Calendar.SECOND, 0);
                calendarHms.set(Calendar.MILLISECOND, 0);

                // Only the date fields are set, so the hour and minute from the latest entry stay.
                // If the stored date is today, the latest entry is 07:00 and it is now 08:15, the
                // difference is negative and the save is refused.
                calendarHms.set(lastTimeYear, lastTimeMonth, lastTimeDay);
                long delAfter = calendarHms.getTimeInMillis() - calendar.getTimeInMillis();
                return delAfter >= 0;
            }
        } else if (modelType == 1) {
            // Mode 1 takes the time from the wheel, with the same 12-hour conversion as
            // refreshAlarmAfter, and places it on the stored date in the device zone.
            int hour;
            int minute;
            List<String> times = timePicker.getTime();
            if (times.size() > 2) {
                if (getResources().getString(R.string.alarm_txt_morning).equals(times.get(0))) {
                    hour = TypeUtil.parseInt(times.get(1));
                    hour = (hour == 12 ? 0 : hour);
                } else {
                    hour = TypeUtil.parseInt(times.get(1));
                    hour = (hour == 12 ? hour : hour + 12);
                    hour = (hour >= 24 ? 0 : hour);
                }
                minute = TypeUtil.parseInt(times.get(2));
            } else {
                hour = TypeUtil.parseInt(times.get(0));
                minute = TypeUtil.parseInt(times.get(1));
            }

            //最后一个时间和当前时间
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            ClockRepeatContent repeatContent = ((ClockEditView) getSupportPresenter()).getRepeatContent(2);
            Calendar calendarHms = Calendar.getInstance();
            calendarHms.setTimeInMillis(repeatContent.getTime().get(0) * 1000L);
            calendarHms.set(Calendar.HOUR_OF_DAY, hour);//修改时间
            calendarHms.set(Calendar.MINUTE, minute);
            calendarHms.set(Calendar.SECOND, 0);
            calendarHms.set(Calendar.MILLISECOND, 0);
            long delAfter = calendarHms.getTimeInMillis() - calendar.getTimeInMillis();
            if (delAfter < 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Redraws everything derived from the presenter's ring state: the ring label, snooze label,
     * preview ringtone id, slider position, mute and vibrate icons, and the slider lock. Call it
     * after any presenter setter that changes ring content or flags.
     */
    private void refreshRingState() {
        String tipsRingStr = "";
        // A positive getSnoozeTime() shows the mute text alone. Otherwise the label is the
        // ring-type prefix plus the ringtone name, or the shuffle text when there is no ring
        // content. Ring types other than 1 and 2 get no prefix.
        if (((ClockEditView) getSupportPresenter()).getSnoozeTime() > 0) {
            tipsRingStr = getResources().getString(R.string.ring_txt_mute);
        } else {
            switch (ringType) {
                case 1:
                    tipsRingStr = getResources().getString(R.string.ring_txt_ring) + ",";
                    break;
                case 2:
                    tipsRingStr = getResources().getString(R.string.ring_txt_noisy) + ",";
                    break;
            }
            if (((ClockEditView) getSupportPresenter()).getRingContent() != null) {
                tipsRingStr += ClockHelper.getRingtoneName(this, ringType, ((ClockEditView) getSupportPresenter()).getRingContent().getId());
            } else {
                tipsRingStr += getResources().getString(R.string.ring_txt_shuffle);
            }
        }
        ringView.setText(tipsRingStr);
        DelayContent delay = ((ClockEditView) getSupportPresenter()).getDelayContent();
        snoozeView.setText(getResources().getString(R.string.alarm_txt_snooze1, String.valueOf(delay.getTime()), String.valueOf(delay.getCount())));
        // With ring content, the preview uses its fixed ringtone; without it, a random one for the
        // ring type is drawn on each call.
        if (((ClockEditView) getSupportPresenter()).getRingContent() != null) {
            defaultVolume = ClockHelper.getRingtoneRawId(ringType, ((ClockEditView) getSupportPresenter()).getRingContent().getId());
        } else {
            defaultVolume = ClockHelper.getRandomRingtoneId(ringType);
        }
        // setProgress fires onProgressChanged with fromUser false, so the value is not forwarded
        // to the presenter again.
        volumeSeekBar.setProgress(((ClockEditView) getSupportPresenter()).getVolume());
        if (((ClockEditView) getSupportPresenter()).getSnoozeTime() == 0) {
            muteIcon.setImageResource(R.drawable.ic_clock_camera_sound_1_t1);
        } else {
            muteIcon.setImageResource(R.drawable.ic_clock_camera_sound_2_c5);
        }
        if (((ClockEditView) getSupportPresenter()).getRingType() == 1) {
            vibrateIcon.setImageResource(R.drawable.ic_clock_task_shock);
        } else {
            vibrateIcon.setImageResource(R.drawable.ic_clock_task_shock_c5);
        }
        // The mute button is enabled only when getSoundType() is 1.
        if (((ClockEditView) getSupportPresenter()).getSoundType() == 1) {
            muteIcon.setEnabled(true);
        } else {
            muteIcon.setEnabled(false);
        }
        refreshVolumeBar();
    }

    /**
     * Locks the slider when getSnoozeTime() is 1 or getSoundType() is 0: it swaps in the alternate
     * drawable and installs a touch listener that consumes every event, so drags are ignored.
     * Otherwise it sets the normal drawable and a pass-through listener.
     */
    private void refreshVolumeBar() {
        if (((ClockEditView) getSupportPresenter()).getSnoozeTime() == 1 || ((ClockEditView) getSupportPresenter()).getSoundType() == 0) {
            Drawable bar = getResources().getDrawable(R.drawable.seekbar_define_color_style_enable);
            // The old drawable's bounds are copied, so the new one draws at the same size before
            // the next layout.
            Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
            volumeSeekBar.setProgressDrawable(bar);
            volumeSeekBar.getProgressDrawable().setBounds(bounds);
            volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch before SeekBar sees it.
                    return true;
                }
            });
        } else {
            Drawable bar = getResources().getDrawable(R.drawable.seekbar_define_color_style);
            Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
            volumeSeekBar.setProgressDrawable(bar);
            volumeSeekBar.getProgressDrawable().setBounds(bounds);
            volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets SeekBar handle the touch normally.
                    return false;
                }
            });
        }
    }


    /**
     * Animates from the current layout to the one for newModelType over 400 ms, then updates
     * modelType and the mode label in a delayed task. Choosing the current mode only adjusts the
     * add button. The first time mode 2 or 3 is entered, its list is seeded with two entries;
     * later entries reuse the existing list.
     */
    final void switchModelType(int newModelType) {
        if (newModelType == 1) {//单天
            addTimeView.setVisibility(View.GONE);

            // Returning to mode 1 from mode 2: after the animation, applyRepeat(null) reapplies
            // the presenter's repeat, so the countdown is redrawn for the single time.
            if (modelType == 2) {
                AnimationShowUtils.slideOut(dayMoreLayout, 400L);
                AnimationShowUtils.animateFade(singleTimeLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                AnimationShowUtils.animateFade(alarmAfterView, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);

                // The update waits for the animation; until it runs, modelType still holds the old
                // mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayMoreLayout.setVisibility(View.GONE);
                        singleTimeLayout.clearAnimation();
                        dayMoreLayout.clearAnimation();
                        alarmAfterView.clearAnimation();
                        modelType = 1;
                        modeNameView.setText(getResources().getString(R.string.repeat_txt_normal));
                        applyRepeat(null);
                    }
                }, 400L);
            } else if (modelType == 3) {
                AnimationShowUtils.slideOut(daysMoreLayout, 400L);
                AnimationShowUtils.animateFade(singleTimeLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);
                AnimationShowUtils.animateFade(alarmAfterView, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        daysMoreLayout.setVisibility(View.GONE);
                        singleTimeLayout.clearAnimation();
                        daysMoreLayout.clearAnimation();
                        alarmAfterView.clearAnimation();
                        modelType = 1;
                        modeNameView.setText(getResources().getString(R.string.repeat_txt_normal));
                        applyRepeat(null);
                    }
                }, 400L);
            }
        } else if (newModelType == 2) {//多天
            // First entry to mode 2: the wheel time on the shared calendar's date becomes the
            // first entry, and a second one an hour later on the same day is added. A wheel time
            // of 09:30 gives entries at 09:30 and 10:30.
            if (dayTimes.size() == 0) {
                List<String> times = timePicker.getTime();
                int hour;
                int minute;
                if (times.size() > 2) {
                    if (times.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon))) {
                        hour = TypeUtil.parseInt(times.get(1)) == 12 ? 12 : TypeUtil.parseInt(times.get(1)) + 12;
                    } else {
                        hour = TypeUtil.parseInt(times.get(1)) == 12 ? 0 : TypeUtil.parseInt(times.get(1));
                    }
                    minute = TypeUtil.parseInt(times.get(2));
                } else {
                    hour = TypeUtil.parseInt(times.get(0));
                    minute = TypeUtil.parseInt(times.get(1));
                }
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(calendar.getTimeInMillis());
                timeInfo.setHour(hour);
                timeInfo.setMinute(minute);

                dayTimes.add(timeInfo);
                Collections.sort(dayTimes);
                calendar.setTimeInMillis(dayTimes.get((dayTimes.size() - 1)).getTimeInMillis());
                // 为了避免在"setTimeInMillis"中改变"dateAndTime"的时候，calendar的DAY_OF_MONTH字段的值可能会随着变化
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                }
                timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(calendar.getTimeInMillis());
                timeInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                timeInfo.setMinute(calendar.get(Calendar.MINUTE));

                dayTimes.add(timeInfo);
                Collections.sort(dayTimes);

                dayMoreLayout.removeAllViews();
                for (int i = 0; i < dayTimes.size(); i++) {
                    addDayItemView(dayTimes.get(i), i, 2);
                }
            }
            if (dayTimes.size() >= 10) {
                addTimeView.setVisibility(View.GONE);
            } else {
                addTimeView.setVisibility(View.VISIBLE);
            }
            if (modelType == 1) {
                AnimationShowUtils.slideOut(singleTimeLayout, 400L);
                AnimationShowUtils.animateFade(dayMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);

                // The countdown is hidden at once rather than faded.
                alarmAfterView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singleTimeLayout.setVisibility(View.GONE);
                        singleTimeLayout.clearAnimation();
                        dayMoreLayout.clearAnimation();
                        alarmAfterView.clearAnimation();
                        modelType = 2;
                        modeNameView.setText(getResources().getString(R.string.repeat_txt_day2));
                    }
                }, 400L);
            } else if (modelType == 3) {
                AnimationShowUtils.slideOut(daysMoreLayout, 400L);
                AnimationShowUtils.animateFade(dayMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);

                alarmAfterView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        daysMoreLayout.setVisibility(View.GONE);
                        daysMoreLayout.clearAnimation();
                        dayMoreLayout.clearAnimation();
                        alarmAfterView.clearAnimation();
                        modelType = 2;
                        modeNameView.setText(getResources().getString(R.string.repeat_txt_day2));
                    }
                }, 400L);
            }
        } else {//多日
            // First entry to mode 3: the first entry is the wheel time on today's month and day
            // with the year field set to 2020. A second entry follows one month later with the
            // year held, for example 5 March and 5 April of that year at the same time.
            if (daysTimes.size() == 0) {
                int hour;
                int minute;
                List<String> times = timePicker.getTime();
                if (times.size() > 2) {
                    if (times.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon))) {
                        hour = TypeUtil.parseInt(times.get(1)) == 12 ? 12 : TypeUtil.parseInt(times.get(1)) + 12;
                    } else {
                        hour = TypeUtil.parseInt(times.get(1)) == 12 ? 0 : TypeUtil.parseInt(times.get(1));
                    }
                    minute = TypeUtil.parseInt(times.get(2));
                } else {
                    hour = TypeUtil.parseInt(times.get(0));
                    minute = TypeUtil.parseInt(times.get(1));
                }
                Calendar yearCalendar = Calendar.getInstance();
                yearCalendar.set(Calendar.YEAR, 2020);
                yearCalendar.set(Calendar.HOUR_OF_DAY, hour);
                yearCalendar.set(Calendar.MINUTE, minute);
                yearCalendar.set(Calendar.SECOND, 0);
                yearCalendar.set(Calendar.MILLISECOND, 0);
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(yearCalendar.getTimeInMillis());
                timeInfo.setHour(hour);
                timeInfo.setMinute(minute);
                daysTimes.add(timeInfo);
                Collections.sort(daysTimes);
                calendar.setTimeInMillis(daysTimes.get((daysTimes.size() - 1)).getTimeInMillis());
                int year = calendar.get(Calendar.YEAR);
                calendar.add(Calendar.MONTH, 1);
                if (year != calendar.get(Calendar.YEAR)) {
                    calendar.set(Calendar.YEAR, year);
                }
                timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(calendar.getTimeInMillis());
                timeInfo.setHour(hour);
                timeInfo.setMinute(minute);

                daysTimes.add(timeInfo);
                Collections.sort(daysTimes);

                daysMoreLayout.removeAllViews();
                for (int i = 0; i < daysTimes.size(); i++) {
                    addDayItemView(daysTimes.get(i), i, 3);
                }
            }
            if (daysTimes.size() >= 10) {
                addTimeView.setVisibility(View.GONE);
            } else {
                addTimeView.setVisibility(View.VISIBLE);
            }
            if (modelType == 1) {
                AnimationShowUtils.slideOut(singleTimeLayout, 400L);
                AnimationShowUtils.animateFade(daysMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);

                // Coming from mode 1, the countdown fades out together with the single-time
                // layout.
                AnimationShowUtils.animateFade(alarmAfterView, AnimationShowUtils.AnimationState.STATE_HIDDEN, 400L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singleTimeLayout.setVisibility(View.GONE);
                        singleTimeLayout.clearAnimation();
                        daysMoreLayout.clearAnimation();
                        alarmAfterView.clearAnimation();
                        modelType = 3;
                        modeNameView.setText(getResources().getString(R.string.repeat_txt_days));
                    }
                }, 400L);
            } else if (modelType == 2) {
                // Coming from mode 2, the countdown is already hidden, so only the lists swap.
                AnimationShowUtils.slideOut(dayMoreLayout, 400L);
                AnimationShowUtils.animateFade(daysMoreLayout, AnimationShowUtils.AnimationState.STATE_SHOW, 400L);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayMoreLayout.setVisibility(View.GONE);
                        dayMoreLayout.clearAnimation();
                        daysMoreLayout.clearAnimation();
                        modelType = 3;
                        modeNameView.setText(getResources().getString(R.string.repeat_txt_days));
                    }
                }, 400L);
            }
        }
    }

    /**
     * Inflates one list row for entry index and appends it to the mode 2 container (type 2) or the
     * mode 3 container (type 3). Every listener captures the index, so callers rebuild all rows
     * after sorting, adding or deleting to keep row i tied to entry i. Tapping the time, period or
     * date opens the time picker for that entry, tapping the memo opens the note editor, and the
     * menu button or a long press offers edit, note and delete.
     */
    void addDayItemView(final TimeInfo timeInfo, final int index, final int type) {
        // The parent is passed only for layout parameters; the row is attached at the end.
        View view = LayoutInflater.from(ClockActivity.this).inflate(R.layout.item_add_clock_day_more, dayMoreLayout, false);
        View rlMain = view.findViewById(R.id.rl_main);
        TextView dateView = view.findViewById(R.id.tv_date);
        TextView timeView = view.findViewById(R.id.tv_time);
        TextView timeAView = view.findViewById(R.id.tv_time_a);
        RelativeLayout rlSubmenu = view.findViewById(R.id.rl_sub_menu);
        if (type == 2) {
            dateView.setVisibility(View.GONE);
        }
        TextView memoView = view.findViewById(R.id.tv_memo);
        if (TextUtils.isEmpty(timeInfo.getNote())) {
            memoView.setText(getResources().getString(R.string.alarm_txt_note3));
        } else {
            memoView.setText(timeInfo.getNote());
        }
        // The first row has no divider above it.
        if (index == 0) {
            view.findViewById(R.id.lineView).setVisibility(View.GONE);
        }
        if (use24Hour) {
            timeAView.setVisibility(View.GONE);
            // When both hour and minute are -1, there is no stored wall time, and the row formats
            // the timestamp (converted to seconds) instead.
            if (timeInfo.getHour() == -1 && timeInfo.getMinute() == -1) {
                timeView.setText(DateFormatUtil.formatTime(timeInfo.getTimeInMillis() / 1000));
            } else {
                timeView.setText(ClockHelper.formatHourMinute(timeInfo.getHour(), timeInfo.getMinute()));
            }
        } else {
            timeAView.setVisibility(View.VISIBLE);
            if (timeInfo.getHour() == -1 && timeInfo.getMinute() == -1) {
                timeView.setText(DateFormatUtil.formatTime12(timeInfo.getTimeInMillis() / 1000));
            } else {
                timeView.setText(ClockHelper.formatTime12(timeInfo.getHour(), timeInfo.getMinute()));
            }
            // The morning/afternoon label follows DateFormatUtil's AM/PM result; anything other
            // than AM shows the afternoon text.
            String hour = DateFormatUtil.getAmPm(timeInfo.getTimeInMillis() / 1000, timeInfo.getHour(), timeInfo.getMinute());
            if ("AM".equals(hour)) {
                timeAView.setText(getResources().getString(R.string.alarm_txt_morning));
            } else {
                timeAView.setText(getResources().getString(R.string.alarm_txt_afternoon));
            }
        }
        // Mode 3 rows show the date in the entry's own timezone.
        if (type == 3) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(ClockHelper.formatDateTimeZone(this, timeInfo.getTimeInMillis() / 1000, false, timeInfo.getTimezone()));
        }
        rlSubmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean showDel = false;
                if (type == 2) {
                    // Delete is offered only with more than two entries, so at least two always
                    // remain.
                    showDel = dayTimes.size() > 2;
                } else {
                    showDel = daysTimes.size() > 2;
                }
                ClockItemMenuDialog clockItemMenuDialog = ClockItemMenuDialog.newInstance(ClockActivity.this);
                clockItemMenuDialog.setData(ClockActivity.this, index, showDel);
                clockItemMenuDialog.listener = new ClockItemMenuDialog.ItemMenuListener() {
                    @Override
                    public void onItemClick(final int index, final int type) {
                        // Menu item 0 edits the time, 1 edits the note, and any other value
                        // removes the entry. The list used follows modelType at the time of the
                        // tap, not the row's type.
                        if (type == 0) {
                            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ClockActivity.this, true);
                            Calendar setCalendar = Calendar.getInstance();
                            if (modelType == 2) {
                                setCalendar.setTimeInMillis(dayTimes.get(index).getTimeInMillis());
                                setCalendar.set(Calendar.HOUR_OF_DAY, dayTimes.get(index).getHour());
                                setCalendar.set(Calendar.MINUTE, dayTimes.get(index).getMinute());
                            } else {
                                if (daysTimes != null && daysTimes.size() > 0) {
                                    if (!TextUtils.isEmpty(daysTimes.get(index).getTimezone())) {
                                        setCalendar.setTimeZone(TimeZone.getTimeZone(daysTimes.get(index).getTimezone()));
                                    }
                                }
                                setCalendar.setTimeInMillis(daysTimes.get(index).getTimeInMillis());
                                setCalendar.set(Calendar.HOUR_OF_DAY, daysTimes.get(index).getHour());
                                setCalendar.set(Calendar.MINUTE, daysTimes.get(index).getMinute());
                            }
                            timePickerDialog.setTimeWithIndex(setCalendar, modelType, index);
                            timePickerDialog.timePickListener = new ClockActivityCalendarTimePickListener(ClockActivity.this, setCalendar);
                            timePickerDialog.show();
                        } else if (type == 1) {
                            // The note editor receives the entry's note, the mode and the index;
                            // the request 111 branch of onActivityResult writes the result back to
                            // the entry at that index.
                            if (modelType == 2) {
                                if (dayTimes != null && dayTimes.size() > 0) {
                                    SetClockNoteActivity.startForClockModel(ClockActivity.this, dayTimes.get(index).getNote(), modelType, index, clientId);
                                }
                            } else {
                                if (daysTimes != null && daysTimes.size() > 0) {
                                    SetClockNoteActivity.startForClockModel(ClockActivity.this, daysTimes.get(index).getNote(), modelType, index, clientId);
                                }
                            }
                        } else {
                            // The entry is removed and all rows are rebuilt, so later rows get
                            // their shifted indices; the add button returns once fewer than ten
                            // remain.
                            if (modelType == 2) {
                                dayTimes.remove(index);
                                dayMoreLayout.removeViewAt(index);
                                dayMoreLayout.removeAllViews();
                                for (int i = 0; i < dayTimes.size(); i++) {
                                    addDayItemView(dayTimes.get(i), i, 2);
                                }
                                if (dayTimes.size() < 10) {
                                    addTimeView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                daysTimes.remove(index);
                                daysMoreLayout.removeViewAt(index);
                                daysMoreLayout.removeAllViews();
                                for (int i = 0; i < daysTimes.size(); i++) {
                                    addDayItemView(daysTimes.get(i), i, 3);
                                }
                                if (daysTimes.size() < 10) {
                                    addTimeView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                };
                clockItemMenuDialog.show();
            }
        });
        // A long press opens the same menu as the submenu button.
        rlMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean showDel = false;
                if (type == 2) {
                    showDel = dayTimes.size() > 2;
                } else {
                    showDel = daysTimes.size() > 2;
                }
                ClockItemMenuDialog clockItemMenuDialog = ClockItemMenuDialog.newInstance(ClockActivity.this);
                clockItemMenuDialog.setData(ClockActivity.this, index, showDel);
                clockItemMenuDialog.listener = new ClockItemMenuDialog.ItemMenuListener() {
                    @Override
                    public void onItemClick(final int index, final int type) {
                        if (type == 0) {
                            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ClockActivity.this, true);
                            Calendar setCalendar = Calendar.getInstance();
                            if (modelType == 2) {
                                setCalendar.setTimeInMillis(dayTimes.get(index).getTimeInMillis());
                                setCalendar.set(Calendar.HOUR_OF_DAY, dayTimes.get(index).getHour());
                                setCalendar.set(Calendar.MINUTE, dayTimes.get(index).getMinute());
                            } else {
                                if (daysTimes != null && daysTimes.size() > 0) {
                                    if (!TextUtils.isEmpty(daysTimes.get(index).getTimezone())) {
                                        setCalendar.setTimeZone(TimeZone.getTimeZone(daysTimes.get(index).getTimezone()));
                                    }
                                }
                                setCalendar.setTimeInMillis(daysTimes.get(index).getTimeInMillis());
                                setCalendar.set(Calendar.HOUR_OF_DAY, daysTimes.get(index).getHour());
                                setCalendar.set(Calendar.MINUTE, daysTimes.get(index).getMinute());
                            }
                            timePickerDialog.setTimeWithIndex(setCalendar, modelType, index);
                            timePickerDialog.timePickListener = new ClockActivityCalendarTimePickListener(ClockActivity.this, setCalendar);
                            timePickerDialog.show();
                        } else if (type == 1) {
                            if (modelType == 2) {
                                if (dayTimes != null && dayTimes.size() > 0) {
                                    SetClockNoteActivity.startForClockModel(ClockActivity.this, dayTimes.get(index).getNote(), modelType, index, clientId);
                                }
                            } else {
                                if (daysTimes != null && daysTimes.size() > 0) {
                                    SetClockNoteActivity.startForClockModel(ClockActivity.this, daysTimes.get(index).getNote(), modelType, index, clientId);
                                }
                            }
                        } else {
                            if (modelType == 2) {
                                dayTimes.remove(index);
                                dayMoreLayout.removeViewAt(index);
                                dayMoreLayout.removeAllViews();
                                for (int i = 0; i < dayTimes.size(); i++) {
                                    addDayItemView(dayTimes.get(i), i, 2);
                                }
                                if (dayTimes.size() < 10) {
                                    addTimeView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                daysTimes.remove(index);
                                daysMoreLayout.removeViewAt(index);
                                daysMoreLayout.removeAllViews();
                                for (int i = 0; i < daysTimes.size(); i++) {
                                    addDayItemView(daysTimes.get(i), i, 3);
                                }
                                if (daysTimes.size() < 10) {
                                    addTimeView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                };
                clockItemMenuDialog.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // The memo opens the note editor for this row's entry.
        memoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modelType == 2) {
                    if (dayTimes != null && dayTimes.size() > 0) {
                        SetClockNoteActivity.startForClockModel(ClockActivity.this, dayTimes.get(index).getNote(), modelType, index, clientId);
                    }
                } else {
                    if (daysTimes != null && daysTimes.size() > 0) {
                        SetClockNoteActivity.startForClockModel(ClockActivity.this, daysTimes.get(index).getNote(), modelType, index, clientId);
                    }
                }
            }
        });

        // Tapping the date opens the time picker seeded from this entry, in its own timezone for
        // mode 3, and applies the result the same way as the menu's edit item.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ClockActivity.this, true);
                Calendar setCalendar = Calendar.getInstance();
                if (modelType == 2) {
                    setCalendar.setTimeInMillis(dayTimes.get(index).getTimeInMillis());
                    setCalendar.set(Calendar.HOUR_OF_DAY, dayTimes.get(index).getHour());
                    setCalendar.set(Calendar.MINUTE, dayTimes.get(index).getMinute());
                } else {
                    if (daysTimes != null && daysTimes.size() > 0) {
                        if (!TextUtils.isEmpty(daysTimes.get(index).getTimezone())) {
                            setCalendar.setTimeZone(TimeZone.getTimeZone(daysTimes.get(index).getTimezone()));
                        }
                    }
                    setCalendar.setTimeInMillis(daysTimes.get(index).getTimeInMillis());
                    setCalendar.set(Calendar.HOUR_OF_DAY, daysTimes.get(index).getHour());
                    setCalendar.set(Calendar.MINUTE, daysTimes.get(index).getMinute());
                }
                timePickerDialog.setTimeWithIndex(setCalendar, modelType, index);
                timePickerDialog.timePickListener = new ClockActivityCalendarTimePickListener(ClockActivity.this, setCalendar);
                timePickerDialog.show();
            }
        });
        // Tapping the period label opens the same time picker flow.
        timeAView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ClockActivity.this, true);
                Calendar setCalendar = Calendar.getInstance();
                if (modelType == 2) {
                    setCalendar.setTimeInMillis(dayTimes.get(index).getTimeInMillis());
                    setCalendar.set(Calendar.HOUR_OF_DAY, dayTimes.get(index).getHour());
                    setCalendar.set(Calendar.MINUTE, dayTimes.get(index).getMinute());
                } else {
                    if (daysTimes != null && daysTimes.size() > 0) {
                        if (!TextUtils.isEmpty(daysTimes.get(index).getTimezone())) {
                            setCalendar.setTimeZone(TimeZone.getTimeZone(daysTimes.get(index).getTimezone()));
                        }
                    }
                    setCalendar.setTimeInMillis(daysTimes.get(index).getTimeInMillis());
                    setCalendar.set(Calendar.HOUR_OF_DAY, daysTimes.get(index).getHour());
                    setCalendar.set(Calendar.MINUTE, daysTimes.get(index).getMinute());
                }
                timePickerDialog.setTimeWithIndex(setCalendar, modelType, index);
                timePickerDialog.timePickListener = new ClockActivityCalendarTimePickListener(ClockActivity.this, setCalendar);
                timePickerDialog.show();
            }
        });

        // Tapping the time text opens the same time picker flow.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ClockActivity.this, true);
                Calendar setCalendar = Calendar.getInstance();
                if (modelType == 2) {
                    setCalendar.setTimeInMillis(dayTimes.get(index).getTimeInMillis());
                    setCalendar.set(Calendar.HOUR_OF_DAY, dayTimes.get(index).getHour());
                    setCalendar.set(Calendar.MINUTE, dayTimes.get(index).getMinute());
                } else {
                    if (daysTimes != null && daysTimes.size() > 0) {
                        if (!TextUtils.isEmpty(daysTimes.get(index).getTimezone())) {
                            setCalendar.setTimeZone(TimeZone.getTimeZone(daysTimes.get(index).getTimezone()));
                        }
                    }
                    setCalendar.setTimeInMillis(daysTimes.get(index).getTimeInMillis());
                    setCalendar.set(Calendar.HOUR_OF_DAY, daysTimes.get(index).getHour());
                    setCalendar.set(Calendar.MINUTE, daysTimes.get(index).getMinute());
                }
                timePickerDialog.setTimeWithIndex(setCalendar, modelType, index);
                timePickerDialog.timePickListener = new ClockActivityCalendarTimePickListener(ClockActivity.this, setCalendar);
                timePickerDialog.show();
            }
        });

        // Rows go to the container that matches their type, whatever the current mode.
        if (type == 2) {
            dayMoreLayout.addView(view);
        } else {
            daysMoreLayout.addView(view);
        }
    }

    /**
     * Leaves the screen, asking first when there is something to save. In edit mode, the current
     * state is pushed into the presenter and compared with originalJson, and an unchanged edit
     * closes at once; add mode always asks.
     */
    private void goBack() {
        boolean isSave = true;
        if (operType == 2) {//编辑
            saveClock(false);
            isSave = !((ClockEditView) getSupportPresenter()).getDelayText(2, false).equals(originalJson);
        }
        if (isSave) {
            ConfirmDialog dialog = ConfirmDialog.showPermissionConfirm(ClockActivity.this);
            dialog.updateContent("", getResources().getString(R.string.alarm_txt_save), getResources().getString(R.string.index_btn_save), getResources().getString(R.string.index_btn_giveup));
            // Saving from the dialog applies the same past-time checks as the save button for a
            // single-date repeat; if one fails, the screen stays open with a toast. Giving up
            // closes without saving.
            dialog.listener = new ConfirmDialog.ExitListener() {
                @Override
                public void confirm() {
                    if (repeatType == 2) {
                        if (getResources().getString(R.string.alarm_txt_past).equals(alarmAfterView.getText().toString())) {
                            ToastUtil.show(getResources().getString(R.string.alarm_txt_past));
                            return;
                        }
                        if (modelType == 2 || modelType == 1) {
                            if (!isTimeValid()) {
                                ToastUtil.show(getResources().getString(R.string.alarm_txt_past));
                                return;
                            }
                        }
                    }
                    saveClock(true);
                }

                @Override
                public void cancel() {
                    finish();
                }
            };
        } else {
            finish();
        }

    }

    /**
     * Before saving, posts a PermissionShowEvent when a needed permission is missing. Type 2 is
     * posted when the system permission check passes but PermissionHelper's check for 1 fails;
     * type 3 is posted when the overlay permission is not granted. It then calls the presenter's
     * getRepeatText(2, true, true) in every case, and saveClock(true) is its only caller.
     */
    private void save() {
        //提示授权权限
        if (PermissionUtil.openAutoStartSettings(this, true)) {
            if (!PermissionHelper.checkPermission(this, 1)) {//闹钟成功，权限未授权
                PermissionShowEvent event = new PermissionShowEvent();
                event.permissionType = 2;
                EventBus.getDefault().post(event);
            }
        } else if (!PermissionSettingsHelper.canDrawOverlays(this)) {
            //没有开启额外的权限
            PermissionShowEvent event = new PermissionShowEvent();
            event.permissionType = 3;
            EventBus.getDefault().post(event);
        }
        ((ClockEditView) getSupportPresenter()).getRepeatText(2, true, true);
    }

    /**
     * Copies the mode (through setHour) and the time list into the presenter, then runs save when
     * isSave is true. It is called with false only to sync the presenter before its JSON is read.
     */
    private void saveClock(boolean isSave) {
        ((ClockEditView) getSupportPresenter()).setHour(modelType);
        // Mode 1 sends one TimeInfo holding only the hour and minute converted from the wheel;
        // modes 2 and 3 pass their lists themselves.
        if (modelType == 1) {
            int hour;
            int minute;
            List<String> times = timePicker.getTime();
            if (times.size() > 2) {
                if (times.get(0).equals(getResources().getString(R.string.alarm_txt_afternoon))) {
                    hour = TypeUtil.parseInt(times.get(1)) == 12 ? 12 : TypeUtil.parseInt(times.get(1)) + 12;
                } else {
                    hour = TypeUtil.parseInt(times.get(1)) == 12 ? 0 : TypeUtil.parseInt(times.get(1));
                }
                minute = TypeUtil.parseInt(times.get(2));
            } else {
                hour = TypeUtil.parseInt(times.get(0));
                minute = TypeUtil.parseInt(times.get(1));
            }
            List<TimeInfo> timeInfos = new ArrayList<>();
            TimeInfo timeInfo = new TimeInfo();
            timeInfo.setHour(hour);
            timeInfo.setMinute(minute);
            timeInfos.add(timeInfo);
            ((ClockEditView) getSupportPresenter()).setTimeInfos(timeInfos);
        } else if (modelType == 2) {
            ((ClockEditView) getSupportPresenter()).setTimeInfos(dayTimes);
        } else if (modelType == 3) {
            ((ClockEditView) getSupportPresenter()).setTimeInfos(daysTimes);
        }
        if (isSave) {
            save();
        }
    }

    /**
     * Applies results from child screens by request code; any result other than RESULT_OK is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 111 comes from the note editor. A negative index means the clock's own note, and
        // an empty value resets it to the placeholder. Otherwise the note goes to the entry at
        // that index in the reported mode, and that row's text is updated in place without a
        // rebuild. Any exception, such as an index no longer in the list, is swallowed.
        if (requestCode == 111) {
            int modeType = data.getIntExtra("key_model_type", -1);
            int oper_index = data.getIntExtra("key_sub_oper_index", -1);
            String value = data.getStringExtra("key_note_value");
            if (oper_index < 0) {
                if (!TextUtils.isEmpty(value)) {
                    memoView.setText(value);
                    memoTitleView.setTextColor(getResources().getColor(R.color.text_color_t1));
                    ((ClockEditView) getSupportPresenter()).setNote(value);
                    return;
                }
                memoView.setText(getResources().getString(R.string.alarm_txt_note3));
                memoTitleView.setTextColor(getResources().getColor(R.color.text_color_t3));
                ((ClockEditView) getSupportPresenter()).setNote("");
                return;
            }
            try {
                if (modeType == 2) {
                    View viewTemp = dayMoreLayout.getChildAt(oper_index);
                    dayTimes.get(oper_index).setNote(value);
                    TextView textViewNoteTemp = viewTemp.findViewById(R.id.tv_memo);
                    if (!TextUtils.isEmpty(value)) {
                        textViewNoteTemp.setText(value);
                    } else {
                        textViewNoteTemp.setText(getResources().getString(R.string.alarm_txt_note3));
                    }
                } else if (modeType == 3) {
                    View viewTemp = daysMoreLayout.getChildAt(oper_index);
                    daysTimes.get(oper_index).setNote(value);
                    TextView textViewNoteTemp = viewTemp.findViewById(R.id.tv_memo);
                    if (!TextUtils.isEmpty(value)) {
                        textViewNoteTemp.setText(value);
                    } else {
                        textViewNoteTemp.setText(getResources().getString(R.string.alarm_txt_note3));
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 121) {
            // Request 121 selects the photo task (type 2) with the returned image path; an empty
            // path falls back to task type 1.
            String imgUrl = data.getStringExtra("key_image_value");
            if (!TextUtils.isEmpty(imgUrl)) {
                ClockTaskContent taskContent = new ClockTaskContent();
                taskContent.url = imgUrl;
                ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(2), taskContent);
                ((ClockEditView) getSupportPresenter()).setRepeatType(2);
                ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
            } else {
                ((ClockEditView) getSupportPresenter()).setRepeatType(1);
                ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
            }
        } else if (requestCode == 221) {
            // Request 221 selects task type 3 with the returned count, or 3 if it is absent.
            int shakeValue = data.getIntExtra("key_shake_value", 3);
            ClockTaskContent taskContent = new ClockTaskContent();
            taskContent.count = shakeValue;
            ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(3), taskContent);
            ((ClockEditView) getSupportPresenter()).setRepeatType(3);
            ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
        } else if (requestCode == 321) {
            // Requests 321 and 421 parse the returned JSON into task content for types 4 and 5
            // respectively.
            String value = data.getStringExtra("key_task_value");
            ClockTaskContent taskContent = (ClockTaskContent) GsonUtil.getInstance().fromJson(value, new TypeToken<ClockTaskContent>() {
            }.getType());
            ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(4), taskContent);
            ((ClockEditView) getSupportPresenter()).setRepeatType(4);
            ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
        } else if (requestCode == 421) {
            String value = data.getStringExtra("key_task_value");
            ClockTaskContent taskContent = (ClockTaskContent) GsonUtil.getInstance().fromJson(value, new TypeToken<ClockTaskContent>() {
            }.getType());
            ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(5), taskContent);
            ((ClockEditView) getSupportPresenter()).setRepeatType(5);
            ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
        } else if (requestCode == 521) {
            // Request 521: an empty value, or content with switch value 0 and no list items, falls
            // back to task type 1. Otherwise a code type of 1 selects task 6, and anything else
            // selects task 7.
            String value = data.getStringExtra("key_task_value");
            int codeType = data.getIntExtra("key_qrcode_type", 1);
            if (!TextUtils.isEmpty(value)) {
                ClockTaskContent taskContent = (ClockTaskContent) GsonUtil.getInstance().fromJson(value, new TypeToken<ClockTaskContent>() {
                }.getType());
                if (taskContent.getSwitch_value() == 0 && (taskContent.getList() == null || taskContent.getList().size() <= 0)) {
                    ((ClockEditView) getSupportPresenter()).setRepeatType(1);
                    ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
                    return;
                }
                if (codeType == 1) {
                    ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(6), taskContent);
                    ((ClockEditView) getSupportPresenter()).setRepeatType(6);
                } else {
                    ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(7), taskContent);
                    ((ClockEditView) getSupportPresenter()).setRepeatType(7);
                }
                ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
            } else {
                ((ClockEditView) getSupportPresenter()).setRepeatType(1);
                ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
            }
        } else if (requestCode == 522) {
            // Request 522 follows the same rules and, when it falls back, also clears the stored
            // content for task 6 or 7.
            String value = data.getStringExtra("key_task_value");
            int codeType = data.getIntExtra("key_code_type", 1);
            if (!TextUtils.isEmpty(value)) {
                ClockTaskContent taskContent = (ClockTaskContent) GsonUtil.getInstance().fromJson(value, new TypeToken<ClockTaskContent>() {
                }.getType());
                if (taskContent.getSwitch_value() == 0 && (taskContent.getList() == null || taskContent.getList().size() <= 0)) {
                    ((ClockEditView) getSupportPresenter()).setRepeatType(1);
                    ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
                    if (codeType == 1) {
                        ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(6), (ClockTaskContent) null);
                    } else {
                        ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(7), (ClockTaskContent) null);
                    }
                    return;
                }
                if (codeType == 1) {
                    ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(6), taskContent);
                    ((ClockEditView) getSupportPresenter()).setRepeatType(6);
                } else {
                    ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(7), taskContent);
                    ((ClockEditView) getSupportPresenter()).setRepeatType(7);
                }
                ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
            } else {
                ((ClockEditView) getSupportPresenter()).setRepeatType(1);
                ((ClockEditView) getSupportPresenter()).setTaskContent((ClockTaskContent) null);
            }
        } else if (requestCode == 921) {
            // Request 921 carries the task type itself, and it is the only branch here that
            // refreshes the task label.
            String value = data.getStringExtra("key_task_value");
            int selType = data.getIntExtra("key_task_type", 1);
            ClockTaskContent taskContent = (ClockTaskContent) GsonUtil.getInstance().fromJson(value, new TypeToken<ClockTaskContent>() {
            }.getType());
            ((ClockEditView) getSupportPresenter()).setTaskContent(Integer.valueOf(selType), taskContent);
            ((ClockEditView) getSupportPresenter()).setRepeatType(selType);
            ((ClockEditView) getSupportPresenter()).setTaskContent(taskContent);
            updateTaskView(selType);
        } else if (requestCode == 666) {
            // Request 666 comes from the ring screen. Its type becomes ringType, and an id of "0"
            // or empty means no ring content, which shows the shuffle label. The other values go
            // to setRingContent before refreshRingState redraws the labels and slider.
            int type = data.getIntExtra("goto_type", 1);
            String ringId = data.getStringExtra("goto_selid");
            int volume = data.getIntExtra("goto_volume", 80);
            int goto_ismute = data.getIntExtra("goto_ismute", 0);
            int vibrateInt = data.getIntExtra("goto_vibrate", 1);
            int volumnFadein = data.getIntExtra("goto_volumefadein", 1);
            int voiceEnable = data.getIntExtra("goto_covervolume", 1);
            this.ringType = type;
            ((ClockEditView) getSupportPresenter()).setSnoozeFlag(ringType);
            ClockRingContent ringContent = null;
            if (!"0".equals(ringId) && !TextUtils.isEmpty(ringId)) {
                ringContent = new ClockRingContent();
                ringContent.setId(ringId);
            }
            ((ClockEditView) getSupportPresenter()).setRingContent(ringContent, volume, goto_ismute, vibrateInt, volumnFadein, voiceEnable);
            refreshRingState();
        }
    }

    /**
     * Sets the task label and icon for types 1 to 7; any other value leaves both unchanged.
     */
    private void updateTaskView(int type) {
        switch (type) {
            case 1:
                taskView.setText(getResources().getString(R.string.task_txt_interesting));
                taskIcon.setImageResource(R.drawable.ic_clock_task_home_sel);
                break;
            case 2:
                taskView.setText(getResources().getString(R.string.task_txt_photograph));
                taskIcon.setImageResource(R.drawable.ic_clock_task_photography_sel);
                break;
            case 3:
                taskView.setText(getResources().getString(R.string.task_txt_shake));
                taskIcon.setImageResource(R.drawable.ic_clock_task_shake_sel);
                break;
            case 4:
                taskView.setText(getResources().getString(R.string.task_txt_math));
                taskIcon.setImageResource(R.drawable.ic_clock_task_count_sel);
                break;
            case 5:
                taskView.setText(getResources().getString(R.string.task_txt_password));
                taskIcon.setImageResource(R.drawable.ic_clock_task_lock_sel);
                break;
            case 6:
                taskView.setText(getResources().getString(R.string.task_txt_barcode));
                taskIcon.setImageResource(R.drawable.ic_clock_task_bar_code_sel);
                break;
            case 7:
                taskView.setText(getResources().getString(R.string.task_txt_qr));
                taskIcon.setImageResource(R.drawable.ic_clock_task_qr_code_sel);
                break;
        }
    }

    /**
     * Runs wrapTextView once after the memo's first layout. It removes itself first because the
     * setText in wrapTextView triggers another layout, which would call it again.
     */
    class MemoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            memoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            wrapTextView(memoView);
        }
    }

    //换行
    private void wrapTextView(TextView textView) {
        // Inserts line breaks so each line fits the view's inner width, measuring character by
        // character only for paragraphs that are too wide. With a width of 100 and characters 30
        // wide, "abcd" becomes "abc" and "d" on two lines. The fourth character would bring the
        // width to 120, so a break is added, the width resets, and the same character is measured
        // again.
        String text = textView.getText().toString();
        Paint tp = textView.getPaint();
        float viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Carriage returns are dropped, so only "\n" splits paragraphs.
        String[] paragraphs = text.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        for (String paragraph : paragraphs) {
            if (tp.measureText(paragraph) <= viewWidth) {
                sb.append(paragraph);
            } else {
                float width = 0;
                for (int i = 0; i != paragraph.length(); ++i) {
                    char c = paragraph.charAt(i);
                    width += tp.measureText(String.valueOf(c));
                    if (width <= viewWidth) {
                        sb.append(c);
                    } else {
                        sb.append("\n");
                        width = 0;
                        // Steps back so that the loop's ++i returns to the character that did not
                        // fit.
                        -- i;
                    }
                }
            }
            // Every paragraph gets a trailing newline; the last one is removed again unless the
            // original text ended with one.
            sb.append("\n");
        }
        if (!text.endsWith("\n"))
            sb.deleteCharAt(sb.length() - 1);
        String newText = sb.toString();
        // Empty text ends up as an empty string and is not written; the result goes to memoView,
        // the only view ever passed in.
        if (!TextUtils.isEmpty(newText)) {
            memoView.setText(newText);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event goes to goBack and is consumed, so back never closes the
        // screen without the save check.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Restores the music stream to the volume captured in loadData; FLAG_PLAY_SOUND asks the
        // system to play a sound for the change. Exceptions are ignored, so teardown always
        // completes.
        super.onDestroy();
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception e) {
        }
    }

    @Override
    public BasePresenter bindPresenter() {
        // Every cast of getSupportPresenter() to ClockEditView requires the presenter built here
        // to implement that interface; ClockActivityEditViewCallback receives its callbacks.
        return new ClockPresenterImpl(new ClockActivityEditViewCallback(this), this);
    }


}

/*
 * Runs the app's main screen: a three-tab host that swaps lazily created fragments, opens an add
 * menu with three ways to create an alarm or reminder, and routes intent extras and EventBus
 * events to those actions. On each resume it may raise one permission prompt, limited to two
 * showings per day by a "day#count" record kept in ConfigMng, and it replays a delayed reminder
 * saved in ConfigMng. A prompt's settings button opens a system settings screen and starts
 * permissionChecker, a main-thread runnable that re-posts itself every second until the matching
 * permission is seen. Shared state lives in static fields here and in AppInitializer flags, which
 * the prompt logic reads and clears.
 */
package com.syvitia.android.clock.ui.main;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.ClockActivity;
import com.syvitia.android.clock.ui.clock.ClockRmActivity;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;
import com.syvitia.android.clock.ui.clock.RemindDialogClockActivity;
import com.syvitia.android.clock.ui.clock.StopWatchActivity;
import com.syvitia.android.clock.ui.clock.dialog.QuickAlarmDialog;
import com.syvitia.android.clock.ui.guide.GuideUsageActivity;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.ui.main.dialog.GuideTipsDialog;
import com.syvitia.android.clock.ui.main.dialog.PermissionTipsDialog;
import com.syvitia.android.clock.ui.main.model.CheckPermissionEvent;
import com.syvitia.android.clock.ui.main.model.GoToToolEvent;
import com.syvitia.android.clock.ui.main.model.PermissionShowEvent;
import com.syvitia.android.clock.ui.main.tab.DiscoveryTab;
import com.syvitia.android.clock.ui.main.tab.HomeTab;
import com.syvitia.android.clock.ui.main.tab.TabBase;
import com.syvitia.android.clock.ui.main.tab.ToolTab;
import com.syvitia.android.clock.ui.setting.PermissionActivity;
import com.syvitia.android.clock.ui.setting.SettingActivity;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.ui.widget.TabButton;
import com.syvitia.android.clock.ui.widget.bounceviewlib.BounceView;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.common.AppCommonState;
import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.app.framework.util.ClipboardUtils;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.util.permission.overlay.PermissionSettingsHelper;
import com.syvitia.app.framework.util.permission.overlay.rom.NotificationPermissionUtil;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

import org.acra.ACRA;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the add menu, while the tab buttons go through
 * tabClickListener; EventBus subscriptions are active from the end of onCreate until onDestroy.
 */
public class MainHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares the selected index and it lasts as long as the process; it
     * stays -1 until the first selectTab call, and restoreTab treats -1 as tab 0.
     */
    public static int tabPosition = -1;
    /**
     * Indexed by tab id: 0 is MainFragment, 1 DiscoveryFragment and 2 ToolFragment; showFragment
     * instantiates the entry at the same index it uses in the fragments array.
     */
    private final static Class[] fragmentClasses;

    static {
        fragmentClasses = new Class[]{
                MainFragment.class,
                DiscoveryFragment.class,
                ToolFragment.class
        };
    }
    /**
     * One presenter per tab button, indexed like fragments; selectTab marks exactly the chosen one
     * as selected.
     */
    private TabBase[] tabPresenters = new TabBase[3];

    private FragmentTransaction fragmentTransaction;
    /**
     * Each entry is filled the first time its tab is shown and reused afterwards, so a tab's
     * fragment keeps its state while hidden.
     */
    private Fragment[] fragments = new Fragment[3];

    private FrameLayout homeFragmentLayout;
    private RelativeLayout bottomLayout;
    private View addClockView;
    private ImageView addClockIcon;
    private BounceView bounceView;

    private LinearLayout topTipsLayout;

    private TabButton[] tabButtons;
    ImmersionBar mImmersionBar;
    private QuickAlarmDialog quickAlarmDialog;

    /**
     * Set when the already selected tab is clicked again; this is the only place it is written.
     */
    long lastTabClickTime = 0;
    private final int tabSwitchDelay = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reset and the language setup both happen before super.onCreate and before
        // setContentView inflates the layout.
        AppInitializer.coreInitialized = false;
        ConfigMng.initLanguageConfig(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);

        homeFragmentLayout=findViewById(R.id.lay_home_fragment);
        bottomLayout=findViewById(R.id.lay_home_bottom);

        addClockView = findViewById(R.id.ll_add_clock);
        addClockIcon = findViewById(R.id.iv_add_clock);
        topTipsLayout = findViewById(R.id.ll_top_tips);
        bounceView = findViewById(R.id.bounce);
        bounceView.setBgAnimStyle(BounceView.Style.ALPHA);
        bounceView.setBounceBgColor(getResources().getColor(R.color.transparent_70));
        bounceView.setBgAnimDuration(200);
        bounceView.setPubAnimDuration(250);
        bounceView.setContentAnimDuration(300);
        // The order of the three buttons matters: index 0 is clock, 1 discovery and 2 tool,
        // matching tabPresenters, fragmentClasses and the positions that onTabClick receives.
        tabButtons = new TabButton[3];
        tabButtons[0] = findViewById(R.id.tabbutton_clock);
        tabButtons[0].tabSelectedListener = tabClickListener;
        tabButtons[1] = findViewById(R.id.tabbutton_discovery);
        tabButtons[1].tabSelectedListener = tabClickListener;
        tabButtons[2] = findViewById(R.id.tabbutton_tool);
        tabButtons[2].tabSelectedListener = tabClickListener;
        
        tabPresenters[0] = new HomeTab(tabButtons[0], this);
        tabPresenters[1] = new DiscoveryTab(tabButtons[1], this);
        tabPresenters[2] = new ToolTab(tabButtons[2], this);

        // Tab 0 is shown before any intent is handled, so a notification action opens its dialog
        // or activity over the home tab.
        selectTab(0);

        addClockView.setOnClickListener(this);
        bounceView.setOnClickListener(this);
        findViewById(R.id.ll_quick_icon).setOnClickListener(this);
        findViewById(R.id.tv_quick_memo).setOnClickListener(this);
        findViewById(R.id.ll_alarm_icon).setOnClickListener(this);
        findViewById(R.id.tv_alarm_memo).setOnClickListener(this);
        findViewById(R.id.ll_remind_icon).setOnClickListener(this);
        findViewById(R.id.tv_remind_memo).setOnClickListener(this);

        // The launch intent is handled here once; later intents arrive through onNewIntent, which
        // calls handleIntent again.
        handleIntent(getIntent());

        AppCommonState.pendingLaunch = false;

        IggAgent.getInstance().onEvent(new TagClick("home"));
        AppInitializer.logEvent("home", "");

        // Registered last, after the views the subscribers touch (addClockView, bounceView,
        // topTipsLayout) are bound.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug("MainHomeActivity", "--onNewIntent");

        // setIntent makes getIntent in onResume return this intent, so its goto_type extra is
        // acted on there.
        setIntent(intent);

        Logger.debug("MainHomeActivity", "--dealIntent");

        // A missing extra gives 0, so a new intent without it always returns the user to the home
        // tab.
        tabPosition = intent.getIntExtra("extras_tab_position", 0);
        restoreTab();
        if(intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * Any negative tabPosition, such as the initial -1, falls back to tab 0.
     */
    private void restoreTab() {
        if(tabPosition>=0){
            selectTab(tabPosition);
        }else{
            selectTab(0);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tab index is written into the saved state, under extras_tab_position.
        outState.putInt("extras_tab_position", tabPosition);
    }

    /**
     * Hides every tab except the chosen one in a single transaction, then updates the selected
     * look of the tab buttons. position must be 0, 1 or 2, because it is matched against
     * TabConfig.tabIds entries that index three-element arrays.
     */
    final void selectTab(int position) {
        MainHomeActivity.tabPosition = position;

        // Each call starts a new transaction, and showFragment adds its operations to this field,
        // so the field must be set before the loop.
        fragmentTransaction=getSupportFragmentManager().beginTransaction();

        for(int i = 0; i < 3; i++){
            int t = TabConfig.tabIds[i];
            showFragment(t,t==position);
        }

        // commitAllowingStateLoss lets a switch that is triggered after onSaveInstanceState, for
        // example by an EventBus event, go ahead instead of throwing IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();

        // Presenters are updated after the commit call; for position 1 the three setSelected calls
        // receive false, true, false.
        for(int i = 0; i < 3; i++){
            int t = TabConfig.tabIds[i];
            tabPresenters[t].setSelected(t==position);
        }
    }

    /**
     * For a shown tab, it creates the fragment on first use and adds it to lay_home_fragment under
     * its TabConfig tag. For a hidden tab, it hides the fragment only if it already exists, so a
     * tab that was never visited never gets a fragment.
     */
    private void showFragment(int id, boolean isShow){

        try {
            if(isShow){
                if(fragments[id]==null){
                    // Reflection needs a public no-argument constructor; if creation fails,
                    // control lands in the catch below and that tab stays empty.
                    fragments[id]=(Fragment) fragmentClasses[id].newInstance();
                    fragmentTransaction.add(R.id.lay_home_fragment,fragments[id],TabConfig.tabTags[id]);
                }
                fragmentTransaction.show(fragments[id]);
            }else{
                if(fragments[id]!=null){
                    fragmentTransaction.hide(fragments[id]);
                }
            }
        } catch (Exception e) {
            // Errors are reported through ACRA instead of being rethrown, with
            // DeviceConfig.enabled passed as the second argument of handleException.
            ACRA.getErrorReporter().handleException(e, DeviceConfig.enabled);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN in both branches, so the back key never finishes this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (bounceView.getVisibility()==View.VISIBLE) {
                topTipsLayout.setVisibility(View.GONE);
                bounceView.dismiss();
            } else {
                // The activity stack record is cut down to this activity alone before the task
                // moves to the background.
                ActivityStackUtil.clear();
                ActivityStackUtil.add(getClass(), this);
                // With false, the task moves only when this activity is its root; the result is
                // only logged.
                boolean isMoveBack = moveTaskToBack(false);
                if (isMoveBack)
                    Logger.debug("MainActivity click back , moveTaskToBack(false) return true");
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created by a field initializer when the activity is constructed, so it already exists when
     * onCreate assigns it to all three tab buttons.
     */
    private TabButton.OnTabSelectedListener tabClickListener=new TabSelectListener(this);

    // A click on the current tab only records the time; other tabs are switched to and reported.
    void onTabClick(int position, boolean fromUser) {
        // Re-clicking the current tab neither builds a transaction nor sends analytics.
        if (tabPosition == position) {
            lastTabClickTime = System.currentTimeMillis();
            return;
        }
        // Switches first, then re-applies the transparent status bar and logs a per-tab event; tab
        // 1 logs only through IggAgent, not through AppInitializer.logEvent.
        selectTab(position);
        if (position == 0) {
            mImmersionBar.transparentStatusBar().init();
            IggAgent.getInstance().onEvent(new TagClick("home"));
            AppInitializer.logEvent("home", "");
        } else if (position == 1) {
            mImmersionBar.transparentStatusBar().init();
            IggAgent.getInstance().onEvent(new TagClick("found"));
        } else if (position == 2) {
            mImmersionBar.transparentStatusBar().init();
            IggAgent.getInstance().onEvent(new TagClick("tool"));
            AppInitializer.logEvent("tool", "");
        }
    }

    @Override
    public void onClick(View v) {
        // Each action has an icon and a text view that share one case, so both behave alike; every
        // creation path closes the add menu first.
        switch (v.getId()) {
            case R.id.ll_add_clock: {
                if (ClockHelper.isNewUser()) {
                    IggAgent.getInstance().onEvent(new TagClick("add_newuesr_add"));
                }
                IggAgent.getInstance().onEvent(new TagClick("add_add"));
                AppInitializer.logEvent("add_add", "");
                topTipsLayout.setVisibility(View.VISIBLE);
                // topTipsLayout appears with the menu and is hidden whenever the menu is
                // dismissed: here, on back, or after an item is chosen.
                bounceView.show();
            }
            break;
            case R.id.bounce: {
                topTipsLayout.setVisibility(View.GONE);
                bounceView.dismiss();
            }
            break;
            case R.id.ll_alarm_icon:
            case R.id.tv_alarm_memo: {
                topTipsLayout.setVisibility(View.GONE);
                bounceView.dismiss();
                //报告新用户添加闹钟
                RemindAlarmHelper.trackNewUserAdd();

                // New users get one extra event before the general add events; the other two cases
                // follow the same pattern.
                if (ClockHelper.isNewUser()) {
                    IggAgent.getInstance().onEvent(new TagClick("add_newuesr_alarm1"));
                }
                IggAgent.getInstance().onEvent(new TagClick("add_alarm1"));
                IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                AppInitializer.logEvent("add_alarm1", "");
                AppInitializer.logEvent("add_alarm", "");

                // 1 is passed as the second argument to ClockActivity.startClockEdit; the same
                // value goes to ClockRmActivity.startForAdd below.
                ClockActivity.startClockEdit(this, 1);

            }
            break;
            case R.id.ll_quick_icon:
            case R.id.tv_quick_memo: {
                topTipsLayout.setVisibility(View.GONE);
                bounceView.dismiss();
                if (ClockHelper.isNewUser()) {
                    IggAgent.getInstance().onEvent(new TagClick("add_newuesr_alarm1"));
                }
                AppInitializer.logEvent("add_quickalarm", "");
                IggAgent.getInstance().onEvent(new TagClick("add_alarm1"));
                IggAgent.getInstance().onEvent(new TagClick("add_quickalarm"));
                AppInitializer.logEvent("add_alarm1", "");

                // Each click builds a new local dialog, which shadows the quickAlarmDialog field;
                // only handleIntent reuses that field.
                QuickAlarmDialog quickAlarmDialog = QuickAlarmDialog.newInstance(this, true);
                quickAlarmDialog.initTimeWheels();
                quickAlarmDialog.show();
            }
            break;
            case R.id.ll_remind_icon:
            case R.id.tv_remind_memo: {
                topTipsLayout.setVisibility(View.GONE);
                bounceView.dismiss();
                //报告新用户添加闹钟
                RemindAlarmHelper.trackNewUserAdd();
                if (ClockHelper.isNewUser()) {
                    IggAgent.getInstance().onEvent(new TagClick("add_newuesr_alarm1"));
                }
                IggAgent.getInstance().onEvent(new TagClick("add_alarm1"));
                AppInitializer.logEvent("add_alarm1", "");
                IggAgent.getInstance().onEvent(new TagClick("add_remind"));
                AppInitializer.logEvent("add_remind", "");
                // The remind screen is started before the add_alarm events, which are still logged
                // after the call.
                ClockRmActivity.startForAdd(this, 1);
                IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                AppInitializer.logEvent("add_alarm", "");
            }
            break;
        }
    }

    /**
     * Bound to the main looper, so permissionChecker and the delayed guide screens run on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and shared. It is set while the user is sent to auto-start settings, read by onResume
     * to ask for confirmation, and read by permissionChecker to decide whether to finish this
     * activity on success.
     */
    static boolean checkingPermission = false;
    private PermissionTipsDialog permissionDialog;
    private GuideTipsDialog guideDialog;
    /**
     * permissionStep picks which check permissionChecker runs; permissionSource records which
     * dialog type started the check and picks the success event for the overlay check.
     */
    private int permissionStep;
    private int permissionSource;
    /**
     * These are the values permissionChecker compares against; CheckPermissionEvent sets step 1
     * directly, which equals PERMISSION_STEP_NOTIFY.
     */
    private final static int PERMISSION_STEP_NOTIFY = 1;
    private final static int PERMISSION_STEP_FLOAT = 7;
    private final static int PERMISSION_STEP_STICK = 4;
    private final static int PERMISSION_STEP_ALERT_WINDOW = 5;
    // Polls every second until the permission of the current step is granted.
    Runnable permissionChecker = new Runnable() {
        @Override
        public void run() {
            Logger.debug("permission run");
            // Removing any pending copy first keeps at most one run queued, even when several
            // onSetting calls or events have posted it.
            mHandler.removeCallbacks(permissionChecker);

            boolean isRun = false;
            // Step 1 passes in two cases: RomUtils.isMIUI is true and the auto-start status is 1,
            // or RomUtils.isMIUI is false while checkingPermission is set and the stored
            // auto-start status is true. Otherwise it checks again after 1000 ms.
            if (permissionStep == PERMISSION_STEP_NOTIFY) {
                if ((RomUtils.isMIUI()
                        && NotificationPermissionUtil.getAutoStartStatus(MainHomeActivity.this) == 1)
                        || (checkingPermission && ConfigMng.getAutoStartPermissionStatus() && !RomUtils.isMIUI())) {
                    isRun = true;
                } else {
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            } else if (permissionStep == PERMISSION_STEP_FLOAT) {
                // Overlay step: on success the event is chosen by permissionSource (4, 7, 3, or
                // any other value such as 1), then the tips dialog is closed and the float window
                // is shown.
                if (PermissionSettingsHelper.canDrawOverlays(MainHomeActivity.this)) {
                    isRun = true;

                    if (permissionSource == 4) {
                        IggAgent.getInstance().onEvent(new TagClick("permission_noring_success"));
                    } else if (permissionSource == 7) {
                        IggAgent.getInstance().onEvent(new TagClick("permission_nodisplay_success"));
                    } else if (permissionSource == 3) {
                        IggAgent.getInstance().onEvent(new TagClick("permission_app_popup_success"));
                    } else {
                        IggAgent.getInstance().onEvent(new TagClick("permission_app1_success"));
                        // The guide dialog appears at most once across launches, because the flag
                        // is written and committed right after it is shown.
                        boolean guideIsShow = ConfigMng.getInstance().loadBooleanKey("key_clock_default_show_guide", false);
                        if (!guideIsShow) {
                            if (guideDialog == null) {
                                guideDialog = GuideTipsDialog.createAndShow(MainHomeActivity.this);
                            }
                            if (!guideDialog.isShowing()) {
                                guideDialog.show();
                            }
                            ConfigMng.getInstance().saveBooleanKey("key_clock_default_show_guide", true);
                            ConfigMng.getInstance().commitSync();
                        }
                    }
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                    ClockHelper.showFloatWindow(MainHomeActivity.this);
                } else {
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            } else if (permissionStep == PERMISSION_STEP_STICK) {
                // The background popup step succeeds when getBackgroundPopupStatus returns 1.
                if (NotificationPermissionUtil.getBackgroundPopupStatus(MainHomeActivity.this) == 1) {
                    isRun = true;
                    IggAgent.getInstance().onEvent(new TagClick("permission_nodisplay_success"));
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                } else {
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            } else if (permissionStep == PERMISSION_STEP_ALERT_WINDOW) {
                // Step 5 polls PermissionHelper.isBatteryIgnored, the same check that gates the
                // type 8 prompt in onResume.
                if (PermissionHelper.isBatteryIgnored(MainHomeActivity.this)) {
                    isRun = true;
                    IggAgent.getInstance().onEvent(new TagClick("permission_lowpower_success"));
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                } else {
                    mHandler.postDelayed(permissionChecker, 1000);
                }
            }

            // On success polling stops, because nothing is re-posted; when checkingPermission is
            // set, the activity is finished before MainActivityLauncher.start is called.
            if (isRun) {
                if (MainHomeActivity.checkingPermission) {
                    finish();
                }
                MainActivityLauncher.start(MainHomeActivity.this);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs first on every resume, so a copied share code is handled even when a permission
        // prompt follows.
        openCopiedShareCode();
        // Per resume, only the first of three branches runs: crashReportEnabled, then
        // notificationEnabled, then the battery branch on API 23 and above. Each branch keeps its
        // own record key, so each prompt kind is counted separately.
        if (AppInitializer.crashReportEnabled) {
            AppInitializer.debugEnabled = false;
            // The current time in milliseconds, divided by 1000, is passed to
            // DateFormatUtil.formatDay to get today's string, which is compared with the day
            // stored in the record.
            long utcTimeMs = System.currentTimeMillis() / 1000;
            String nowTime = DateFormatUtil.formatDay(utcTimeMs);
            String record = ConfigMng.getInstance().loadStringKey("key_clock_noring_rp", "");
            String[] rp;
            // With no record yet, the record is treated as today with a count of 0, so the first
            // check always allows a prompt.
            if (TextUtils.isEmpty(record)) {
                rp = new String[2];
                rp[0] = nowTime;
                rp[1] = "0";
            } else {
                rp = record.split("#");
            }
            // A prompt is allowed when today's count is below 2, or when the stored day is a
            // different day. Example: "D#1" read on day D gives 1 < 2, so it shows; "D#2" read on
            // D does not; "D#5" read on a later day shows again.
            boolean needShow = TypeUtil.parseInt(rp[1]) < 2 && rp[0].equals(nowTime) || !rp[0].equals(nowTime);
            if (needShow) {
                // The ring branch needs openAutoStartSettings(this, true) to return true and
                // clipboardEnabled to be false. It then prompts type 5 unless
                // checkPermission(this, 1) passes, and it sets clipboardEnabled so that the
                // confirm dialog later reports the ring events.
                if (PermissionUtil.openAutoStartSettings(this, true) && !AppInitializer.clipboardEnabled) { //ring
                    if (!PermissionHelper.checkPermission(this, 1)) {
                        AppInitializer.clipboardEnabled = true;
                        needShow = true;
                        // Prompts are posted 500 ms later through addClockView, so they run on the
                        // UI thread after this resume completes.
                        addClockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPermissionDialog(5);
                            }
                        }, 500);
                    } else {
                        needShow = false;
                    }
                } else {    // top float
                    // Otherwise the overlay prompt, type 4, appears only while drawing over other
                    // apps is not yet allowed.
                    if(!PermissionSettingsHelper.canDrawOverlays(this)) {
                        needShow = true;
                        addClockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPermissionDialog(4);
                            }
                        }, 500);
                    } else {
                        needShow = false;
                    }

                }

                // Only a prompt that was actually scheduled counts. Both crashReportEnabled and
                // notificationEnabled are cleared, so neither of the first two branches runs again
                // while they stay false, and the record is rewritten.
                if (needShow) {
                    AppInitializer.crashReportEnabled = false;
                    AppInitializer.notificationEnabled = false;
                    String dayString = "1";
                    // The same day increments the count, and a new day restarts it at 1. Example:
                    // "D#1" on D becomes "D#2"; "D#2" read on D+1 becomes "D+1#1".
                    if (rp[0].equals(nowTime)) {
                        dayString = String.valueOf(TypeUtil.parseInt(rp[1]) + 1);
                    }
                    ConfigMng.getInstance().saveStringKey("key_clock_noring_rp", nowTime + "#" + dayString);
                    ConfigMng.getInstance().commitSync();
                }
            }
        } else if (AppInitializer.notificationEnabled) {
            // Same two-per-day rule under its own key. When RomUtils.isMIUI is true, the
            // background popup check (type 6) comes before the overlay check (type 7); otherwise
            // only the overlay check (type 7) runs.
            AppInitializer.debugEnabled = false;
            long utcTimeMs = System.currentTimeMillis() / 1000;
            String nowTime = DateFormatUtil.formatDay(utcTimeMs);
            String record = ConfigMng.getInstance().loadStringKey("key_clock_nodisplayview_rp", "");
            String[] rp;
            if (TextUtils.isEmpty(record)) {
                rp = new String[2];
                rp[0] = nowTime;
                rp[1] = "0";
            } else {
                rp = record.split("#");
            }
            boolean needShow = TypeUtil.parseInt(rp[1]) < 2 && rp[0].equals(nowTime) || !rp[0].equals(nowTime);
            if (needShow) {
                if (RomUtils.isMIUI()) {
                    if (NotificationPermissionUtil.getBackgroundPopupStatus(this) != 1) { // stick
                        needShow = true;
                        addClockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPermissionDialog(6);
                            }
                        }, 500);
                    } else if (!PermissionSettingsHelper.canDrawOverlays(this)) { // float
                        needShow = true;
                        addClockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPermissionDialog(7);
                            }
                        }, 500);
                    } else {
                        needShow = false;
                    }
                } else {
                    if (!PermissionSettingsHelper.canDrawOverlays(this)){
                        needShow = true;
                        addClockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPermissionDialog(7);
                            }
                        }, 500);
                    } else {
                        needShow = false;
                    }
                }

                if (needShow) {
                    AppInitializer.notificationEnabled = false;
                    String dayString = "1";
                    if (rp[0].equals(nowTime)) {
                        dayString = String.valueOf(TypeUtil.parseInt(rp[1]) + 1);
                    }
                    ConfigMng.getInstance().saveStringKey("key_clock_nodisplayview_rp", nowTime + "#" + dayString);
                    ConfigMng.getInstance().commitSync();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            long utcTimeMs = System.currentTimeMillis() / 1000;
            String nowTime = DateFormatUtil.formatDay(utcTimeMs);
            String record = ConfigMng.getInstance().loadStringKey("key_clock_battery_rp", "");
            String[] rp;
            if (TextUtils.isEmpty(record)) {
                rp = new String[2];
                rp[0] = nowTime;
                rp[1] = "0";
            } else {
                rp = record.split("#");
            }
            // Unlike the other branches, a same-day repeat also needs debugEnabled, which the
            // other branches and the PermissionShowEvent handler clear; on a new day the flag is
            // ignored.
            boolean needShow = AppInitializer.debugEnabled && TypeUtil.parseInt(rp[1]) < 2 && rp[0].equals(nowTime)
                    || !rp[0].equals(nowTime);
            if (needShow) {
                // Battery percent comes from BATTERY_PROPERTY_CAPACITY on API 21 and above,
                // otherwise from the sticky ACTION_BATTERY_CHANGED intent. Example: level 30 with
                // scale 50 gives 30 * 100 / 50 = 60.
                int battery = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                    battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                } else {
                    ContextWrapper contextWrapper = new ContextWrapper(this);
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    Intent $intent = contextWrapper.registerReceiver(null, intentFilter);
                    int level = $intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = $intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    battery = (level * 100) / scale;
                }
                // Prompt type 8 needs all of the following: 40 percent or less, either the
                // aboveapp_isshow flag or overlay permission, and no battery optimization
                // exemption yet. Example: 35 percent with overlay allowed and no exemption shows
                // it.
                if ((battery <= 40 && ConfigMng.getInstance().loadBooleanKey("key_clock_default_aboveapp_isshow", false)
                        || battery <= 40 && PermissionSettingsHelper.canDrawOverlays(this))
                        && !PermissionHelper.isBatteryIgnored(this)) {
                    needShow = true;
                    addClockView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionDialog(8);
                        }
                    }, 500);
                } else {
                    needShow = false;
                }

                if (needShow) {
                    AppInitializer.debugEnabled = false;
                    String dayString = "1";
                    if (rp[0].equals(nowTime)) {
                        dayString = String.valueOf(TypeUtil.parseInt(rp[1]) + 1);
                    }
                    ConfigMng.getInstance().saveStringKey("key_clock_battery_rp", nowTime + "#" + dayString);
                    ConfigMng.getInstance().commitSync();
                }
            }
        }

        // A value above 0 under key_cliend_remind_type means a delayed reminder was saved for
        // replay; -1 or 0 does nothing.
        int	delayAlarmId	= ConfigMng.getInstance().loadIntKey("key_cliend_remind_type", -1);
        if (delayAlarmId > 0){
            ConfigMng config = ConfigMng.getInstance();
            Intent intent = null;
            // Type 2 opens RemindDialogClockActivity; any other positive type, such as 1, opens
            // RemindClockActivity.
            if(ConfigMng.getInstance().loadIntKey("key_cliend_remind_type", -1) == 2) {
                intent = new Intent(MainHomeActivity.this, RemindDialogClockActivity.class);
            } else {
                intent = new Intent(MainHomeActivity.this, RemindClockActivity.class);
            }

            // Missing values fall back to -1 or an empty memo and are passed on to the target
            // activity as they are.
            intent.putExtra("key_cliend_id", config.loadLongKey("key_cliend_id", -1L));
            intent.putExtra("key_remind_id", config.loadIntKey("key_remind_id", -1));
            intent.putExtra("key_cliend_remind_time", config.loadLongKey("key_cliend_remind_time", -1L));
            intent.putExtra("key_cliend_remind_memo", config.loadStringKey("key_cliend_remind_memo", ""));
            intent.putExtra("key_cliend_remind_later_id", config.loadIntKey("key_cliend_remind_later_id", -1));
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // The keys are removed and committed after the start, so the reminder replays only
            // once, even across resumes.
            config.removeKey("key_cliend_id");
            config.removeKey("key_remind_id");
            config.removeKey("key_cliend_remind_time");
            config.removeKey("key_cliend_remind_memo");
            config.removeKey("key_cliend_remind_later_id");
            config.removeKey("key_cliend_remind_type");
            config.commitSync();
        }
        // checkingPermission is still set when the user comes back from auto-start settings;
        // polling stops and the user is asked whether the setting is now on.
        if (checkingPermission) {
            checkingPermission = false;
            mHandler.removeCallbacks(permissionChecker);
            final ConfirmDialog confirmDialog = ConfirmDialog.showPermissionConfirm(this);
            confirmDialog.updateContent("", String.format(getResources().
                            getString(R.string.permission_txt_on), getResources().getString(R.string.permission_txt_launch)),
                    getResources().getString(R.string.index_btn_enabled),
                    getResources().getString(R.string.index_btn_disabled));
            // confirm stores the auto-start status as true and also clears clipboardEnabled.
            // cancel stores false, leaves clipboardEnabled as it is, and reopens the tips dialog:
            // type 5 when the ring flow started it, otherwise type 2. Both clear
            // checkingPermission.
            confirmDialog.listener = new ConfirmDialog.ExitListener() {
                @Override
                public void confirm() {
                    if (AppInitializer.clipboardEnabled) {
                        IggAgent.getInstance().onEvent(new TagClick("permission_noring_success"));
                        AppInitializer.crashReportEnabled = false;
                    } else {
                        IggAgent.getInstance().onEvent(new TagClick("permission_launch_popup_success"));
                    }
                    AppInitializer.clipboardEnabled = false;
                    checkingPermission = false;
                    ConfigMng.setAutoStartPermissionStatus(true);
                    ConfigMng.getInstance().commitSync();
                }

                @Override
                public void cancel() {
                    checkingPermission = false;
                    ConfigMng.setAutoStartPermissionStatus(false);
                    ConfigMng.getInstance().commitSync();
                    if (AppInitializer.clipboardEnabled) {
                        IggAgent.getInstance().onEvent(new TagClick("permission_noring"));
                        AppInitializer.logEvent("permission_noring", "");
                        showPermissionDialog(5);
                    } else {
                        IggAgent.getInstance().onEvent(new TagClick("permission_launch_popup"));
                        showPermissionDialog(2);
                    }
                    mHandler.removeCallbacks(permissionChecker);
                }
            };
        }

        // 判断是否需要显示直接弹出新增闹钟的浮动框
        if (getIntent().getIntExtra("goto_type", 0) == 1) {
            // The extra is reset to 0, so the add menu opens once and not on every later resume.
            getIntent().putExtra("goto_type", 0);
            topTipsLayout.setVisibility(View.VISIBLE);
            bounceView.show();
            IggAgent.getInstance().onEvent(new TagClick("tool_widgets_home"));
            AppInitializer.logEvent("tool_widgets_home", "");
            IggAgent.getInstance().onEvent(new TagClick("add_add"));
            AppInitializer.logEvent("add_add", "");
        }
        else if (getIntent().getIntExtra("goto_type", 0) == -1) {
            // -1 only logs the widget event and does not open the menu.
            getIntent().putExtra("goto_type", 0);
            IggAgent.getInstance().onEvent(new TagClick("tool_widgets_home"));
            AppInitializer.logEvent("tool_widgets_home", "");
        }

    }

    /**
     * A share code copied from a shared alarm's text opens that alarm once (MainFragment,
     * OPER_SHARE); the codes of this phone's own shared alarms are left alone.
     */
    private void openCopiedShareCode() {
        String shareCode = ClipboardUtils.getShareCode(this);
        if (shareCode == null || shareCode.equals(ConfigMng.getInstance().loadStringKey("key_share_code", ""))) {
            return;
        }
        // The code is saved before the lookup, so later resumes skip the same clipboard code even
        // when it belongs to one of this phone's alarms.
        ConfigMng.getInstance().saveStringKey("key_share_code", shareCode);
        ConfigMng.getInstance().commitSync();
        for (ClockInfo clockInfo : ClockCore.getInstance().getClockModule().getClockInfosForDatabase()) {
            // Example: code "abc" matches a share URL ending in "/abc", while one ending in
            // "/xabc" does not.
            if (clockInfo.getShare_url() != null && clockInfo.getShare_url().endsWith("/" + shareCode)) {
                return;
            }
        }
        // Posted on EventBus with the code as sharePwd; this activity does not itself subscribe to
        // ClockContentEvent.
        ClockContentEvent shareEvent = new ClockContentEvent();
        shareEvent.operType = ClockContentEvent.OPER_SHARE;
        shareEvent.sharePwd = shareCode;
        EventBus.getDefault().post(shareEvent);
    }

    /**
     * Prompt types: 1 is overlay (not closable when key_clock_default_aboveapp_switch is true), 2
     * and 3 are stopped alarms, 4 and 5 are alarms that do not ring, 6 and 7 are alarms that are
     * not displayed, and 8 is low power. Each type picks an icon and texts, and onSetting routes
     * the settings button to a check step.
     */
    final void showPermissionDialog(final int type) {
        // A request that arrives while a dialog is visible is dropped, so the first prompt wins.
        if (permissionDialog != null && permissionDialog.isShowing()) return;
        boolean showClosable = true;
        if (type == 1) {
            showClosable = !ConfigMng.getInstance().loadBooleanKey("key_clock_default_aboveapp_switch", false);
        } else if (type == 4 || type == 5) {
            showClosable = true;
            IggAgent.getInstance().onEvent(new TagClick("permission_noring"));
            AppInitializer.logEvent("permission_noring", "");
            // Types 4 and 5 also reschedule every alarm through RemindAlarmHelper each time the
            // prompt is shown.
            RemindAlarmHelper.rescheduleAllAlarms();
        } else if (type == 6 || type == 7) {
            showClosable = true;
            IggAgent.getInstance().onEvent(new TagClick("permission_nodisplay"));
        } else if (type == 8) {
            showClosable = true;
            IggAgent.getInstance().onEvent(new TagClick("permission_lowpower"));
        }
        // A dialog object that is no longer showing is dismissed and replaced by a new one.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // listener, permissionType and closable are set on the returned dialog before show is
        // called at the end.
        permissionDialog = PermissionTipsDialog.createAndShow(this, true);
        permissionDialog.listener = new PermissionTipsDialog.OnPermissionActionListener() {
            @Override
            public void onClose() {
                permissionDialog = null;
                if (type == 1) {
                    boolean guideIsShow = ConfigMng.getInstance().loadBooleanKey("key_clock_default_show_guide", false);
                    if (!guideIsShow) {
                        if (guideDialog == null) {
                            guideDialog = GuideTipsDialog.createAndShow(MainHomeActivity.this);
                        }
                        if (!guideDialog.isShowing()) {
                            guideDialog.show();
                        }
                        ConfigMng.getInstance().saveBooleanKey("key_clock_default_show_guide", true);
                        ConfigMng.getInstance().commitSync();
                    }
                }

            }

            @Override
            public void onSetting(int permissionType) {
                // permissionType 1, 3, 4 and 7 share the overlay path and differ only in
                // permissionSource. Polling is posted before the settings screen opens, and the
                // guide screen follows after 500 ms.
                if (permissionType == 1) {
                    permissionStep = PERMISSION_STEP_FLOAT;
                    permissionSource = 1;
                    mHandler.postDelayed(permissionChecker, 1000);
                    PermissionSettingsHelper.requestOverlayPermission(MainHomeActivity.this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 1);
                        }
                    }, 500);
                } else if (permissionType == 2) {
                    // Types 2 and 5 open auto-start settings, show guide page 3 after 500 ms, and
                    // after 300 ms set checkingPermission and restart polling. These new Handler()
                    // instances bind to the looper of the thread that calls onSetting.
                    permissionStep = PERMISSION_STEP_NOTIFY;
                    permissionSource = 2;
                    PermissionUtil.openAutoStartSettings(MainHomeActivity.this, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 3);
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkingPermission = true;
                            mHandler.removeCallbacks(permissionChecker);
                            mHandler.postDelayed(permissionChecker, 1000);
                        }
                    }, 300);
                    // Only the auto-start paths dismiss the tips dialog here; on the other paths
                    // permissionChecker dismisses it on success.
                    permissionDialog.dismiss();
                } else if (permissionType == 3) {
                    permissionStep = PERMISSION_STEP_FLOAT;
                    permissionSource = 3;
                    mHandler.postDelayed(permissionChecker, 1000);
                    PermissionSettingsHelper.requestOverlayPermission(MainHomeActivity.this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 1);
                        }
                    }, 500);
                } else if (permissionType == 4) {
                    permissionStep = PERMISSION_STEP_FLOAT;
                    permissionSource = 4;
                    mHandler.postDelayed(permissionChecker, 1000);
                    PermissionSettingsHelper.requestOverlayPermission(MainHomeActivity.this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 1);
                        }
                    }, 500);
                } else if (permissionType == 5) {
                    permissionStep = PERMISSION_STEP_NOTIFY;
                    permissionSource = 5;
                    PermissionUtil.openAutoStartSettings(MainHomeActivity.this, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 3);
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkingPermission = true;
                            mHandler.removeCallbacks(permissionChecker);
                            mHandler.postDelayed(permissionChecker, 1000);
                        }
                    }, 300);
                    permissionDialog.dismiss();
                } else if (permissionType == 6) {
                    // Type 6 opens the background popup settings and shows a toast instead of the
                    // guide screen.
                    permissionStep = PERMISSION_STEP_STICK;
                    permissionSource = 6;
                    mHandler.postDelayed(permissionChecker, 1000);
                    NotificationPermissionUtil.openSettings(MainHomeActivity.this);
                    ToastUtil.show(R.string.permission_txt_popup1);
                } else if (permissionType == 7) {
                    permissionStep = PERMISSION_STEP_FLOAT;
                    permissionSource = 7;
                    mHandler.postDelayed(permissionChecker, 1000);
                    PermissionSettingsHelper.requestOverlayPermission(MainHomeActivity.this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 1);
                        }
                    }, 500);
                } else if (permissionType == 8) {
                    // The battery optimization settings open only if some activity resolves that
                    // action; polling and guide page 6 start either way.
                    permissionStep = PERMISSION_STEP_ALERT_WINDOW;
                    permissionSource = 8;
                    mHandler.postDelayed(permissionChecker, 1000);
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        startActivity(intent);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideUsageActivity.start(MainHomeActivity.this, 6);
                        }
                    }, 500);
                }
            }
        };
        permissionDialog.permissionType = type;
        permissionDialog.closable = showClosable;
        if (type == 1) {
            permissionDialog.iconView.setImageResource(R.drawable.clock_authority_1);
            permissionDialog.titleView.setText(getResources().getString(R.string.index_btn_permission));
            permissionDialog.contentView.setText(getResources().getString(R.string.permission_txt_android10));
        } else if (type == 2) {
            permissionDialog.iconView.setImageResource(R.drawable.clock_authority_2);
            permissionDialog.titleView.setText(getResources().getString(R.string.alarm_title_stop));
            permissionDialog.contentView.setText(getResources().getString(R.string.alarm_txt_stop));
        } else if (type == 3) {
            permissionDialog.iconView.setImageResource(R.drawable.clock_authority_2);
            permissionDialog.titleView.setText(getResources().getString(R.string.alarm_title_stop));
            permissionDialog.contentView.setText(getResources().getString(R.string.alarm_txt_stop));
        } else if (type == 4 || type == 5) {
            permissionDialog.iconView.setImageResource(R.drawable.clock_authority_3);
            permissionDialog.titleView.setText(getResources().getString(R.string.alarm_title_notring));
            permissionDialog.contentView.setText(getResources().getString(R.string.alarm_txt_notring));
        } else if (type == 6 || type == 7) {
            permissionDialog.iconView.setImageResource(R.drawable.clock_authority_4);
            permissionDialog.titleView.setText(getResources().getString(R.string.alarm_title_nodisplay));
            permissionDialog.contentView.setText(getResources().getString(R.string.alarm_txt_nodisplay));
        } else if (type == 8) {
            permissionDialog.iconView.setImageResource(R.drawable.clock_authority_5);
            permissionDialog.titleView.setText(getResources().getString(R.string.alarm_title_lowpower));
            permissionDialog.contentView.setText(getResources().getString(R.string.alarm_txt_lowpower));
        }
        // A closable dialog shows its close button and is made cancelable.
        if (permissionDialog.closable) {
            permissionDialog.closeView.setVisibility(View.VISIBLE);
            permissionDialog.closeView.invalidate();
            permissionDialog.setCancelable(true);
        } else {
            permissionDialog.closeView.setVisibility(View.GONE);
        }
        permissionDialog.show();
    }

    @Override
    public void onDestroy() {
        // Pending permissionChecker runs are removed from mHandler, and the unregister pairs with
        // the register at the end of onCreate.
        super.onDestroy();
        mHandler.removeCallbacks(permissionChecker);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionShowEvent event) {
        // Type 1 is shown only while overlay permission is missing, after a 500 ms delay; types 2
        // and 3 show at once. Each type clears debugEnabled.
        if (event.permissionType == 1 && !PermissionSettingsHelper.canDrawOverlays(this)) {
            IggAgent.getInstance().onEvent(new TagClick("permission_app1"));
            addClockView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppInitializer.debugEnabled = false;
                    showPermissionDialog(1);
                }
            }, 500);
        } else if (event.permissionType == 2) {
            AppInitializer.debugEnabled = false;
            IggAgent.getInstance().onEvent(new TagClick("permission_launch_popup"));
            showPermissionDialog(2);
        } else if (event.permissionType == 3) {
            AppInitializer.debugEnabled = false;
            IggAgent.getInstance().onEvent(new TagClick("permission_app_popup"));
            showPermissionDialog(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckPermissionEvent event) {
        // Starts auto-start polling at step 1 with checkingPermission set, so success finishes
        // this activity; it also clears PermissionActivity.autoStartPending.
        MainHomeActivity.checkingPermission = true;
        permissionStep = 1;
        mHandler.removeCallbacks(permissionChecker);
        mHandler.postDelayed(permissionChecker, 1000);
        PermissionActivity.autoStartPending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoToToolEvent event) {
        // TYPE_TOOL switches to tab 2 through restoreTab; TYPE_ADDCLOCK opens the add menu the
        // same way the add button does, but without the new-user event.
        if (event.type == GoToToolEvent.TYPE_TOOL) {
            tabPosition = 2;
            restoreTab();

            IggAgent.getInstance().onEvent(new TagClick("tool"));
            AppInitializer.logEvent("tool", "");
        } else if (event.type == GoToToolEvent.TYPE_ADDCLOCK) {
            topTipsLayout.setVisibility(View.VISIBLE);
            bounceView.show();
            IggAgent.getInstance().onEvent(new TagClick("add_add"));
            AppInitializer.logEvent("add_add", "");
        }
    }

    /**
     * intent_jump_to_type 1 opens the add-clock screen, 2 the quick alarm dialog, 3 the stopwatch
     * and 4 settings; 0 or a missing extra does nothing.
     */
    private void handleIntent(Intent intent) {
        int type = intent.getIntExtra("intent_jump_to_type", 0);
        if (type == 1) {
            RemindAlarmHelper.trackNewUserAdd();
            ClockActivity.startAddClock(this, 1);
        } else if (type == 2) {
            AppInitializer.logEvent("add_quickalarm", "");
            IggAgent.getInstance().onEvent(new TagClick("add_quickalarm"));
            IggAgent.getInstance().onEvent(new TagClick("add_notice_quickalarm"));
            AppInitializer.logEvent("add_notice_quickalarm", "");
            // The dialog is created once and reused. initTimeWheels fills its wheels on every
            // notification open, and show is skipped if it is already visible.
            if (quickAlarmDialog == null) {
                quickAlarmDialog = QuickAlarmDialog.newInstance(this, true);
                quickAlarmDialog.trackAddAlarm = true;
            }
            quickAlarmDialog.initTimeWheels();
            if (!quickAlarmDialog.isShowing()) {
                quickAlarmDialog.show();
            }
        } else if (type == 3) {
            IggAgent.getInstance().onEvent(new TagClick("tool_stopwatch1"));
            IggAgent.getInstance().onEvent(new TagClick("notification_stopwatch"));
            AppInitializer.logEvent("tool_stopwatch1", "");
            StopWatchActivity.start(this);
        } else if (type == 4) {
            IggAgent.getInstance().onEvent(new TagClick("notification_settings"));
            SettingActivity.start(this);
        }

    }
}

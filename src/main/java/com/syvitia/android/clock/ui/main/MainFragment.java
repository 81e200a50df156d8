/*
 * Runs the main alarm-list screen: a RecyclerView of clocks under a collapsing app bar, topped by
 * two header rows, one counting down to the next alarm and one holding a stack of guide cards. The
 * IndexPresenter created in bindPresenter loads clocks and guides and reports back through
 * presenterCallback. Taps on rows and on the more-menu go through clockItemListener and
 * clockMenuListener, either to the presenter or to other activities. EventBus events received
 * between onCreateView and onDestroy update the headers and the time format and apply clock add,
 * edit, delete and share operations. Many actions also log analytics events and store flags in
 * ConfigMng so one-time prompts are not repeated.
 */
package com.syvitia.android.clock.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.browser.BrowserWebActivity;
import com.syvitia.android.clock.ui.clock.ClockActivity;
import com.syvitia.android.clock.ui.clock.ClockRmActivity;
import com.syvitia.android.clock.ui.clock.RecommendClockActivity;
import com.syvitia.android.clock.ui.clock.RemindClockActivity;
import com.syvitia.android.clock.ui.clock.RemindDialogClockActivity;
import com.syvitia.android.clock.ui.clock.ShareCententClockInfoActivity;
import com.syvitia.android.clock.ui.clock.ShareClockActivity;
import com.syvitia.android.clock.ui.main.adapter.MainClockAdapter;
import com.syvitia.android.clock.ui.main.contract.ClockListView;
import com.syvitia.android.clock.ui.main.dialog.GuideTipsDialog;
import com.syvitia.android.clock.ui.main.dialog.MoreMenuDialog;
import com.syvitia.android.clock.ui.main.dialog.PermissionConfirmDialog;
import com.syvitia.android.clock.ui.main.model.LocationGuideInfo;
import com.syvitia.android.clock.ui.main.model.PermissionShowEvent;
import com.syvitia.android.clock.ui.main.model.UpdateContentEvent;
import com.syvitia.android.clock.ui.main.model.UpdateShowCommingTimeEvent;
import com.syvitia.android.clock.ui.main.model.UpdateShowLeftTimeEvent;
import com.syvitia.android.clock.ui.main.model.UpdateShowTimeEvent;
import com.syvitia.android.clock.ui.main.presenter.IndexPresenter;
import com.syvitia.android.clock.ui.setting.PermissionActivity;
import com.syvitia.android.clock.ui.setting.SettingActivity;
import com.syvitia.android.clock.ui.setting.dialog.UpdateDialog;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.ui.widget.MainItemDecoration;
import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseFragment;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.WrapAdapter;
import com.syvitia.clock.core.agent.InteractLaunchEvent;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.ClockInfoAd;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.module.system.model.UpdateInfo;
import com.syvitia.clock.core.utils.AppUtils;
import com.syvitia.device.DimensionUtil;
import com.syvitia.device.Logger;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.widget.PressedImageButton;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView                                mRecyclerView;
    private AppBarLayout                        appBarLayout;
    Toolbar toolbar;
    private View menuView;
    ImageView updateDotView;

    private ImageView                           topBgView;

    /**
     * Toolbar height in pixels without the status-bar padding; the app-bar fade divides by it, so
     * it must be set before the offset listener fires.
     */
    int                                         toolbarHeight;
    /**
     * The adapter is wrapped in headerAdapter, so adapter positions include the two header rows
     * ahead of the clock rows.
     */
    MainClockAdapter                            clockAdapter;
    private WrapAdapter<MainClockAdapter>              headerAdapter;
    private LinearLayoutManager                                layoutManager;
    private IndexPresenter  mainPresenter;
    private RelativeLayout                                     guideContainer;
    private LinearLayout commingTimeHeader;
    private View                                    lineView;
    private TextView                                commingTimeView;
    /**
     * Bound to the main looper, so delayed tracking and activity launches posted from presenter
     * callbacks run on the UI thread.
     */
    Handler                                     mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first edit request and reused afterwards; each use overwrites its clockInfo
     * and button visibility.
     */
    private MoreMenuDialog                                    clockMenuDialog;
    /**
     * Created once and reused, so the guide tips dialog is never stacked twice.
     */
    GuideTipsDialog                                         guideTipsDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ConfigMng.initLanguageConfig(getHostActivity());
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_clock, container, false);
        // Paired with the unregister in onDestroy; EventBus requires the @Subscribe methods below
        // for this registration to succeed.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while adjusting the toolbar is swallowed, so the rest of the view setup
        // still runs.
        try {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            if (toolbar != null) {
                int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
                int currentApiVersion = Build.VERSION.SDK_INT;
                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    // The toolbar grows by the status-bar height and its padding pushes its
                    // content below the status bar; at density 3 with a 72px bar, 48dp gives 144px
                    // and a total height of 216px.
                    toolbar.setPadding(0, statusBarHeight, 0, 0);
                    toolbar.getLayoutParams().height = DimensionUtil.dp2px(48.0F) + statusBarHeight;
                }
            }
        } catch (Exception exception){
        }
        toolbarHeight = DimensionUtil.dp2px(48.0F);

        menuView = view.findViewById(R.id.ll_menu);
        topBgView = view.findViewById(R.id.iv_top_bg);
        updateDotView = view.findViewById(R.id.checkUpdateDotMenu);

        toolbar = view.findViewById(R.id.toolbar);
        appBarLayout = view.findViewById(R.id.app_bar);
        // The toolbar starts fully transparent; the offset listener below fades it in as the app
        // bar collapses.
        toolbar.getBackground().setAlpha(0);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getHostActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MainItemDecoration(DimensionUtil.dp2px(50.0F)));
        clockAdapter = new MainClockAdapter(getHostActivity());
        clockAdapter.listener = clockItemListener;
        // editMode carries the 24-hour-format flag, not an editing state; it is refreshed again in
        // the UpdateShowTimeEvent handler.
        clockAdapter.editMode = ClockHelper.is24HourFormat(getHostActivity());
        headerAdapter = new WrapAdapter<>(clockAdapter);
        mRecyclerView.setAdapter(headerAdapter);

        // Header order matters: this countdown row is added first (position 0), and the guide
        // container second (position 1).
        commingTimeHeader = (LinearLayout) View.inflate(getHostActivity(), R.layout.item_main_comming_time_header, null);
        // Stays hidden until an UpdateShowCommingTimeEvent carries a target time.
        commingTimeHeader.setVisibility(View.GONE);
        headerAdapter.addHeader(commingTimeHeader);
        lineView = commingTimeHeader.findViewById(R.id.vi_line);
        commingTimeView = commingTimeHeader.findViewById(R.id.tv_comming_time);

        guideContainer = (RelativeLayout) View.inflate(getHostActivity(), R.layout.item_main_header, null);
        headerAdapter.addHeader(guideContainer);
        menuView.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative while collapsing; with toolbarHeight 144 and
                // offset -72 the alpha is 72*255/144 = 127, and at -144 or below it clamps to 255.
                if(verticalOffset > -toolbarHeight) {
                    toolbar.getBackground().setAlpha(-verticalOffset*255/toolbarHeight);
                } else {
                    toolbar.getBackground().setAlpha(255);
                }
            }
        });

        ((ClockListView) getSupportPresenter()).setGuideVisible(true);

        // Posting defers the presenter calls until view setup has finished, so guideContainer,
        // lineView and the adapter exist when the presenter calls back.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((ClockListView) getSupportPresenter()).showEmptyState();
                showGuideList(((ClockListView) getSupportPresenter()).getLocationGuides());
                ((ClockListView) getSupportPresenter()).showLocationGuide(getHostActivity());
                ((ClockListView) getSupportPresenter()).loadClocks();
            }
        });
    }

    /**
     * Rebuilds the guide stack from listInfo: one card per guide, only the last one visible, each
     * with a close action that reveals the card beneath it. A null list or a detached fragment
     * leaves the current cards untouched.
     */
    final void showGuideList(final List<LocationGuideInfo> listInfo) {
        if (listInfo == null) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }

        // The divider under the countdown row shows only while at least one guide card exists.
        if (listInfo.size() > 0){
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
        // Cards are rebuilt from scratch on every call, so repeated calls never duplicate them.
        guideContainer.removeAllViews();
        for (int i = 0; i < listInfo.size(); i++) {
            final LocationGuideInfo locationInfo = listInfo.get(i);
            View view;
            // Because of the &&, clockInfoAd.getType() is reached only for TYPE3 guides; TYPE3
            // with ad type 1 uses the image-banner layout, while every other guide uses the text
            // card.
            if (locationInfo.type == LocationGuideInfo.TYPE3 && locationInfo.clockInfoAd.getType() == 1){
                view = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_main_clock_guide_imgbanner, guideContainer, false);
            }else {
                view = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_main_clock_guide, guideContainer, false);
            }
            // Only the last card is visible, so the stack behaves like a pile whose top is the
            // final list entry.
            if (i == listInfo.size()-1){
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);
            }
            view.setTag(locationInfo);
            view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the card beneath, if any, and removes the top card. The guide is then
                    // passed to the presenter's addLocationGuide, and the stack is rebuilt from
                    // the presenter's current list.
                    int currChildInt = guideContainer.getChildCount();
                    if (currChildInt-2 >= 0) {
                        guideContainer.getChildAt(currChildInt-2).setVisibility(View.VISIBLE);
                    }
                    guideContainer.removeViewAt(currChildInt-1);
                    ((ClockListView) getSupportPresenter()).addLocationGuide(locationInfo);
                    showGuideList(((ClockListView) getSupportPresenter()).getLocationGuides());
                }
            });
            // adInfo is read for every guide but used only in TYPE3 branches.
            final ClockInfoAd adInfo = locationInfo.clockInfoAd;
            if (locationInfo.type == LocationGuideInfo.TYPE3 && adInfo.getType() == 1){
                PressedImageButton pi_img = view.findViewById(R.id.pi_img);
                ImageShow.getInstance().displayImage(getHostActivity(), adInfo.getImages(), pi_img, -1);
                pi_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jump type 0 opens the URL through an ACTION_VIEW intent, type 1 opens it
                        // in BrowserWebActivity, and any other value does nothing.
                        if (adInfo.getJump_type() == 0) {
                            Uri uri = Uri.parse(adInfo.getUrl());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } else if (adInfo.getJump_type() == 1) {
                            BrowserWebActivity.start(getHostActivity(), "", adInfo.getUrl(), true);
                        }
                    }
                });
            } else {
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_content = view.findViewById(R.id.tv_content);
                TextView tv_open = view.findViewById(R.id.tv_open);
                if (locationInfo.type == LocationGuideInfo.TYPE3){
                    tv_open.setText(R.string.index_btn_details);
                    tv_title.setText(adInfo.getTitle());
                    tv_content.setText(adInfo.getContent());
                }else {
                    ImageView iv_icon = view.findViewById(R.id.iv_icon);
                    // Non-ad cards take their title, text, button label and icon from the
                    // presenter's entry for this type, not from locationInfo itself.
                    LocationGuideInfo info = ((ClockListView) getSupportPresenter()).getLocationGuide(locationInfo.type);
                    tv_title.setText(info.title);
                    tv_content.setText(info.content);
                    tv_open.setText(info.openHint);
                    // An icon resource of 0 means the card has no icon, so the ImageView is
                    // hidden.
                    if (info.icon != 0) {
                        iv_icon.setVisibility(View.VISIBLE);
                        iv_icon.setImageResource(info.icon);
                    } else {
                        iv_icon.setVisibility(View.GONE);
                    }
                }
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TYPE1 stores the current result of checkPermission with code 3 under
                        // "key_clock_notifi_premission" and commits it synchronously before
                        // opening PermissionActivity.
                        if (locationInfo.type == LocationGuideInfo.TYPE1){
                            IggAgent.getInstance().onEvent(new TagClick("home_permission"));
                            ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_premission", PermissionHelper.checkPermission(getHostActivity(), 3));
                            ConfigMng.getInstance().commitSync();
                            PermissionActivity.start(getHostActivity());
                        }else if (locationInfo.type == LocationGuideInfo.TYPE2){
                            RecommendClockActivity.start(getHostActivity());
                        } else if (locationInfo.type == LocationGuideInfo.TYPE3){
                            if (adInfo.getJump_type() == 0) {
                                Uri uri = Uri.parse(adInfo.getUrl());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } else if (adInfo.getJump_type() == 1) {
                                BrowserWebActivity.start(getHostActivity(), "", adInfo.getUrl(), true);
                            }
                        }
                    }
                };
                // The same listener serves both the button and the whole card body.
                view.findViewById(R.id.tv_open).setOnClickListener(clickListener);
                view.findViewById(R.id.ll_main).setOnClickListener(clickListener);
            }
            // Cards are appended in list order, so the last child is the visible top card that the
            // close handler removes.
            guideContainer.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // ll_menu is the only view registered with this listener.
        switch (v.getId()) {
            // 菜单
            case R.id.ll_menu:
                SettingActivity.start(getHostActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Sends the launch-time tracking calls; it is reached from onResume when the presenter has no
     * location guide, or otherwise from onPageReady.
     */
    final void submitTracking() {
        Logger.debug("AppsFlyer", "submit");
        AnalyticsTracker.trackNewUser();
        AnalyticsTracker.trackSignUp(getHostActivity());
        AnalyticsTracker.trackAndroid6Install(getHostActivity());
        AnalyticsTracker.trackLaunch();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking is sent from here only when the presenter does not defer it. Otherwise
        // onPageReady handles it.
        if (!((ClockListView) getSupportPresenter()).hasLocationGuide()) {
            submitTracking();

            // rpStr joins the formatted current day with the app language. The launch events fire
            // when it differs from the stored value, and then the new value is saved, so a second
            // resume on the same day with the same language sends nothing, while a language change
            // sends them again.
            String rpStr = DateFormatUtil.formatDay(System.currentTimeMillis() / 1000) + "_" + ConfigMng.getAppLanguage();
            if (!rpStr.equals(ConfigMng.getInstance().loadStringKey("key_launch_rp_value", ""))
                    || TextUtils.isEmpty(ConfigMng.getInstance().loadStringKey("key_launch_rp_value", ""))) {
                IggAgent.getInstance().onEvent(new InteractLaunchEvent());
                IggAgent.getInstance().onEvent(new LaunchEvent());

                ConfigMng.getInstance().saveStringKey("key_launch_rp_value", DateFormatUtil.formatDay(System.currentTimeMillis() / 1000) + "_" + ConfigMng.getAppLanguage());
                ConfigMng.getInstance().commitSync();
            }
        }

        // Retention tracking runs on every resume, whatever the guide state.
        AnalyticsTracker.trackSecondDayRetention();

        // Re-chosen on each resume, so a theme change is picked up when the screen returns.
        if (AppUtils.isCurrDarkTheme()) {
            topBgView.setImageResource(R.drawable.clock_bg_maintop_1);
        } else {
            topBgView.setImageResource(R.drawable.clock_bg_maintop_2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateContentEvent event) {
        // Also receives the events this fragment posts itself from onGuideVisibilityChanged.
        updateDotView.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateShowLeftTimeEvent event) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateShowCommingTimeEvent event) {
        // A null target hides the countdown row entirely.
        if (event.showLeftTimeInfo != null) {
            TextView view = commingTimeView;
            Context context = getHostActivity();
            long timeInMillis = event.showLeftTimeInfo.getTimeInMillis();
            String remindTime = "";
            Calendar now = Calendar.getInstance();
            // Zeroing milliseconds measures the remaining time from the start of the current
            // second.
            now.set(Calendar.MILLISECOND, 0);
            long diff = timeInMillis - now.getTimeInMillis();
            // For a target in the past the text stays empty, but the row is still shown.
            if (diff >= 0) {
                long left = timeInMillis - now.getTimeInMillis();
                // Each unit is a total, and the display subtracts the larger ones: 90,061,000 ms
                // gives day 1, hour 25 and min 1501, shown as 1 day, 25-24 = 1 hour and 1501-1500
                // = 1 minute.
                long day = left / (24 * 60 * 60 * 1000);
                long hour = left / (60 * 60 * 1000);
                long min = left / (60 * 1000);
                if (day > 0) {
                    remindTime = String.valueOf(day) + context.getResources().getString(R.string.alarm_txt_day)
                            + " " + String.valueOf((hour - day * 24)) + context.getResources().getString(R.string.alarm_txt_hour)
                            + " " + String.valueOf((min - hour * 60)) + context.getResources().getString(R.string.alarm_txt_minute);
                } else if (hour > 0) {
                    remindTime = String.valueOf(hour) + context.getResources().getString(R.string.alarm_txt_hour)
                            + " " + String.valueOf((min - hour * 60)) + context.getResources().getString(R.string.alarm_txt_minute);
                } else if (min > 0 && left / 1000 > 59) {
                    remindTime = String.valueOf(min) + context.getResources().getString(R.string.alarm_txt_minute);
                } else if (left / 1000 < 60) {
                    remindTime = context.getResources().getString(R.string.alarm_txt_less);
                }

            }
            view.setText(remindTime);
            commingTimeHeader.setVisibility(View.VISIBLE);
        } else {
            commingTimeHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the presenter's results; bindPresenter hands it to IndexPresenter, and every method
     * updates views, so calls are expected on the main thread.
     */
    private ClockListView.ClockListCallback  presenterCallback        = new ClockListView.ClockListCallback() {

        @Override
        public void onGuideVisibilityChanged(boolean update) {
            // Sets the local dot, broadcasts the same state to other subscribers, and stores it
            // under "key_update".
            updateDotView.setVisibility(update ? View.VISIBLE : View.GONE);
            UpdateContentEvent updateEvent = new UpdateContentEvent();
            updateEvent.isVisible = update;
            EventBus.getDefault().post(updateEvent);
            ConfigMng.getInstance().saveBooleanKey("key_update", update);
            ConfigMng.getInstance().commitSync();
        }

        @Override
        public void onUpdateAvailable(UpdateInfo updateInfo) {
            UpdateDialog.show(getHostActivity(), updateInfo);
        }

        @Override
        public void onLocationGuidesLoaded(List<LocationGuideInfo> listInfo) {
            showGuideList(listInfo);
        }

        @Override
        public void onClocksRefreshed(List<ClockInfo> listClock) {
            clockAdapter.setClocks(listClock);
        }

        @Override
        public void onClocksLoaded(List<ClockInfo> listClock, long defid) {
            // A positive defid replaces the list and scrolls to the clock with that client id;
            // otherwise the list is set normally and the upcoming-alarm notification is refreshed.
            if (defid > 0) {
                clockAdapter.items.clear();
                clockAdapter.items.addAll(listClock);
                clockAdapter.notifyDataSetChanged();
                int position = 0;
                // Counts rows ahead of the match; if no clock has that id, position ends at the
                // list size, so the scroll targets the row just past the last clock.
                for (final ClockInfo clockInfo: clockAdapter.items){
                    if (clockInfo.getClient_id() == defid) {
                        break;
                    }
                    position++;
                }
                Logger.debug("onInitData", String.valueOf(position));
                final int index = position + 2;
                // The 500ms delay gives the refreshed list time to lay out before scrolling. The
                // index is offset by the two header views added in onViewCreated.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(index);
                    }
                }, 500);
            } else {
                clockAdapter.setClocks(listClock);
                // Called before refreshUpcomingNotification here and at every other refresh site
                // in this class.
                RemindAlarmHelper.noop();
                RemindAlarmHelper.refreshUpcomingNotification();
            }
        }

        @Override
        public void onClockPageLoaded(long client_id, int type, boolean isShare, boolean canDel) {
            // Logs which kind of delete succeeded; quick alarms (type 1) are logged only when
            // canDel is false. The row is removed in every case.
            if (isShare){
                IggAgent.getInstance().onEvent(new TagClick("delete_share_alarm_success"));
                AppInitializer.logEvent("delete_share_alarm_success", "");
            }else if (type == 1){
                if (!canDel){
                    IggAgent.getInstance().onEvent(new TagClick("delete_quickalarm_success"));
                    AppInitializer.logEvent("delete_quickalarm_success", "");
                }
            }else {
                IggAgent.getInstance().onEvent(new TagClick("delete_alarm_success"));
                AppInitializer.logEvent("delete_alarm_success", "");
            }
            clockAdapter.removeById(client_id);
            ToastUtil.show(getResources().getString(R.string.index_txt_tips2));
            // new Handler() binds to the calling thread's looper; the 500ms delay runs the
            // notification refresh after the removal.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemindAlarmHelper.noop();
                    RemindAlarmHelper.refreshUpcomingNotification();
                }
            }, 500);
        }

        @Override
        public void onClockSaved(final ClockInfo clockInfo, final boolean isAdd, boolean isClickSwitch) {
            // A new clock from a switch tap just updates its row; any other new clock instead
            // removes the location guide tied to its client id. Both paths refresh the upcoming
            // notification after 500ms, while edits only update the row.
            if (isAdd) {
                if (isClickSwitch) {
                    clockAdapter.updateClock(clockInfo);
                } else {
                    ((ClockListView) getSupportPresenter()).removeLocationGuide(clockInfo.getClient_id());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RemindAlarmHelper.noop();
                        RemindAlarmHelper.refreshUpcomingNotification();
                    }
                }, 500);
            } else {
                clockAdapter.updateClock(clockInfo);
            }
        }

        @Override
        public void onLoginRequired() {
            // When "key_clock_default_aboveapp_isshow" is false, a permission event of type 1 is
            // posted, and the guide tips appear only if checkPermission with code 7 passes.
            // Otherwise the guide tips depend only on the shown-once flag.
            if (!ConfigMng.getInstance().loadBooleanKey("key_clock_default_aboveapp_isshow", false)){
                PermissionShowEvent permissionEvent = new PermissionShowEvent();
                permissionEvent.permissionType= 1;
                EventBus.getDefault().post(permissionEvent);

                if (PermissionHelper.checkPermission(getHostActivity(), 7) && !ConfigMng.getInstance().loadBooleanKey("key_clock_default_show_guide", false)){
                    // createAndShow is followed by an isShowing check, so a reused dialog is shown
                    // again without creating a second one.
                    if (guideTipsDialog == null){
                        guideTipsDialog = GuideTipsDialog.createAndShow(getHostActivity());
                    }
                    if (!guideTipsDialog.isShowing()) {
                        guideTipsDialog.show();
                    }
                    // Setting this flag after showing makes the guide tips appear at most once
                    // across launches.
                    ConfigMng.getInstance().saveBooleanKey("key_clock_default_show_guide", true);
                    ConfigMng.getInstance().commitSync();
                }
            }else {
                if (!ConfigMng.getInstance().loadBooleanKey("key_clock_default_show_guide", false)){
                    if (guideTipsDialog == null){
                        guideTipsDialog = GuideTipsDialog.createAndShow(getHostActivity());
                    }
                    if (!guideTipsDialog.isShowing()) {
                        guideTipsDialog.show();
                    }
                    ConfigMng.getInstance().saveBooleanKey("key_clock_default_show_guide", true);
                    ConfigMng.getInstance().commitSync();
                }
            }
        }

        @Override
        public void onPageReady() {
            // Once more than 3 seconds have passed since startTimeMillis, tracking is submitted
            // right away. Otherwise it is posted with a delay equal to the time that remains
            // until 3 seconds have passed.
            if (System.currentTimeMillis() - AnalyticsTracker.startTimeMillis > 3000) {
                Logger.debug("AppsFlyer", "#no delay submit");
                submitTracking();
            } else {
                Logger.debug("AppsFlyer", "delay submit");
                // The delay is the time left to reach 3 seconds; for example 1200ms elapsed gives
                // a 1800ms delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitTracking();
                    }
                }, 3000 - (System.currentTimeMillis() - AnalyticsTracker.startTimeMillis));
            }
        }

        @Override
        public void onSyncDone() {
            IggAgent.getInstance().onEvent(new TagClick("permission_launch_screen"));
            // Posted to the main-looper handler so the activity starts on the UI thread whatever
            // thread delivered the callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AutoStartPermissionActivity.start(getHostActivity());
                }
            });
        }

        @Override
        public void onRefreshDone() {
            ((ClockListView) getSupportPresenter()).showClockGuideSync();
            ((ClockListView) getSupportPresenter()).showError();
        }
    };

    @Override
    public final BasePresenter bindPresenter() {
        // The presenter keeps presenterCallback; getSupportPresenter() returns this object and is
        // cast to ClockListView wherever the fragment calls it.
        mainPresenter = new IndexPresenter(presenterCallback);
        return mainPresenter;
    }

    private MainClockAdapter.ClockActionListener clockItemListener   = new MainClockAdapter.ClockActionListener() {

        @Override
        public void onClockClick(ClockInfo clockInfo) {
            // Type 1 clocks only show a toast, type 2 opens ClockActivity, and all other types
            // open ClockRmActivity, both in mode 2.
            if (clockInfo.getType() == 1){
                ToastUtil.show(getResources().getString(R.string.index_txt_tips24));
            } else if (clockInfo.getType() == 2){
                ClockActivity.startForClient(getHostActivity(), 2, clockInfo.getClient_id());
            } else {
                ClockRmActivity.startForEdit(getHostActivity(), 2, clockInfo.getClient_id());
            }
        }

        @Override
        public void onClockEdit(final ClockInfo clockInfo) {
            // The menu listener is attached once, when the dialog is first created.
            if (clockMenuDialog == null){
                clockMenuDialog = MoreMenuDialog.showMoreMenu(getHostActivity());
                clockMenuDialog.listener = clockMenuListener;
            }
            // Type 1 clocks disable the menu, which hides edit, copy and share for them.
            boolean isContent = clockInfo.getType() != 1;
            MoreMenuDialog dialog = clockMenuDialog;
            dialog.clockInfo = clockInfo;
            dialog.enabled = isContent;
            // Quick alarms hide the options that only apply to full alarms
            if (!dialog.enabled) {
                dialog.editView.setVisibility(View.GONE);
                dialog.copyView.setVisibility(View.GONE);
                dialog.shareView.setVisibility(View.GONE);
            } else {
                dialog.editView.setVisibility(View.VISIBLE);
                dialog.copyView.setVisibility(View.VISIBLE);
                dialog.shareView.setVisibility(View.VISIBLE);
            }
            // Preview is hidden when "key_remind_type" is 0; an unset key defaults to 1, which
            // shows it.
            if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) == 0) {
                dialog.previewView.setVisibility(View.GONE);
            } else {
                dialog.previewView.setVisibility(View.VISIBLE);
            }
            clockMenuDialog.show();
        }

        @Override
        public void onSwitchChanged(final ClockInfo clockInfo, boolean isCheck, final SwitchButton switchButton) {
            // Open and close analytics are logged before any state change, including for quick
            // alarms that are then removed.
            if (isCheck){
                IggAgent.getInstance().onEvent(new TagClick("alarm_open"));
                AppInitializer.logEvent("alarm_open", "");
                RemindAlarmHelper.trackClockRemindAdded(clockInfo);
            }else {
                IggAgent.getInstance().onEvent(new TagClick("alarm_close"));
                AppInitializer.logEvent("alarm_close", "");
                RemindAlarmHelper.trackClockCanceled(clockInfo, false);
            }

            if (clockInfo.getType() == 1) {//快捷时钟
                ((ClockListView) getSupportPresenter()).removeClock(clockInfo, true, true);
            } else {
                //首次新增/编辑一个默认时钟 才调用打点
                if (clockInfo.getIs_def_clock() == 1 && !ConfigMng.getInstance().loadBooleanKey("key_update_def_clock_" + clockInfo.getClient_id(),
                        false)) {
                    // This block runs once per default clock, guarded by a per-client-id flag that
                    // is saved below, so later toggles skip it.
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                    AppInitializer.logEvent("add_alarm", "");
                    AppInitializer.logEvent("add_alarm_success", "");
                    if (clockInfo.getType() == 3) {
                        IggAgent.getInstance().onEvent(new TagClick("add_remind"));
                        IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
                        AppInitializer.logEvent("add_remind", "");
                        AppInitializer.logEvent("add_remind_success", "");
                    }
                    if (clockInfo.getModel_type() == 1) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_normal"));
                        AppInitializer.logEvent("alarm_normal", "");
                    } else {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_day"));
                        AppInitializer.logEvent("alarm_day", "");
                        // One "alarm_day_number" event is sent per model list entry; three entries
                        // send it three times.
                        for (int i = 0; i < clockInfo.clockModelContentObj.getList().size(); i++) {
                            IggAgent.getInstance().onEvent(new TagClick("alarm_day_number"));
                            AppInitializer.logEvent("alarm_day_number", "");
                        }
                    }

                    ConfigMng.getInstance().saveBooleanKey("key_update_def_clock_" + clockInfo.getClient_id(), true);
                    ConfigMng.getInstance().commitSync();

                    if (isCheck) {
                        RemindAlarmHelper.trackNewUserAdd();
                        RemindAlarmHelper.trackNewUserAddClock();
                    }
                }

                // For repeat type 2, switching on first asks findNextRemindIndex for a next
                // reminder; a negative index rejects the change, while switching off always saves.
                if (clockInfo.getRepeat_type() == 2){
                    if (isCheck) {
                        int remindIndex = RemindAlarmHelper.findNextRemindIndex(clockInfo.clockModelContentObj.getList(), clockInfo.clockRepeatContentObj.getTime());
                        if (remindIndex >=0) {
                            clockInfo.setSwitch_value(isCheck ? 1 : 0);
                            ((ClockListView) getSupportPresenter()).saveClock(clockInfo, true, false);
                        } else {
                            ToastUtil.show(getResources().getString(R.string.index_txt_tips11));
                            // Reverts the switch without saving, so the stored clock keeps its
                            // previous state.
                            switchButton.setChecked(false, false, false);
                        }
                    } else {
                        clockInfo.setSwitch_value(isCheck ? 1 : 0);
                        ((ClockListView) getSupportPresenter()).saveClock(clockInfo, true, false);
                    }
                }else {
                    clockInfo.setSwitch_value(isCheck ? 1 : 0);
                    ((ClockListView) getSupportPresenter()).saveClock(clockInfo, true, false);
                }
            }

            // Ask for missing permissions when an alarm is switched on
            if (isCheck) {
                // When openAutoStartSettings returns true, a type 2 permission event is posted if
                // checkPermission with code 1 fails. Otherwise a type 3 event is posted when
                // notifications are disabled.
                if (PermissionUtil.openAutoStartSettings(getHostActivity(), true)) {
                    if (!PermissionHelper.checkPermission(getHostActivity(), 1)){
                        IggAgent.getInstance().onEvent(new TagClick("permission_launch_popup"));

                        PermissionShowEvent permissionEvent = new PermissionShowEvent();
                        permissionEvent.permissionType= 2;
                        EventBus.getDefault().post(permissionEvent);
                    }
                }else if (!PermissionHelper.isNotificationEnabled(getHostActivity())) {
                    PermissionShowEvent permissionEvent = new PermissionShowEvent();
                    permissionEvent.permissionType= 3;
                    EventBus.getDefault().post(permissionEvent);
                }
            }
        }

        @Override
        public void onClockDelete(ClockInfo clockInfo) {
            ((ClockListView) getSupportPresenter()).cancelClock(clockInfo);
        }
    };

    MoreMenuDialog.MoreMenuListener    clockMenuListener = new MoreMenuDialog.MoreMenuListener() {
        @Override
        public void onEdit(ClockInfo clockInfo) {
            // Unlike a row tap, a type 1 clock here also opens ClockRmActivity, since only type 2
            // goes to ClockActivity.
            if (clockInfo.getType() == 2){
                ClockActivity.startForClient(getHostActivity(), 2, clockInfo.getClient_id());
            } else {
                ClockRmActivity.startForEdit(getHostActivity(), 2, clockInfo.getClient_id());
            }
        }

        @Override
        public void onPreview(ClockInfo clockInfo) {
            IggAgent.getInstance().onEvent(new TagClick("home_preview"));
            // Only type 3 clocks use their own remind way; all others preview as 1, which falls
            // through to the full-screen branch.
            int remindWay = clockInfo.getType() == 3 ? clockInfo.getRemind_way() : 1;
            if (remindWay == 0) {
                //铃声
                AlarmSoundPlayer.getInstance(getHostActivity()).initVolume(getHostActivity(), clockInfo.getVolume());
                AlarmSoundPlayer.getInstance(getHostActivity()).applyTargetVolume(clockInfo.getCover_volume());
                RemindAlarmHelper.restartRingtone(getHostActivity(), clockInfo, false);

                // The notification bean is marked as a preview and carries the clock as JSON, with
                // zero ids and an empty memo, so no real reminder record is referenced.
                NotifiBean notifiBean = new NotifiBean();
                notifiBean.setClockInfoJson(new Gson().toJson(clockInfo));
                notifiBean.setPreview(true);
                notifiBean.setTaskIsMute(ClockHelper.isTaskMuted());
                notifiBean.setRemindLaterId(-1);
                notifiBean.setClientId(0L);
                notifiBean.setReMindId(0);
                notifiBean.setReMindTime(0L);
                notifiBean.setReMindMemo("");
                NotificationHelper.showRemindNotification(getHostActivity(), notifiBean);
            } else if (remindWay == 2) {
                //窗口
                RemindDialogClockActivity.launchPreview(getHostActivity(), new Gson().toJson(clockInfo));
            }else {
                //全屏
                RemindClockActivity.launch(getHostActivity(), new Gson().toJson(clockInfo));
            }
        }

        @Override
        public void onCopy(ClockInfo clockInfo) {
            // Copying counts as a new-user add before the presenter's updateClock runs.
            RemindAlarmHelper.trackNewUserAdd();
            ((ClockListView) getSupportPresenter()).updateClock(clockInfo, false, false);
            ToastUtil.show(getResources().getString(R.string.index_txt_tips3));
        }

        @Override
        public void onDelete(final ClockInfo clockInfo) {
            // Deletion waits for confirmation; nothing is logged or removed if the dialog is
            // dismissed.
            PermissionConfirmDialog confirmDialog = PermissionConfirmDialog.createAndShow(getHostActivity());
            confirmDialog.setData(clockInfo,
                    getResources().getString(R.string.alarm_title_delete),
                    getResources().getString(R.string.alarm_txt_delete),
                    getResources().getString(R.string.index_btn_delete),
                    getResources().getString(R.string.index_btn_cancel));
            confirmDialog.listener = new PermissionConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm(ClockInfo clockInfo) {
                    // Shared clocks are logged first, then quick alarms, then the rest. The same
                    // order is used in onClockPageLoaded.
                    if (clockInfo.getIs_share_create() > 0){
                        IggAgent.getInstance().onEvent(new TagClick("delete_share_alarm"));
                        AppInitializer.logEvent("delete_share_alarm", "");
                    }else if (clockInfo.getType() == 1){
                        IggAgent.getInstance().onEvent(new TagClick("delete_quickalarm"));
                        AppInitializer.logEvent("delete_quickalarm", "");
                    }else {
                        IggAgent.getInstance().onEvent(new TagClick("delete_alarm"));
                        AppInitializer.logEvent("delete_alarm", "");
                    }

                    ((ClockListView) getSupportPresenter()).removeClock(clockInfo, true, false);
                    // The cancel tracking runs after removeClock has been requested, with true as
                    // its second argument, unlike the switch-off path, which passes false.
                    RemindAlarmHelper.trackClockCanceled(clockInfo, true);
                }
            };
            confirmDialog.show();
        }

        @Override
        public void onShare(ClockInfo clockInfo) {
            ShareClockActivity.launch(getHostActivity(), clockInfo.getClient_id());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateShowTimeEvent event){
        // Re-reads the 24-hour setting and redraws every row so times follow the new format.
        clockAdapter.editMode = ClockHelper.is24HourFormat(getHostActivity());
        clockAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ClockContentEvent event){
        // ADD and EDIT both save through the presenter; the third argument is true only for ADD.
        if (event.operType == ClockContentEvent.OPER_ADD
                || event.operType == ClockContentEvent.OPER_EDIT){
            ((ClockListView) getSupportPresenter()).saveClock(event.clockInfo, false, event.operType == ClockContentEvent.OPER_ADD);
        }else if (event.operType == ClockContentEvent.OPER_DEL){
            ((ClockListView) getSupportPresenter()).removeClock(event.clockInfo, true, false);
        }else if (event.operType == ClockContentEvent.OPER_COPY) {
            ((ClockListView) getSupportPresenter()).updateClock(event.clockInfo, false, false);
            ToastUtil.show(getResources().getString(R.string.index_txt_tips3));
        }else if (event.operType == ClockContentEvent.OPER_SHARE) {
            // Until "key_init_guide" is set, the share screen opens after 1500ms instead of
            // immediately.
            if (!ConfigMng.getInstance().loadBooleanKey("key_init_guide", false)){
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareCententClockInfoActivity.launch(getHostActivity(), event.sharePwd);
                    }
                }, 1500);
            }else {
                ShareCententClockInfoActivity.launch(getHostActivity(), event.sharePwd);
            }
        }else if (event.operType == ClockContentEvent.OPER_DELUI){
            // Removes the row directly without the presenter, then refreshes the upcoming
            // notification.
            clockAdapter.removeById(event.clientId);
            RemindAlarmHelper.noop();
            RemindAlarmHelper.refreshUpcomingNotification();
        }else if (event.operType == ClockContentEvent.OPER_RF){
            clockAdapter.updateClock(event.clockInfo);
            RemindAlarmHelper.noop();
            RemindAlarmHelper.refreshUpcomingNotification();
        }else if (event.operType == ClockContentEvent.OPER_SHARE_ADD){
            ((ClockListView) getSupportPresenter()).updateClock(event.clockInfo, false, true);
            ToastUtil.show(getResources().getString(R.string.index_txt_tips4));
        }else if (event.operType == ClockContentEvent.OPER_RF_GUIDE) {
            // Passes a fresh TYPE1 guide to the presenter's addLocationGuide and rebuilds the card
            // stack from the presenter's list.
            LocationGuideInfo info = new LocationGuideInfo();
            info.type = LocationGuideInfo.TYPE1;
            ((ClockListView) getSupportPresenter()).addLocationGuide(info);
            showGuideList(((ClockListView) getSupportPresenter()).getLocationGuides());
        }
    }

}

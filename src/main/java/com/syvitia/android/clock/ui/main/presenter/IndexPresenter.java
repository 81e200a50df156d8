/*
 * Presenter for the main clock list that ties together server init, the local clock database,
 * system alarms, a per-day reminder count in ConfigMng and analytics. loadClocks first shows
 * stored clocks through removeLocationGuide(0). It then applies either a cached or a fetched
 * InitInfo through handleInitInfo, which stores per-user values, switches the default clocks on
 * once and starts the update check. Every edit path writes the local row, re-arms alarms and tells
 * the view before submitting to the server, whose callback marks the row uploaded.
 * showClockGuideSync fetches banners and starts a paged sync run by SyncCallback and
 * SyncListCallback, which share syncOffset, clockList, guideList and view with this class.
 */
package com.syvitia.android.clock.ui.main.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import bolts.Task;

import com.appsinnova.android.smartoclock.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.android.clock.ui.main.contract.ClockListView;
import com.syvitia.android.clock.ui.main.model.LocationGuideInfo;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.PermissionUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.InteractLaunchEvent;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.agent.RemindClockEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.account.LoginModule;
import com.syvitia.clock.core.module.account.model.InitConfig;
import com.syvitia.clock.core.module.account.model.InitInfo;
import com.syvitia.clock.core.module.account.model.UserInfo;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.thread.AsyncResultCallable;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.libs.net.LogInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The callback classes in this package read and write the package-private fields below directly,
 * so renaming them or making them private breaks those classes.
 */
public final class IndexPresenter extends BasePresenterImpl implements ClockListView {

    /**
     * Screen callback supplied at construction. Most paths call it without a null check, so it has
     * to stay set for as long as requests started here can still answer.
     */
    ClockListView.ClockListCallback view;
    /**
     * Guide cards shown above the list. showEmptyState builds it, addLocationGuide and
     * BannerCallback edit it, and BannerCallback calls size() on it, so showEmptyState must run
     * before a banner answer arrives.
     */
    List<LocationGuideInfo> guideList;
    /**
     * Becomes true when the init request answers with an error or without an InitInfo.
     */
    boolean initFailed = false;
    /**
     * Offset of the next sync page. SyncCallback resets it to 0 and SyncListCallback adds 30 after
     * every full page.
     */
    int syncOffset = 0;
    /**
     * Cleared by SyncCallback at the start of every sync.
     */
    List<ClockInfo> clockList = new ArrayList<>();
    /**
     * Returned by hasLocationGuide. It is raised by setGuideVisible and lowered by handleInitInfo
     * and by the init failure path in loadClocks.
     */
    boolean refreshing;

    public IndexPresenter(ClockListView.ClockListCallback cb) {
        this.view = cb;
    }

    @Override
    public final void setGuideVisible(boolean visible) {
        // The flag is raised whatever visible holds, and it stays up until init ends.
        refreshing = true;
    }

    @Override
    public final boolean hasLocationGuide() {
        // This reports the refreshing flag, not whether guideList holds any cards.
        return refreshing;
    }

    @Override
    public final List<LocationGuideInfo> getLocationGuides() {
        // This is null until showEmptyState has run.
        return guideList;
    }

    @Override
    public final void showEmptyState() {
        // On the first run, while key_init_guide is still false, a TYPE2 card followed by a TYPE1
        // card is created. The list is stored as JSON under key_init_guide_data and the flag is
        // set, both committed with commitSync, so every later run takes the else branch. Later
        // runs restore the stored JSON, which addLocationGuide trims as cards are dismissed, so a
        // dismissed card does not come back.
        guideList = new ArrayList<>();
        boolean loadBooleanKey = ConfigMng.getInstance().loadBooleanKey(
            "key_init_guide", false);
        if (!loadBooleanKey) {
            LocationGuideInfo _errGuide = new LocationGuideInfo();
            _errGuide.type = LocationGuideInfo.TYPE1;
            LocationGuideInfo _recomGuide = new LocationGuideInfo();
            _recomGuide.type = LocationGuideInfo.TYPE2;
            // List order is display order: the TYPE2 card goes in before the TYPE1 card even
            // though it was created second.
            guideList.add(_recomGuide);
            guideList.add(_errGuide);
            ConfigMng.getInstance().saveStringKey("key_init_guide_data",
                GsonUtil.getInstance().toJson(guideList));
            ConfigMng.getInstance().saveBooleanKey("key_init_guide", true);
            ConfigMng.getInstance().commitSync();
        } else {
            String strInfo = ConfigMng.getInstance().loadStringKey("key_init_guide_data", "");
            guideList = GsonUtil.getInstance().fromJson(strInfo,
                new TypeToken<List<LocationGuideInfo>>() {
                }.getType());
        }
    }

    @Override
    public final void showLocationGuide(final Context context) {

        // Default clocks are created once per install. When ConfigMng.getIsSetDefClockInfo is
        // already true nothing runs and the view gets no callback.
        boolean isSet = ConfigMng.getIsSetDefClockInfo();
        if (!isSet) {
            // runBackground builds and stores the clocks on a worker thread. onResultUI then hands
            // the same list to view.onClocksRefreshed on the UI thread.
            Task.callInBackground(new AsyncResultCallable<Void, Boolean>() {

                // This field carries the built clocks from the worker thread to onResultUI. It
                // stays empty if building fails before the add calls below.
                List<ClockInfo> list = new ArrayList<>();

                @Override
                public Boolean runBackground(Void param) {

                    try {
                        Calendar c  = Calendar.getInstance();
                        // Snooze settings are an interval in minutes (default 10) and a repeat
                        // count (default 3). One delay JSON built from them is shared by every
                        // default clock.
                        int delayTime = ConfigMng.getInstance().loadIntKey("key_ring_time_interval", 10);
                        int delayCount = ConfigMng.getInstance().loadIntKey("key_again_ring_count", 3);
                        DelayContent delayContent = new DelayContent();
                        delayContent.setCount(delayCount);
                        // The delay is stored in seconds, so the default 10 minutes becomes 10 *
                        // 60 = 600.
                        delayContent.setTime(delayTime * 60);
                        String delay = new Gson().toJson(delayContent);
                        ClockInfo clockInfoSleep = new ClockInfo();
                        // client_id is the local key that getClockInfoForDatabase, saveClock and
                        // the sync code use to find this row again.
                        clockInfoSleep.setClient_id(System.currentTimeMillis() + 1);
                        clockInfoSleep.setId(0L);
                        clockInfoSleep.setUser_id(0L);
                        clockInfoSleep.setType(2);
                        clockInfoSleep.setModel_type(1);
                        ClockModelContent clockModelContent = new ClockModelContent();
                        List<ClockModelContentInfo> sleepList = new ArrayList<>();
                        // Only hour and minute vary between the default entries; the date part is
                        // the same fixed value each time. SyncListCallback.applyClockFields pins
                        // non-model-3 server entries to the same value, so local and synced
                        // entries share one reference day.
                        c.set(2019,12,1,9,0,0);
                        c.set(Calendar.MILLISECOND,0);
                        // first_diabolo_time holds the start time as the digits of hour and minute
                        // run together. applyClockFields builds the same form for synced clocks
                        // from show_hour and show_minute.
                        long firstTime = TypeUtil.parseInt("0900");
                        ClockModelContentInfo clkMdlCntIno = new ClockModelContentInfo();
                        clkMdlCntIno.setTime(c.getTimeInMillis() / 1000);
                        clkMdlCntIno.setNote("");
                        clkMdlCntIno.setShow_hour(9);
                        clkMdlCntIno.setShow_minute(0);
                        // Each entry records the device's GMT offset string at creation.
                        // removeLocationGuide later passes that string to TimeZone.getTimeZone for
                        // type 1 clocks.
                        clkMdlCntIno.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                        sleepList.add(clkMdlCntIno);
                        clockModelContent.setList(sleepList);
                        // The JSON string is what gets persisted, and the object is the in-memory
                        // copy that analytics loops read, such as the alarm_day_number count. Both
                        // are set so that readers need not parse again.
                        clockInfoSleep.setModel_content(new Gson().toJson(clockModelContent));
                        clockInfoSleep.clockModelContentObj = clockModelContent;
                        clockInfoSleep.setRepeat_type(3);
                        List<Long> timeList = new ArrayList<>();
                        timeList.add(6L);
                        timeList.add(7L);
                        ClockRepeatContent repeatContent = new ClockRepeatContent();
                        repeatContent.setTime(timeList);
                        clockInfoSleep.setRepeat_content(new Gson().toJson(repeatContent));
                        // The cached repeat object is kept so the first list shows the weekdays;
                        // the task and ring objects stay null here. loadClockContent and
                        // removeLocationGuide rebuild them from the JSON when the row is read back.
                        clockInfoSleep.clockRepeatContentObj = repeatContent;
                        clockInfoSleep.setTask_type(1);
                        clockInfoSleep.setTask_content("");
                        clockInfoSleep.clockTaskContentObj = null;
                        clockInfoSleep.setRing_type(1);
                        clockInfoSleep.setRing_content("");
                        clockInfoSleep.clockRingContentObj = null;
                        clockInfoSleep.setNote(context.getResources().getString(R.string.alarm_txt_note4));
                        clockInfoSleep.setIcon_id(0);
                        clockInfoSleep.setEarly_remind(0);
                        clockInfoSleep.setRemind_start_time(0);
                        clockInfoSleep.setVolume(80);
                        clockInfoSleep.setStatus(0);
                        // is_upload 1 is the value the submit callbacks write after a server
                        // success. Edits made through this class set 0 until the server answers.
                        clockInfoSleep.setIs_upload(1);
                        clockInfoSleep.setAdd_time(System.currentTimeMillis() / 1000);
                        clockInfoSleep.setUpdate_time(System.currentTimeMillis() / 1000);
                        clockInfoSleep.setFirst_diabolo_time(firstTime);
                        clockInfoSleep.setVibrate(1);
                        // Default clocks are stored switched off. handleInitInfo switches them on
                        // later if the server's default_switch is "open".
                        clockInfoSleep.setSwitch_value(0);
                        // is_def_clock 1 makes saveClock and handleInitInfo send this clock's
                        // analytics only once, keyed by client id under key_update_def_clock_.
                        clockInfoSleep.setIs_def_clock(1);
                        clockInfoSleep.setVibrate(1);
                        clockInfoSleep.setVolume_fadein(1);
                        clockInfoSleep.setCover_volume(1);
                        clockInfoSleep.setIsmute(0);
                        clockInfoSleep.setRemind_way(1);
                        clockInfoSleep.setDelay(delay);
                        ClockInfo clockInfoSleep2 = new ClockInfo();
                        clockInfoSleep2.setClient_id(System.currentTimeMillis() + 1);
                        clockInfoSleep2.setId(0L);
                        clockInfoSleep2.setUser_id(0L);
                        clockInfoSleep2.setType(2);
                        clockInfoSleep2.setModel_type(1);
                        ClockModelContent clockModelContent2 = new ClockModelContent();
                        List<ClockModelContentInfo> sleepList2 = new ArrayList<>();
                        c.set(2019,12,1,7,30,0);
                        c.set(Calendar.MILLISECOND,0);
                        long firstTime2 = TypeUtil.parseInt("0730");
                        ClockModelContentInfo clkMdlCntIno2 = new ClockModelContentInfo();
                        clkMdlCntIno2.setTime(c.getTimeInMillis() / 1000);
                        clkMdlCntIno2.setNote("");
                        clkMdlCntIno2.setShow_hour(7);
                        clkMdlCntIno2.setShow_minute(30);
                        clkMdlCntIno2.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                        sleepList2.add(clkMdlCntIno2);
                        clockModelContent2.setList(sleepList2);
                        clockInfoSleep2.setModel_content(new Gson().toJson(clockModelContent2));
                        clockInfoSleep2.clockModelContentObj = clockModelContent2;
                        clockInfoSleep2.setRepeat_type(3);
                        List<Long> timeList2 = new ArrayList<>();
                        timeList2.add(1L);
                        timeList2.add(2L);
                        timeList2.add(3L);
                        timeList2.add(4L);
                        timeList2.add(5L);
                        ClockRepeatContent repeatContent2 = new ClockRepeatContent();
                        repeatContent2.setTime(timeList2);
                        clockInfoSleep2.setRepeat_content(new Gson().toJson(repeatContent2));
                        clockInfoSleep2.clockRepeatContentObj = null;
                        clockInfoSleep2.setTask_type(1);
                        clockInfoSleep2.setTask_content("");
                        clockInfoSleep2.clockTaskContentObj = null;
                        clockInfoSleep2.setRing_type(1);
                        clockInfoSleep2.setRing_content("");
                        clockInfoSleep2.clockRingContentObj = null;
                        clockInfoSleep2.setNote(context.getResources().getString(R.string.alarm_txt_note1));
                        clockInfoSleep2.setIcon_id(0);
                        clockInfoSleep2.setEarly_remind(0);
                        clockInfoSleep2.setRemind_start_time(0);
                        clockInfoSleep2.setVolume(80);
                        clockInfoSleep2.setStatus(0);
                        clockInfoSleep2.setIs_upload(1);
                        clockInfoSleep2.setAdd_time(System.currentTimeMillis() / 1000);
                        clockInfoSleep2.setUpdate_time(System.currentTimeMillis() / 1000);
                        clockInfoSleep2.setFirst_diabolo_time(firstTime2);
                        clockInfoSleep2.setVibrate(1);
                        clockInfoSleep2.setSwitch_value(0);
                        clockInfoSleep2.setIs_def_clock(1);
                        clockInfoSleep2.setVibrate(1);
                        clockInfoSleep2.setVolume_fadein(1);
                        clockInfoSleep2.setCover_volume(1);
                        clockInfoSleep2.setIsmute(0);
                        clockInfoSleep2.setRemind_way(1);
                        clockInfoSleep2.setDelay(delay);
                        //早 8:00
                        ClockInfo clockInfoSleep3 = new ClockInfo();
                        clockInfoSleep3.setClient_id(System.currentTimeMillis() + 2);
                        clockInfoSleep3.setId(0L);
                        clockInfoSleep3.setUser_id(0L);
                        clockInfoSleep3.setType(2);
                        clockInfoSleep3.setModel_type(1);
                        ClockModelContent clockModelContent3 = new ClockModelContent();
                        List<ClockModelContentInfo> sleepList3 = new ArrayList<>();
                        c.set(2019,12,1,8,0,0);
                        c.set(Calendar.MILLISECOND,0);
                        long firstTime3 = TypeUtil.parseInt("0800");
                        ClockModelContentInfo clkMdlCntIno3 = new ClockModelContentInfo();
                        clkMdlCntIno3.setTime(c.getTimeInMillis() / 1000);
                        clkMdlCntIno3.setNote("");
                        clkMdlCntIno3.setShow_hour(8);
                        clkMdlCntIno3.setShow_minute(0);
                        clkMdlCntIno3.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                        sleepList3.add(clkMdlCntIno3);
                        clockModelContent3.setList(sleepList3);
                        clockInfoSleep3.setModel_content(new Gson().toJson(clockModelContent3));
                        clockInfoSleep3.clockModelContentObj = clockModelContent3;
                        clockInfoSleep3.setRepeat_type(3);
                        List<Long> timeList3 = new ArrayList<>();
                        timeList3.add(1L);
                        timeList3.add(2L);
                        timeList3.add(3L);
                        timeList3.add(4L);
                        timeList3.add(5L);
                        ClockRepeatContent repeatContent3 = new ClockRepeatContent();
                        repeatContent3.setTime(timeList3);
                        clockInfoSleep3.setRepeat_content(new Gson().toJson(repeatContent3));
                        clockInfoSleep3.clockRepeatContentObj = repeatContent3;
                        clockInfoSleep3.setTask_type(1);
                        clockInfoSleep3.setTask_content("");
                        clockInfoSleep3.clockTaskContentObj = null;
                        clockInfoSleep3.setRing_type(1);
                        clockInfoSleep3.setRing_content("");
                        clockInfoSleep3.clockRingContentObj = null;
                        clockInfoSleep3.setNote(context.getResources().getString(R.string.alarm_txt_note1));
                        clockInfoSleep3.setIcon_id(0);
                        clockInfoSleep3.setEarly_remind(0);
                        clockInfoSleep3.setRemind_start_time(0);
                        clockInfoSleep3.setVolume(80);
                        clockInfoSleep3.setStatus(0);
                        clockInfoSleep3.setIs_upload(1);
                        clockInfoSleep3.setAdd_time(System.currentTimeMillis() / 1000);
                        clockInfoSleep3.setUpdate_time(System.currentTimeMillis() / 1000);
                        clockInfoSleep3.setFirst_diabolo_time(firstTime3);
                        clockInfoSleep3.setVibrate(1);
                        clockInfoSleep3.setSwitch_value(0);
                        clockInfoSleep3.setIs_def_clock(1);
                        clockInfoSleep3.setVibrate(1);
                        clockInfoSleep3.setVolume_fadein(1);
                        clockInfoSleep3.setCover_volume(1);
                        clockInfoSleep3.setIsmute(0);
                        clockInfoSleep3.setRemind_way(1);
                        clockInfoSleep3.setDelay(delay);
                        // This clock's client id is committed under key_clock_default_cliend_id
                        // before the clock is built. saveClock compares against it to send
                        // alarm_water_open once, the first time this clock is switched on.
                        long id = System.currentTimeMillis()+3;
                        ConfigMng.getInstance().saveLongKey("key_clock_default_cliend_id", id);
                        ConfigMng.getInstance().commitSync();
                        ClockInfo clockInfo = new ClockInfo();
                        clockInfo.setClient_id(id);
                        clockInfo.setId(0L);
                        clockInfo.setUser_id(0L);
                        clockInfo.setType(3);
                        // Unlike the others, this clock is type 3 with model type 2. It holds
                        // seven time entries, each with its own note string.
                        clockInfo.setModel_type(2);
                        ClockModelContent clockModelContent4 = new ClockModelContent();
                        List<ClockModelContentInfo> _list = new ArrayList<>();
                        ClockModelContentInfo cinfo = new ClockModelContentInfo();
                        c.set(2019,12,1,9,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        long firstTime4 = TypeUtil.parseInt("900");
                        cinfo.setTime(c.getTimeInMillis()/1000);
                        cinfo.setNote(context.getResources().getString(
                            R.string.alarm_txt_water1));
                        cinfo.setShow_hour(9);
                        cinfo.setShow_minute(0);
                        cinfo.setTimezone(ClockHelper.getGmtOffsetString(true, true));

                        ClockModelContentInfo cinfo2 = new ClockModelContentInfo();
                        c.set(2019,12,1,10,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        cinfo2.setTime(c.getTimeInMillis()/1000);
                        cinfo2.setNote(context.getResources().getString(
                            R.string.alarm_txt_water2));
                        cinfo2.setShow_hour(10);
                        cinfo2.setShow_minute(0);
                        cinfo2.setTimezone(ClockHelper.getGmtOffsetString(true, true));

                        ClockModelContentInfo cinfo3 = new ClockModelContentInfo();
                        c.set(2019,12,1,11,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        cinfo3.setTime(c.getTimeInMillis()/1000);
                        cinfo3.setNote(context.getResources().getString(
                            R.string.alarm_txt_water3));
                        cinfo3.setShow_hour(11);
                        cinfo3.setShow_minute(0);
                        cinfo3.setTimezone(ClockHelper.getGmtOffsetString(true, true));

                        ClockModelContentInfo cinfo4 = new ClockModelContentInfo();
                        c.set(2019,12,1,12,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        cinfo4.setTime(c.getTimeInMillis()/1000);
                        cinfo4.setNote(context.getResources().getString(
                            R.string.alarm_txt_water4));
                        cinfo4.setShow_hour(12);
                        cinfo4.setShow_minute(0);
                        cinfo4.setTimezone(ClockHelper.getGmtOffsetString(true, true));

                        ClockModelContentInfo cinfo5 = new ClockModelContentInfo();
                        c.set(2019,12,1,14,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        cinfo5.setTime(c.getTimeInMillis()/1000);
                        cinfo5.setNote(context.getResources().getString(
                            R.string.alarm_txt_water5));
                        cinfo5.setShow_hour(14);
                        cinfo5.setShow_minute(0);
                        cinfo5.setTimezone(ClockHelper.getGmtOffsetString(true, true));

                        ClockModelContentInfo cinfo6 = new ClockModelContentInfo();
                        c.set(2019,12,1,15,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        cinfo6.setTime(c.getTimeInMillis()/1000);
                        cinfo6.setNote(context.getResources().getString(
                            R.string.alarm_txt_water6));
                        cinfo6.setShow_hour(15);
                        cinfo6.setShow_minute(0);
                        cinfo6.setTimezone(ClockHelper.getGmtOffsetString(true, true));

                        ClockModelContentInfo cinfo7 = new ClockModelContentInfo();
                        c.set(2019,12,1,16,0,0);
                        c.set(Calendar.MILLISECOND, 0);
                        cinfo7.setTime(c.getTimeInMillis()/1000);
                        cinfo7.setNote(context.getResources().getString(
                            R.string.alarm_txt_water7));
                        cinfo7.setShow_hour(16);
                        cinfo7.setShow_minute(0);
                        cinfo7.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                        _list.add(cinfo);
                        _list.add(cinfo2);
                        _list.add(cinfo3);
                        _list.add(cinfo4);
                        _list.add(cinfo5);
                        _list.add(cinfo6);
                        _list.add(cinfo7);
                        clockModelContent4.setList(_list);
                        clockInfo.setModel_content(new Gson().toJson(clockModelContent4));
                        clockInfo.clockModelContentObj = clockModelContent4;

                        // repeat_type 1 with empty repeat content, whereas the clocks above use
                        // repeat_type 3 with a JSON list of values.
                        clockInfo.setRepeat_type(1);
                        clockInfo.setRepeat_content("");
                        clockInfo.clockRepeatContentObj = null;

                        clockInfo.setTask_type(1);
                        clockInfo.setTask_content("");
                        clockInfo.clockTaskContentObj = null;

                        clockInfo.setRing_type(1);
                        clockInfo.setRing_content("");
                        clockInfo.clockRingContentObj = null;

                        clockInfo.setNote(context.getResources().getString(
                            R.string.alarm_txt_note2));
                        clockInfo.setIcon_id(0);
                        clockInfo.setEarly_remind(0);
                        clockInfo.setRemind_start_time(0);
                        // Volume 20, ismute 1 and remind_way 0 differ from the 80, 0 and 1 of the
                        // other default clocks.
                        clockInfo.setVolume(20);
                        clockInfo.setStatus(0);
                        clockInfo.setIs_upload(1);
                        clockInfo.setAdd_time(System.currentTimeMillis() / 1000);
                        clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);
                        clockInfo.setFirst_diabolo_time(firstTime4);
                        clockInfo.setVibrate(1);
                        clockInfo.setSwitch_value(0);
                        clockInfo.setIs_def_clock(1);
                        clockInfo.setVibrate(1);
                        clockInfo.setVolume_fadein(1);
                        clockInfo.setCover_volume(1);
                        clockInfo.setIsmute(1);
                        clockInfo.setRemind_way(0);
                        clockInfo.setDelay(delay);


                        // This is the order in which the rows are handed to
                        // updateClockInfoToDatabase and then to the view.
                        list.add(clockInfoSleep3);
                        list.add(clockInfo);
                        list.add(clockInfoSleep);

                        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(list);
                        // The flag is set only after the database write. If an exception skips the
                        // write, the flag stays false and the next call builds the defaults again.
                        ConfigMng.setIsSetDefClockInfo(true);
                        ConfigMng.getInstance().commitSync();
                    } catch (Exception e) {

                    }
                    // TRUE is returned even when the catch ran, so onResultUI always fires and may
                    // pass an empty list to the view.
                    return Boolean.TRUE;
                }

                @Override
                public void onResultUI(Boolean result) {
                    view.onClocksRefreshed(list);
                }
            });
        }

    }

    public final void handleInitInfo(final InitInfo info) {
        // user is read without a null check; the network path in loadClocks returns before this
        // point when it is null.
        UserInfo uinfo = info.getUser();
        // The server user id becomes the analytics user identifier before anything else runs.
        IggAgent.getInstance().bindUserIdentifier(String.valueOf(uinfo.getId()));
        LoginModule.modifyDevSubmitParams(this.getAppContext());

        AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
        ConfigMng config = ConfigMng.getInstance();
        // Only is_new == 1 counts as a new user; any other value stores false.
        boolean newuser = uinfo.getIs_new() == 1 ? true : false;
        String time = "", secondTime = "";
        try {
            // join_time is in seconds. It is formatted in UTC as the join day and the following
            // day. If formatting throws, both strings stay empty and are stored empty.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(uinfo.getJoin_time() * 1000L);
            time = DateFormatUtil.formatDate(utc.getTimeInMillis() / 1000, "UTC");
            utc.add(Calendar.DAY_OF_MONTH, 1);
            secondTime = DateFormatUtil.formatDate(utc.getTimeInMillis() / 1000, "UTC");
        } catch (Exception e) {

        }
        // If the current account already belongs to this user, only the per-user keys are written.
        // Otherwise the uid and token go to app_useruid and app_usertokens first. saveClock,
        // cancelClock and applyClockFields fall back to app_useruid when no account exists.
        if (accountInfo != null && accountInfo.getUserId().equals(String.valueOf(uinfo.getId()))) {
            config.saveBooleanKey("key_is_new_user_" + accountInfo.getUserId(), newuser);
            config.saveStringKey("key_user_addtime_" + accountInfo.getUserId(), time);
            config.saveStringKey("key_user_secondtime_" + accountInfo.getUserId(), secondTime);
        } else {
            config.saveStringKey("app_useruid", String.valueOf(uinfo.getId()));
            config.saveStringKey("app_usertokens", String.valueOf(info.getToken()));
            config.saveBooleanKey("key_is_new_user_" + String.valueOf(uinfo.getId()), newuser);
            config.saveStringKey("key_user_addtime_" + String.valueOf(uinfo.getId()), time);
            config.saveStringKey("key_user_secondtime_" + String.valueOf(uinfo.getId()), secondTime);
        }

        // The token is only handled if one was stored earlier under key_fcm_token; an empty key
        // sends nothing. A different non-empty token from Firebase replaces the stored one before
        // it is sent; otherwise the stored token is sent again. Either way, the server receives a
        // token on every init that reaches this point.
        String fcmTokenKey = config.loadStringKey("key_fcm_token", "");
        if (!TextUtils.isEmpty(fcmTokenKey)) {
            FirebaseInstanceId mFcm = FirebaseInstanceId.getInstance();
            String fcmToken = mFcm.getToken();
            Logger.debug("fcmTokenKey==" + fcmTokenKey);
            if (!TextUtils.isEmpty(fcmToken) && !fcmToken.equals(fcmTokenKey)) {
                config.saveStringKey("key_fcm_token", fcmToken);
                config.commitSync();
                sendFcmToken2(fcmToken);
            } else {
                sendFcmToken2(fcmTokenKey);
            }
        } else {
            Logger.debug("fcmTokenKey 值是空的");
        }

        InitConfig iconfig = info.getConfig();
        if (iconfig != null) {
            // Server strings become booleans by exact match: only "yes" turns on the above-app
            // switch and only "open" turns on the autostart guide, which showError reads.
            ConfigMng.getInstance().saveBooleanKey("key_clock_default_aboveapp_switch", "yes".equals(iconfig.getAbove_app()));
            ConfigMng.getInstance().saveBooleanKey("key_clock_default_autostart_guide_switch", "open".equals(iconfig.getGuide()));
            ConfigMng.getInstance().commitSync();
        }

        // onRefreshDone is only sent while a network connection is present.
        if (checkNetwork(false))
            view.onRefreshDone();

        config.commitSync();
        IggAgent.getInstance().onEvent(new InteractLaunchEvent());
        IggAgent.getInstance().onEvent(new LaunchEvent());
        long timeSeconds = System.currentTimeMillis() / 1000;
        // The launch record is the formatted current time and the app language joined by "_".
        ConfigMng.getInstance().saveStringKey("key_launch_rp_value", DateFormatUtil.formatDateTime(timeSeconds) + "_" + ConfigMng.getAppLanguage());
        ConfigMng.getInstance().commitSync();
        TagClick.reportNoIdSubmit();

        //升级
        try {
            // UpdateCallback compares the server version with the installed one. If the request
            // cannot be started, the error is printed and init carries on.
            ClockCore.getInstance().getUpdateModule().updateVersion(new UpdateCallback(this, getRecycler()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Init is finished here, so hasLocationGuide returns false from now on.
        refreshing = false;
        if (view != null) {
            view.onLoginRequired();
        }

        // Default clocks are switched on at most once. This needs a network connection, an
        // InitConfig whose default_switch is "open", and key_clock_default_switch still false. The
        // key is committed after the loop, so an exception inside the loop leaves it false and the
        // next init tries again.
        if (checkNetwork(false) && iconfig != null) {
            if ("open".equals(iconfig.getDefault_switch())) {
                boolean defAlreadyOpen = ConfigMng.getInstance().loadBooleanKey("key_clock_default_switch", false);
                if (!defAlreadyOpen) {
                    List<ClockInfo> dfClks = ClockCore.getInstance().getClockModule().getClockInfoSwitchOnForDefDatabase();
                    for (ClockInfo ci : dfClks) {
                        // The JSON columns are parsed first because the alarm_day branch below
                        // reads clockModelContentObj.getList().
                        loadClockContent(ci);
                        // The add_alarm and related events go out only once per client id;
                        // saveClock checks and sets the same key.
                        boolean reportAlreadyAdd = ConfigMng.getInstance().loadBooleanKey("key_update_def_clock_" + ci.getClient_id(), false);
                        if (!reportAlreadyAdd) {
                            IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                            IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                            AppInitializer.logEvent("add_alarm" , "");
                            AppInitializer.logEvent("add_alarm_success" , "");
                            if (ci.getType() == 3) {
                                IggAgent.getInstance().onEvent(new TagClick("add_remind"));
                                IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
                                AppInitializer.logEvent("add_remind" , "");
                                AppInitializer.logEvent("add_remind_success" , "");
                            }
                            if (ci.getModel_type() == 1) {
                                IggAgent.getInstance().onEvent(new TagClick("alarm_normal"));
                                AppInitializer.logEvent("alarm_normal" , "");
                            } else {
                                IggAgent.getInstance().onEvent(new TagClick("alarm_day"));
                                AppInitializer.logEvent("alarm_day" , "");
                                ClockModelContent modelContent = ci.clockModelContentObj;
                                // One alarm_day_number event is sent per time entry, so the
                                // seven-entry default clock sends seven.
                                for (int i = 0; i < modelContent.getList().size(); i++) {
                                    IggAgent.getInstance().onEvent(new TagClick("alarm_day_number"));
                                    AppInitializer.logEvent("alarm_day_number" , "");
                                }
                            }
                            ConfigMng.getInstance().saveBooleanKey("key_update_def_clock_" + ci.getClient_id(), true);
                            ConfigMng.getInstance().commitSync();
                        }
                        ci.setSwitch_value(1);
                        // With fromSync true and userEdit false, saveClock compares against the
                        // stored switched-off row. It therefore adds this clock's pending reminds
                        // to today's count and skips the user-edit analytics.
                        saveClock(ci, true, false);

                        RemindAlarmHelper.trackNewUserAdd();
                        RemindAlarmHelper.trackClockAdded(ci);
                    }

                    // The call is posted one second later on the Looper of the current thread. new
                    // Handler() needs that thread to have a Looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RemindAlarmHelper.submitUninstallRemindTime();
                        }
                    }, 1000);
                    ConfigMng.getInstance().saveBooleanKey("key_clock_default_switch", true);
                    ConfigMng.getInstance().commitSync();
                }
            }
        }

        // Notification defaults are copied from the server once. After
        // key_clock_default_notifi_switch is set, later inits keep the stored values. The failure
        // path in loadClocks writes false for both without setting this key, so a later successful
        // init still applies the server values.
        boolean defAlreadyOpen = ConfigMng.getInstance().loadBooleanKey("key_clock_default_notifi_switch", false);
        if (!defAlreadyOpen && iconfig != null) {
            // Only the exact string "open" enables each switch; a missing or different value
            // stores false.
            boolean softDesktopRing = "open".equals(iconfig.getRing_notice()) ? true : false;
            boolean immdNotifi = "open".equals(iconfig.getQuick_notice()) ? true : false;
            ConfigMng.getInstance().saveBooleanKey("key_upcoming_notifi", softDesktopRing);
            ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_bar", immdNotifi);
            ConfigMng.getInstance().saveBooleanKey("key_clock_default_notifi_switch", true);
            ConfigMng.getInstance().commitSync();
        }

    }

    /**
     * 初始化
     * 获取闹钟列表
     */
    @Override
    public final void loadClocks() {
        // Stored clocks are loaded and shown first, whatever the network or init result below.
        removeLocationGuide(0);

        //统计
        IggAgent.getInstance().onEvent(new TagClick("index_initialize"));
        AppInitializer.logEvent("index_initialize" , "");
        // AppInitializer.initInfo is a one-shot hand-off. It is cleared before use, so a second
        // loadClocks goes to the network instead of replaying the same response. This path returns
        // without calling view.onPageReady.
        if (AppInitializer.initInfo != null) {
            IggAgent.getInstance().onEvent(new TagClick("index_initialize_success"));
            AppInitializer.logEvent("index_initialize_success" , "");
            InitInfo initInfo = AppInitializer.initInfo;
            AppInitializer.initInfo = null;
            handleInitInfo(initInfo);
            return;
        }

        if (checkNetwork(false)) {
            try {
                ClockCore.getInstance().getUserModule().init(new HttpApiCallBack(getRecycler()) {
                    @Override
                    public void onResult(int error, String describe, Object result) {
                        InitInfo initInfo = (InitInfo) result;
                        // Success needs error 0 and a non-null InitInfo. A response without a user
                        // returns at once, which leaves refreshing up and skips both
                        // handleInitInfo and onPageReady.
                        if (error == 0 && initInfo != null) {
                            IggAgent.getInstance().onEvent(new TagClick("index_initialize_success"));
                            AppInitializer.logEvent("index_initialize_success" , "");
                            if (initInfo.getUser() == null)
                                return;
                            handleInitInfo(initInfo);
                            view.onPageReady();
                        } else {
                            IggAgent.getInstance().onEvent(new TagClick("index_initialize_fail"));
                            AppInitializer.logEvent("index_initialize_fail" , "");
                            AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
                            ConfigMng config = ConfigMng.getInstance();
                            //如果初始化接口失败，没有登录信息的话，模拟进行旧的APP_UID的写入操作
                            if (accountInfo == null && config.loadStringKey("app_useruid", null) == null) {
                                config.saveStringKey("app_useruid", "0");
                                config.commitSync();
                            }
                            refreshing = false;
                            initFailed = true;
                            // Both notification switches are turned off only if the server
                            // defaults were never applied. The marker key is not set here.
                            boolean defNotifiAlready = ConfigMng.getInstance().loadBooleanKey("key_clock_default_notifi_switch", false);
                            if (!defNotifiAlready) {
                                ConfigMng.getInstance().saveBooleanKey("key_upcoming_notifi", false);
                                ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_bar", false);
                                ConfigMng.getInstance().commitSync();
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        } else {
            // Offline, no init request is made and only the guide and login callbacks in showError
            // run.
            showError();
        }
    }

    @Override
    public final void showError() {
        // view.onSyncDone is called only when the server enabled the autostart guide,
        // PermissionUtil says the guide should show, and permission 1 is not granted.
        // onLoginRequired then follows whenever a view is set.
        boolean autoStart = ConfigMng.getInstance().loadBooleanKey("key_clock_default_autostart_guide_switch", false);
        if (autoStart
            && PermissionUtil.openAutoStartSettings(getAppContext(), true)
            && !PermissionHelper.checkPermission(getAppContext(), 1)) {
            view.onSyncDone();
        }
        if (view != null) {
            view.onLoginRequired();
        }
    }

    /**
     * //加载闹钟列表，从数据库中加载闹钟数据
     */
    @Override
    public final void removeLocationGuide(final long offset) {
        // Loads every stored clock on a worker thread, updates old records, drops passed one-off
        // clocks and, for offset <= 0, re-arms all switched-on clocks. The filtered list goes to
        // view.onClocksLoaded together with offset on the UI thread. The passes run in a fixed
        // order: type rewrites, delay defaults, JSON parsing, expiry and repeat checks, deletion,
        // then re-arming. The parsing pass must come before the checks because they read the
        // parsed objects.
        Task.callInBackground(new AsyncResultCallable<Void, Boolean>() {
            // Reassigned several times inside runBackground. onResultUI sees the last value, which
            // is the full list minus removed clocks.
            List<ClockInfo> list = new ArrayList<>();

            @Override
            public void onResultUI(Boolean result) {
                view.onClocksLoaded(list, offset);
            }

            @Override
            public Boolean runBackground(Void param) {

                // Rows returned by getClockInfosForDatabaseAndToRemind are rewritten to type 3
                // with task_type 1 and no task content, then saved back in one call.
                list = ClockCore.getInstance().getClockModule().
                    getClockInfosForDatabaseAndToRemind();
                if (list != null && list.size() > 0) {
                    for (ClockInfo clockInfo : list) {
                        clockInfo.setType(3);
                        clockInfo.setTask_type(1);
                        clockInfo.setTask_content("");
                    }
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(list);
                }

                list = ClockCore.getInstance().getClockModule().
                    getClockInfosForDatabaseAndToRemind2();
                if (list != null && list.size() > 0) {
                    List<ClockInfo> list2 = new ArrayList<>();
                    for (ClockInfo clockInfo : list) {
                        // The second query gets the same rewrite, except for type 2 clocks with
                        // model type 2 and repeat_type 2 or 3, which keep their values. Only the
                        // rewritten rows are written.
                        if ((clockInfo.getType() == 2 && clockInfo.getModel_type() == 2 &&
                            (clockInfo.getRepeat_type() == 2 || clockInfo.getRepeat_type() == 3))
                            == false) {
                            clockInfo.setType(3);
                            clockInfo.setTask_type(1);
                            clockInfo.setTask_content("");
                            list2.add(clockInfo);
                        }
                    }
                    if (list2.size() > 0) {
                        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(list2);
                    }
                }

                // Rows from getClockInfosForDatabaseAndToDelay get remind_way 1 if they are type 2
                // and 0 if type 3; other types keep theirs. They also get a delay built from the
                // current snooze settings, so 10 minutes and 3 repeats give time 600 and count 3.
                int remindInterval = ConfigMng.getInstance().loadIntKey("key_ring_time_interval", 10);//分钟
                int remindCount = ConfigMng.getInstance().loadIntKey("key_again_ring_count", 3);//次数

                list = ClockCore.getInstance().getClockModule().getClockInfosForDatabaseAndToDelay();
                if (list != null && list.size() > 0) {
                    for (ClockInfo cinfo : list) {
                        if (cinfo.getType() == 2) {
                            cinfo.setRemind_way(1);
                        } else if (cinfo.getType() == 3) {
                            cinfo.setRemind_way(0);
                        }
                        DelayContent delayContent = new DelayContent();
                        delayContent.setCount(remindCount);
                        delayContent.setTime(remindInterval * 60);
                        cinfo.setDelay(new Gson().toJson(delayContent));
                    }
                    ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(list);
                }

                list = ClockCore.getInstance().getClockModule().
                    getClockInfosForDatabase();

                List<ClockInfo> cilistRemove = new ArrayList<>();
                List<ClockInfo> cilistSkip = new ArrayList<>();
                // The cached objects are rebuilt from the stored JSON. Everything below reads
                // these objects rather than the strings.
                for (ClockInfo ci : list) {
                    ci.clockModelContentObj = JsonUtil.toObject(ci.getModel_content(),
                        ClockModelContent.class);
                }
                for (ClockInfo ci : list) {
                    ci.clockRepeatContentObj = JsonUtil.toObject(ci.getRepeat_content(), ClockRepeatContent.class);
                }
                for (ClockInfo ci : list) {
                    ci.clockTaskContentObj = JsonUtil.toObject(ci.getTask_content(), ClockTaskContent.class);
                }
                for (ClockInfo ci : list) {
                    ci.clockRingContentObj = JsonUtil.toObject(ci.getRing_content(), ClockRingContent.class);
                }
                for (ClockInfo ci : list) {
                    ci.delayContent = JsonUtil.toObject(ci.getDelay(), DelayContent.class);
                }
                for (ClockInfo cinfo : list) {
                    // A type 1 clock is deleted once its time has passed. now is the current time
                    // rounded down to the minute. showTime starts at 0, so an entry with no
                    // timezone counts as passed and is removed.
                    if (cinfo.getType() == 1) {
                        Calendar today = Calendar.getInstance();
                        today.setTimeInMillis(System.currentTimeMillis());
                        today.set(Calendar.SECOND, 0);
                        today.set(Calendar.MILLISECOND, 0);
                        long now = today.getTimeInMillis();
                        long showTime = 0;
                        if (!TextUtils.isEmpty(cinfo.clockModelContentObj.getList().get(0).getTimezone())) {
                            Calendar calendar = Calendar.getInstance();
                            // The clock is placed on the day given by the first repeat value, read
                            // as seconds, in the entry's own zone, and then set to
                            // show_hour:show_minute with zero seconds.
                            calendar.setTimeZone(TimeZone.getTimeZone(cinfo.clockModelContentObj.getList().get(0).getTimezone()));
                            calendar.setTimeInMillis((long) cinfo.clockRepeatContentObj.getTime().get(0) * 1000L);
                            calendar.set(Calendar.HOUR_OF_DAY, cinfo.clockModelContentObj.getList().get(0).getShow_hour());
                            calendar.set(Calendar.MINUTE, cinfo.clockModelContentObj.getList().get(0).getShow_minute());
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            // The whole-hour gap between the stored zone's raw offset and the
                            // device's is added when the stored zone is ahead and subtracted when
                            // it is behind. A stored +8h zone on a +1h device adds 7
                            // hours. A +5:30 zone on a +0 device adds 5, because integer division
                            // drops the half hour. getRawOffset ignores daylight saving.
                            long tempRaw = TimeZone.getTimeZone(cinfo.clockModelContentObj.getList().get(0).getTimezone()).getRawOffset();
                            long raw = TimeZone.getDefault().getRawOffset();
                            if (raw > tempRaw) {
                                int hour = (int) ((raw - tempRaw) / 1000 / 60 / 60);
                                calendar.add(Calendar.HOUR_OF_DAY, -hour);
                            } else {
                                int hour = (int) ((tempRaw - raw) / 1000 / 60 / 60);
                                calendar.add(Calendar.HOUR_OF_DAY, hour);
                            }
                            showTime = calendar.getTimeInMillis();
                        }
                        today.setTimeInMillis(showTime);

                        long today_time = today.getTimeInMillis();
                        if (now > today_time) {
                            cilistRemove.add(cinfo);
                        }
                    }
                    // For task_type 2, isNoFindImg records whether the file at
                    // clockTaskContentObj.url is missing on this device.
                    if (cinfo.getTask_type() == 2 && cinfo.clockTaskContentObj != null) {
                        if (!new File(cinfo.clockTaskContentObj.url).exists()) {
                            cinfo.isNoFindImg = true;
                        } else {
                            cinfo.isNoFindImg = false;
                        }
                    }
                    // A repeat_type 2 clock with no pending later-remind is switched off when
                    // RemindAlarmHelper.findNextRemindIndex returns a negative index while it is
                    // on. scheduleRemind does nothing for a switched-off clock, so the cancel and
                    // schedule pair only removes the old alarms. The row is saved with is_upload 0
                    // and submitted, and ClockSubmitCallback marks it uploaded on success.
                    if (cinfo.getRepeat_type() == 2 && TextUtils.isEmpty(cinfo.getLater_remind_id())) {
                        int index = RemindAlarmHelper.findNextRemindIndex(cinfo.clockModelContentObj.getList(), cinfo.clockRepeatContentObj.getTime());
                        if (index < 0 && cinfo.getSwitch_value() == 1) {
                            cinfo.setSwitch_value(0);
                            cinfo.setIs_upload(0);
                            cinfo.setUpdate_time(System.currentTimeMillis() / 1000);
                            cancelRemind(cinfo);
                            scheduleRemind(cinfo);
                            if (cinfo.getSwitch_value() == 0) {
                                cinfo.setLater_remind_id("");
                                cancelLaterRemind(cinfo);
                            }
                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(cinfo);
                            try {
                                ClockCore.getInstance().getClockModule().
                                    clockEditSubmit(cinfo, new ClockSubmitCallback(IndexPresenter.this, getRecycler(), cinfo));
                            } catch (Exception e) {

                            }
                        }
                    }
                }

                // Passed clocks leave the returned list and go through removeClock with refresh
                // false, so no per-clock view callback fires during loading.
                for (ClockInfo cinfo : cilistRemove) {
                    list.remove(cinfo);
                    removeClock(cinfo, false, true);
                }

                for (ClockInfo cinfo : cilistSkip) {
                    list.remove(cinfo);
                }
                // Only a fresh load (offset <= 0) re-arms alarms. Each switched-on clock is
                // cancelled and scheduled again, which gives it new remind ids, and the row is
                // saved so those ids are kept for the next cancel.
                if (offset <= 0) {
                    for (ClockInfo cinfo : list) {
                        if(cinfo.getSwitch_value() == 1) {
                            cancelRemind(cinfo);
                            scheduleRemind(cinfo);
                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(cinfo);
                        }
                    }
                }


                return Boolean.TRUE;
            }
        });
    }

    static void loadClockContent(ClockInfo ci) {
        // A null ci is ignored. The method is static so that SyncListCallback can call it on rows
        // it has just built or merged.
        if (ci != null) {
            ci.clockModelContentObj = JsonUtil.toObject(ci.getModel_content(), ClockModelContent.class);
            ci.clockRepeatContentObj = JsonUtil.toObject(ci.getRepeat_content(), ClockRepeatContent.class);
            ci.clockTaskContentObj = JsonUtil.toObject(ci.getTask_content(), ClockTaskContent.class);
            ci.clockRingContentObj = JsonUtil.toObject(ci.getRing_content(), ClockRingContent.class);
            ci.delayContent = JsonUtil.toObject(ci.getDelay(), DelayContent.class);
        }
    }

    /**
     * 安排闹钟提醒
     */
    void scheduleRemind(ClockInfo cinfo) {
        // Only switched-on clocks with model content get alarms. Each time entry gets one remind
        // id: RemindAlarmHelper.randomRemindId plus the entry's formatted time parsed as a number.
        // The ids are written to remind_id before scheduleClockAlarms runs. cancelRemind reads the
        // same field later, so callers must cancel before scheduling, or the old ids are
        // overwritten and their alarms stay armed.
        if(cinfo != null && cinfo.getSwitch_value()==1 && !TextUtils.isEmpty(cinfo.getModel_content())){
            List<Integer> remindIdList = new ArrayList<>();
            List<LaterRemindInfo> laterRemindIdList = new ArrayList<>();
            ClockModelContent clockModelContent = GsonUtil.getInstance().fromJson(cinfo.getModel_content(), new TypeToken<ClockModelContent>() {
            }.getType());
            // With a null entry list, remind_id keeps its previous value and scheduleClockAlarms
            // still runs.
            if (clockModelContent.getList() != null) {
                for (ClockModelContentInfo clockModelContentInfo : clockModelContent.getList()) {
                    remindIdList.add(RemindAlarmHelper.randomRemindId()+TypeUtil.parseInt(DateFormatUtil.formatTimeKey(clockModelContentInfo.getTime())));
                }
                cinfo.setRemind_id(new Gson().toJson(remindIdList));
            }
            RemindAlarmHelper.scheduleClockAlarms(this.getAppContext(), cinfo);
        }
    }

    /**
     * 取消闹钟提醒
     */
    void cancelRemind(ClockInfo cinfo) {
        // Reads the JSON list in remind_id and cancels each alarm id and its notification. A
        // notification failure is caught per id, so the remaining ids are still cancelled.
        // remind_id itself is left unchanged. A null clock or empty remind_id does nothing.
        if (cinfo != null && !TextUtils.isEmpty(cinfo.getRemind_id())) {
            List<Integer> remindIdList = GsonUtil.getInstance().fromJson(cinfo.getRemind_id(), new TypeToken<List<Integer>>() {
            }.getType());
            for (int i = 0; i < remindIdList.size(); i++) {
                RemindAlarmHelper.cancelAlarm(this.getAppContext(), remindIdList.get(i));
                try {
                    NotificationHelper.cancelRemindNotification(getAppContext(), remindIdList.get(i));
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The token upload is fire-and-forget. A server success is only logged, and a failure to start
     * the request is logged with its message.
     */
    private void sendFcmToken2(String fcmToken) {
        try {
            ClockCore.getInstance().getUserModule().sendFcmToken(fcmToken, new HttpApiCallBack(getRecycler()) {
                @Override
                public void onResult(int error, String describe, Object result) {
                    if (error == 0) {
                        Logger.debug("发送fcmToken成功");
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug("发送fcmToken失败：" + e.getMessage());
        }
    }

    @Override
    public final void addLocationGuide(LocationGuideInfo info) {
        //广告添加关闭功能
        if (info.type == LocationGuideInfo.TYPE3) {
            info.clockInfoAd.setIsClose(1);
            ClockCore.getInstance().getClockModule().addClockInfoAds(info.clockInfoAd);
            // The loop only checks that some card has the same type; the remove call takes info
            // itself. The break right after the removal stops the for-each iterator from running
            // on the changed list.
            for (LocationGuideInfo locationGuideInfo : guideList) {
                if (info.type == locationGuideInfo.type) {
                    guideList.remove(info);
                    break;
                }
            }
        } else {
            // Other card types are removed from the stored JSON as well, so showEmptyState does
            // not restore them on the next launch.
            ConfigMng config = ConfigMng.getInstance();
            String strInfo = config.loadStringKey("key_init_guide_data", "");
            List<LocationGuideInfo> dataList = GsonUtil.getInstance().fromJson(strInfo,
                new TypeToken<List<LocationGuideInfo>>() {
                }.getType());
            int index = 0;
            // Only the first card of the matching type is removed, by index, from the stored list
            // and then from guideList. The break after each removal avoids a
            // ConcurrentModificationException from the for-each loop.
            for (LocationGuideInfo _lgInfo : dataList) {
                if (info.type == _lgInfo.type) {
                    dataList.remove(index);
                    break;
                }
                index++;
            }
            index = 0;
            for (LocationGuideInfo _glInfo : guideList) {
                if (info.type == _glInfo.type) {
                    guideList.remove(index);
                    break;
                }
                index++;
            }

            strInfo = GsonUtil.getInstance().toJson(dataList);
            config.saveStringKey("key_init_guide_data", strInfo);
            config.commitSync();
        }
    }

    @Override
    public final LocationGuideInfo getLocationGuide(long type) {
        // A new object is returned on every call. TYPE1 and TYPE2 get their title, text, button
        // hint and icon from resources; any other type gets an empty LocationGuideInfo.
        LocationGuideInfo guideInfo = new LocationGuideInfo();
        if (type == LocationGuideInfo.TYPE1) {
            guideInfo.title = getAppContext().getResources().getString(
                R.string.index_title_invalid);
            guideInfo.content = getAppContext().getResources().getString(
                R.string.index_txt_invalid);
            guideInfo.openHint = getAppContext().getResources().getString(
                R.string.index_btn_invalid);
            guideInfo.icon = R.drawable.clock_bg_icon_1;
        } else if (type == LocationGuideInfo.TYPE2) {
            guideInfo.title = getAppContext().getResources().getString(
                R.string.index_title_recommend);
            guideInfo.content = getAppContext().getResources().getString(
                R.string.index_txt_recommend);
            guideInfo.openHint = getAppContext().getResources().getString(
                R.string.index_btn_recommend);
            guideInfo.icon = R.drawable.clock_bg_icon_2;
        }
        return guideInfo;
    }

    /**
     * 更新闹钟
     */
    @Override
    public final void updateClock(ClockInfo cinfo, boolean refresh, boolean isFromShare) { //新建闹钟
        // A new clock is built from cinfo instead of changing it. It gets a client id from the
        // current milliseconds, is_def_clock 0, an empty share url and is_upload 0. The content
        // strings and settings are copied. The method ends in saveClock with userEdit true, which
        // does the counting, alarms, database write and server submit.
        final ClockInfo clockInfo = new ClockInfo();//闹钟数据
        clockInfo.setClient_id(System.currentTimeMillis());
        clockInfo.setUser_id(cinfo.getUser_id());
        clockInfo.setType(cinfo.getType());
        clockInfo.setModel_type(cinfo.getModel_type());
        clockInfo.setModel_content(cinfo.getModel_content());
        clockInfo.setRepeat_type(cinfo.getRepeat_type());
        clockInfo.setRepeat_content(cinfo.getRepeat_content());
        clockInfo.setTask_type(cinfo.getTask_type());
        clockInfo.setTask_content(cinfo.getTask_content());
        clockInfo.setRing_type(cinfo.getRing_type());
        clockInfo.setRing_content(cinfo.getRing_content());
        clockInfo.setNote(cinfo.getNote());
        clockInfo.setIcon_id(cinfo.getIcon_id());
        clockInfo.setEarly_remind(cinfo.getEarly_remind());
        clockInfo.setIs_early_remind(cinfo.getIs_early_remind());
        clockInfo.setRemind_start_time(cinfo.getRemind_start_time());
        clockInfo.setShare_url("");
        clockInfo.setStatus(0);
        clockInfo.setIs_upload(0);
        clockInfo.setAdd_time(System.currentTimeMillis() / 1000);
        clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);//更新时间
        clockInfo.setFirst_diabolo_time(cinfo.getFirst_diabolo_time());
        clockInfo.setVibrate(cinfo.getVibrate());
        clockInfo.setIsmute(cinfo.getIsmute());
        clockInfo.setVolume(cinfo.getVolume());
        clockInfo.setVolume_fadein(cinfo.getVolume_fadein());
        clockInfo.setCover_volume(cinfo.getCover_volume());
        clockInfo.setSwitch_value(cinfo.getSwitch_value());
        clockInfo.setIs_def_clock(0);
        clockInfo.setAlready_remind_count(cinfo.getAlready_remind_count());
        clockInfo.setRemind_later_time(cinfo.getRemind_later_time());
        clockInfo.setIs_share_create(cinfo.getIs_share_create());
        clockInfo.setRemind_way(cinfo.getRemind_way());
        clockInfo.setDelay(cinfo.getDelay());

        List<Integer> remindIdList = new ArrayList<>();//闹钟事件提醒
        // Remind ids are built as in scheduleRemind. saveClock then cancels and replaces them
        // before arming.
        ClockModelContent clockModelContent = GsonUtil.getInstance().fromJson(cinfo.getModel_content(), new TypeToken<ClockModelContent>() {}.getType());
        if (clockModelContent.getList() != null) {
            for (ClockModelContentInfo clockModelContentInfo : clockModelContent.getList()) {
                remindIdList.add(RemindAlarmHelper.randomRemindId()+TypeUtil.parseInt(DateFormatUtil.formatTimeKey(clockModelContentInfo.getTime())));
            }
            clockInfo.setRemind_id(new Gson().toJson(remindIdList));
        }

        // The cached objects are the same instances as cinfo's, not copies, so changing one
        // clock's objects changes the other's.
        clockInfo.clockModelContentObj = cinfo.clockModelContentObj;
        clockInfo.clockTaskContentObj = cinfo.clockTaskContentObj;
        clockInfo.clockRepeatContentObj = cinfo.clockRepeatContentObj;
        clockInfo.clockRingContentObj = cinfo.clockRingContentObj;
        clockInfo.delayContent = cinfo.delayContent;
        IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
        IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
        AppInitializer.logEvent("add_alarm" , "");
        AppInitializer.logEvent("add_alarm_success" , "");

        // This decides the stored type and whether the add_remind events fire. Type 2 with model
        // type 1 or 2 and repeat_type 1, 4 or 5 is stored as type 3. Type 2 with model type 3, or
        // a type 3 clock, keeps its type but still counts. For example, type 2, model 1, repeat 4
        // is stored as type 3 and sends the events; type 2, model 1, repeat 2 stays type 2 and
        // sends none.
        boolean isRemind = false;
        if (cinfo.getType() == 2 && cinfo.getModel_type() == 1 &&
            (cinfo.getRepeat_type() == 1 || cinfo.getRepeat_type() == 4 ||
                cinfo.getRepeat_type() == 5)) {
            clockInfo.setType(3);
            isRemind = true;
        } else if (cinfo.getType() == 2 && cinfo.getModel_type() == 2 &&
            (cinfo.getRepeat_type() == 1 || cinfo.getRepeat_type() == 4 ||
                cinfo.getRepeat_type() == 5)) {
            clockInfo.setType(3);
            isRemind = true;
        } else if ((cinfo.getType() == 2 && cinfo.getModel_type() == 3) || cinfo.getType() == 3) {
            isRemind = true;
        }
        if (isRemind) {
            IggAgent.getInstance().onEvent(new TagClick("add_remind"));
            IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
            AppInitializer.logEvent("add_remind" , "");
            AppInitializer.logEvent("add_remind_success" , "");
        }
        if (isFromShare) {
            IggAgent.getInstance().onEvent(new TagClick("add_share_alarm_success"));
            AppInitializer.logEvent("add_share_alarm_success" , "");
        }
        // fromSync false and userEdit true: today's count grows by the new clock's pending
        // reminds, and the model analytics are sent.
        saveClock(clockInfo, false, true);
    }

    /**
     * 取消闹钟
     */
    @Override
    public final void cancelClock(final ClockInfo clockInfo) {
        // A missing user id is filled from the current account or from app_useruid, which defaults
        // to "0".
        if (clockInfo.getUser_id() <= 0) {
            AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
            ConfigMng config = ConfigMng.getInstance();
            if (accountInfo != null) {
                clockInfo.setUser_id(TypeUtil.parseLong(accountInfo.getUserId()));
            } else {
                String uid = config.loadStringKey("app_useruid", "0");
                clockInfo.setUser_id(TypeUtil.parseLong(uid));
            }
        }
        clockInfo.setIs_upload(0);
        clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);

        // The clock's task is dropped (task_type 1, no content, image flag cleared). Alarms and
        // today's remind count are left alone.
        clockInfo.setTask_type(1);
        clockInfo.setTask_content("");
        clockInfo.isNoFindImg = false;
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
        RemindAlarmHelper.submitUninstallRemindTime();
        // The view hears twice: once right after the local write with true, and again after the
        // server accepts with false and the row read back from the database.
        if (view != null)
            view.onClockSaved(clockInfo, true, false);
        try {
            ClockCore.getInstance().getClockModule().
                clockEditSubmit(clockInfo, new HttpApiCallBack(getRecycler()) {
                    @Override
                    public void onResult(int error, String describe, Object result) {
                        ClockInfoRs clockInfoRs = (ClockInfoRs) result;
                        if (error == 0) {
                            // The row is read back by client id, and only its id, update time and
                            // is_upload are changed. Other columns keep their current database
                            // values.
                            ClockInfo clockTemp = ClockCore.getInstance().
                                getClockModule().getClockInfoForDatabase(clockInfo.getClient_id(), 0L);
                            clockTemp.setId(clockInfoRs.getId());
                            clockTemp.setUpdate_time(System.currentTimeMillis() / 1000);
                            clockTemp.setIs_upload(1);
                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockTemp);
                            if (view != null)
                                view.onClockSaved(clockTemp, false, false);
                        } else {
                            // On a server error the row stays at is_upload 0, and the answer text
                            // is reported together with the request log for /clock/submit.
                            TagCrashError.reportError("/clock/submit return:" + describe + LogInterceptor.getLog(
                                ApiConfig.baseUrl, "/clock/submit"));
                        }
                    }
                });
        } catch (Exception e) {

        }
    }

    /**
     * 保存闹钟
     */
    @Override
    public final void saveClock(final ClockInfo clockInfo, final boolean fromSync, boolean userEdit) {
        // Every step runs inside one try whose catch is empty. An exception at any step skips
        // everything after it, including the database write and the server submit.
        try {
            // alarm_water_open is sent once, only when the clock is on, is a default clock and its
            // client id equals the one saved in showLocationGuide.
            if (clockInfo.getSwitch_value() == 1) {
                if (clockInfo.getIs_def_clock() == 1) {
                    long cid = ConfigMng.getInstance().loadLongKey("key_clock_default_cliend_id", 0L);
                    boolean already = ConfigMng.getInstance().loadBooleanKey("key_clock_default_cliend_id_rp", false);
                    if (!already && cid == clockInfo.getClient_id()) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_water_open"));
                        AppInitializer.logEvent("alarm_water_open" , "");
                        ConfigMng.getInstance().saveBooleanKey("key_clock_default_cliend_id_rp", true);
                        ConfigMng.getInstance().commitSync();
                    }
                }
            }
            if (clockInfo.getUser_id() <= 0) {
                AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
                ConfigMng config = ConfigMng.getInstance();
                if (accountInfo != null) {
                    clockInfo.setUser_id(TypeUtil.parseLong(accountInfo.getUserId()));
                } else {
                    String uid = config.loadStringKey("app_useruid", "0");
                    clockInfo.setUser_id(TypeUtil.parseLong(uid));
                }
            }

            // preCount is the change in today's pending reminds. For userEdit it is the new
            // clock's count. Otherwise it is measured against the stored row: a new row adds its
            // count, off to on adds the new count, on to off subtracts the old count. With an
            // unchanged switch, fromSync adds the new count when on and subtracts the old when
            // off; otherwise it takes new minus old. For example, an edit from 3 pending to 5
            // gives +2.
            int preCount = 0;
            if (userEdit) {
                RemindAlarmHelper.trackClockAdded(clockInfo);
                preCount = RemindAlarmHelper.countTodayReminds(clockInfo);
            } else {
                // Stored remind info for this client id is deleted before the old row is read and
                // compared.
                ClockCore.getInstance().getClockModule().delRemindInfo(clockInfo.getClient_id());
                ClockInfo oldInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(
                    clockInfo.getClient_id(), 0L);
                // oldInfo may be null for a clock not yet stored; loadClockContent skips it, and
                // the null branch below handles it.
                loadClockContent(oldInfo);
                RemindAlarmHelper.trackClockEdited(clockInfo, oldInfo);
                if (oldInfo == null) {
                    preCount = RemindAlarmHelper.countTodayReminds(clockInfo);
                } else if (oldInfo.getSwitch_value() == 0 && clockInfo.getSwitch_value() == 1) {
                    preCount = RemindAlarmHelper.countTodayReminds(clockInfo);
                } else if (oldInfo.getSwitch_value() == 1 && clockInfo.getSwitch_value() == 0) {
                    preCount = 0 - RemindAlarmHelper.countTodayReminds(oldInfo);
                } else if (fromSync && clockInfo.getSwitch_value() == 1) {
                    preCount = RemindAlarmHelper.countTodayReminds(clockInfo);
                } else if (fromSync && clockInfo.getSwitch_value() == 0) {
                    preCount = 0 - RemindAlarmHelper.countTodayReminds(oldInfo);
                } else {
                    preCount = RemindAlarmHelper.countTodayReminds(clockInfo) - RemindAlarmHelper.countTodayReminds(oldInfo);
                }
            }

            long curr = System.currentTimeMillis() / 1000;
            String today = DateFormatUtil.formatDay(curr);
            // The count is kept per day under a key ending in the formatted date. It never goes
            // below 0, so 2 stored plus a change of −3 saves 0.
            int remindCount = ConfigMng.getInstance().loadIntKey(
                "key_clock_remind_count_" + today, 0);
            remindCount += preCount;
            if (remindCount <= 0) {
                remindCount = 0;
            }
            ConfigMng.getInstance().saveIntKey("key_clock_remind_count_" + today, remindCount);
            Logger.debug("##############################", "############################## save remindCount:" + remindCount);
            ConfigMng.getInstance().commitSync();
            IggAgent.getInstance().onEvent(new RemindClockEvent(remindCount));

            // Non-default clocks send model analytics on every user save. Default clocks send them
            // once per client id through key_update_def_clock_. For model types 2 and 3,
            // clockModelContentObj must already be loaded, because its list size is read.
            boolean defAddReported = ConfigMng.getInstance().loadBooleanKey("key_update_def_clock_" + clockInfo.getClient_id(), false);
            if (clockInfo.getIs_def_clock() == 0 && userEdit) {
                if (clockInfo.getModel_type() == 1) {
                    IggAgent.getInstance().onEvent(new TagClick("alarm_normal"));
                    AppInitializer.logEvent("alarm_normal" , "");
                } else if (clockInfo.getModel_type() == 2) {
                    IggAgent.getInstance().onEvent(new TagClick("alarm_day"));
                    AppInitializer.logEvent("alarm_day" , "");
                    ClockModelContent modelContent = clockInfo.clockModelContentObj;
                    for (int i = 0; i < modelContent.getList().size(); i++) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_day_number"));
                        AppInitializer.logEvent("alarm_day_number" , "");
                    }
                } else if (clockInfo.getModel_type() == 3) {
                    IggAgent.getInstance().onEvent(new TagClick("alarm_days"));
                    AppInitializer.logEvent("alarm_days" , "");
                    ClockModelContent modelContent = clockInfo.clockModelContentObj;
                    for (int i = 0; i < modelContent.getList().size(); i++) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_days_number"));
                        AppInitializer.logEvent("alarm_days_number" , "");
                    }
                }
            } else if (clockInfo.getIs_def_clock() == 1) {
                boolean reportAlreadyAdd = ConfigMng.getInstance().loadBooleanKey("key_update_def_clock_" + clockInfo.getClient_id(), false);
                if (!reportAlreadyAdd) {

                    if (clockInfo.getModel_type() == 1) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_normal"));
                        AppInitializer.logEvent("alarm_normal" , "");
                    } else if (clockInfo.getModel_type() == 2) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_day"));
                        AppInitializer.logEvent("alarm_day" , "");
                        ClockModelContent modelContent = clockInfo.clockModelContentObj;
                        for (int i = 0; i < modelContent.getList().size(); i++) {
                            IggAgent.getInstance().onEvent(new TagClick("alarm_day_number"));
                            AppInitializer.logEvent("alarm_day_number" , "");
                        }
                    } else if (clockInfo.getModel_type() == 3) {
                        IggAgent.getInstance().onEvent(new TagClick("alarm_days"));
                        AppInitializer.logEvent("alarm_days" , "");
                        ClockModelContent modelContent = clockInfo.clockModelContentObj;
                        for (int i = 0; i < modelContent.getList().size(); i++) {
                            IggAgent.getInstance().onEvent(new TagClick("alarm_days_number"));
                            AppInitializer.logEvent("alarm_days_number" , "");
                        }
                    }
                    ConfigMng.getInstance().saveBooleanKey("key_update_def_clock_" + clockInfo.getClient_id(), true);
                    ConfigMng.getInstance().commitSync();
                }
            }

            clockInfo.setIs_upload(0);
            clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);

            // Later reminds and the old remind ids are cancelled before scheduleRemind overwrites
            // remind_id. In the other order, the old alarms would stay armed with no id left to
            // cancel them.
            cancelLaterRemind(clockInfo);
            cancelRemind(clockInfo);
            scheduleRemind(clockInfo);

            if (clockInfo.getIs_def_clock() == 1) {
                boolean reportAlreadyAdd = defAddReported;
                if (!reportAlreadyAdd) {
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                    IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                    AppInitializer.logEvent("add_alarm_success" , "");
                    AppInitializer.logEvent("add_alarm" , "");
                    ConfigMng.getInstance().saveBooleanKey("key_update_def_clock_" + clockInfo.getClient_id(), true);
                    ConfigMng.getInstance().commitSync();
                }
            }

            // A switched-off clock loses its later-remind list. Its alarms were already cancelled
            // above.
            if (clockInfo.getSwitch_value() == 0) {
                clockInfo.setLater_remind_id("");
                cancelLaterRemind(clockInfo);
            }
            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
            // The first remind time is sent again after every local change to the alarms.
            RemindAlarmHelper.submitUninstallRemindTime();
            // The first view call reports the local save with true and passes fromSync through.
            // The server callback repeats it with false and the row read back from the database.
            if (view != null)
                view.onClockSaved(clockInfo, true, fromSync);
            ClockCore.getInstance().getClockModule().
                clockEditSubmit(clockInfo, new HttpApiCallBack(getRecycler()) {
                    @Override
                    public void onResult(int error, String describe, Object result) {
                        ClockInfoRs clockInfoRs = (ClockInfoRs) result;
                        if (error == 0) {
                            ClockInfo clockTemp = ClockCore.getInstance().
                                getClockModule().getClockInfoForDatabase(clockInfo.getClient_id(), 0L);
                            clockTemp.setId(clockInfoRs.getId());
                            clockTemp.setUpdate_time(System.currentTimeMillis() / 1000);
                            clockTemp.setIs_upload(1);
                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockTemp);
                            if (view != null)
                                view.onClockSaved(clockTemp, false, fromSync);
                        } else {
                            TagCrashError.reportError("/clock/submit return:" + describe + LogInterceptor.getLog(
                                ApiConfig.baseUrl, "/clock/submit"));
                        }
                    }
                });
        } catch (Exception e) {

        }
    }

    /**
     * 删除闹钟
     */
    @Override
    public final void removeClock(final ClockInfo clockInfo, boolean refresh, boolean deleted) {
        // This is a soft delete. Today's count drops by the clock's pending reminds and never goes
        // below 0. The row is kept with status 1 and is_upload 0, and its remind info and alarms
        // are cleared.
        int preCount = RemindAlarmHelper.countTodayReminds(clockInfo);
        long curr = System.currentTimeMillis() / 1000;
        String today = DateFormatUtil.formatDay(curr);
        int remindCount = ConfigMng.getInstance().loadIntKey(
            "key_clock_remind_count_" + today, 0);
        remindCount -= preCount;
        if (remindCount <= 0) {
            remindCount = 0;
        }
        ConfigMng.getInstance().saveIntKey("key_clock_remind_count_" + today, remindCount);
        Logger.debug("##############################", "############################## del remindCount:" + remindCount);
        ConfigMng.getInstance().commitSync();
        IggAgent.getInstance().onEvent(new RemindClockEvent(remindCount));
        clockInfo.setStatus(1);
        clockInfo.setIs_upload(0);
        ClockCore.getInstance().getClockModule().delRemindInfo(clockInfo.getClient_id());
        ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);
        cancelRemind(clockInfo);
        cancelLaterRemind(clockInfo);
        // Only clocks with a server id above 0 are deleted on the server, and the local row is
        // removed after the server confirms. A clock never uploaded (id 0) stays in the database
        // with status 1.
        if (clockInfo.getId() > 0) {
            List<Long> ids = new ArrayList<>();
            ids.add(clockInfo.getId());
            ClockCore.getInstance().getClockModule().
                delClockInfo(ids, new HttpApiCallBack(getRecycler()) {
                    @Override
                    public void onResult(int error, String describe, Object result) {
                        if (error == 0) {
                            ClockCore.getInstance().getClockModule().
                                delClockInfo(clockInfo.getClient_id());
                        }
                    }
                });
        }
        RemindAlarmHelper.submitUninstallRemindTime();
        // removeLocationGuide passes refresh false, so clocks removed while loading cause no page
        // callback.
        if (refresh) {
            view.onClockPageLoaded(clockInfo.getClient_id(), clockInfo.getType(), clockInfo.getIs_share_create() > 0, deleted);
        }
    }

    private void cancelLaterRemind(ClockInfo cinfo) {
        // Parses the JSON list of LaterRemindInfo and cancels each alarm by its later-remind id.
        // later_remind_id itself is not cleared here.
        if (cinfo != null && !TextUtils.isEmpty(cinfo.getLater_remind_id())) {
            List<LaterRemindInfo> laterRemindIds = GsonUtil.getInstance().fromJson(cinfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
            }.getType());
            for (int i = 0; i < laterRemindIds.size(); i++) {
                RemindAlarmHelper.cancelAlarm(this.getAppContext(), laterRemindIds.get(i).getLaterRemindId());
            }
        }
    }

    @Override
    public final void showClockGuideSync() {
        // The banner request is always made; BannerCallback rebuilds the ad cards. A failure to
        // start it is printed and does not stop the sync.
        try {
            ClockCore.getInstance().getClockModule().getBanner(new BannerCallback(this, getRecycler()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A sync starts only while a network connection is present; SyncCallback then pages
        // through the server clocks. The debug toast shows when DeviceConfig.verbose is false.
        if (checkNetwork(false)) {
            IggAgent.getInstance().onEvent(new TagClick("sync"));
            AppInitializer.logEvent("sync" , "");
            Logger.debug("开始正常同步了");
            if (!DeviceConfig.verbose)
                ToastUtil.show("DEBUG:开始同步数据");
            ClockCore.getInstance().getClockModule().
                syncClockWithServer(new SyncCallback(this));
        }
    }

}

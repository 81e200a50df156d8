/*
 * Shows a read-only preview of an alarm template that arrives as JSON in the launching intent, and
 * lets the user add it as a new alarm. onCreate finds the views and then calls bindClockInfo.
 * bindClockInfo parses the ClockInfo and decrypts its model, repeat, task and ring payloads with
 * AESUtil. It moves the stored times onto fixed reference years in the device time zone, writes
 * them back as plain Gson JSON, and then fills the time, repeat, ring, reminder and snooze rows.
 * The helper methods read state that bindClockInfo leaves in fields (clockInfo, calendar,
 * use24Hour, hourValue, minuteValue, timeSeconds), so it must run first. Tapping the use row
 * resets identity and default fields on that same ClockInfo and posts it as an add event through
 * EventBus.
 */
package com.syvitia.android.clock.ui.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.ui.clock.view.impl.ClockPresenterImpl;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * 闹钟模板详情页面
 */
public class ClockTemplateActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBar;
    private View tipsView;
    private TextView repeatText;
    private LinearLayout repeatLayout;
    private TextView ringText;
    private TextView memoTopText;
    private TextView memoText;
    private TextView remindTypeText;
    private LinearLayout remindTypeLayout;
    private TextView snoozeText;
    private LinearLayout snoozeLayout;
    private TextView timeText;
    private LinearLayout timeLayout;
    private LinearLayout singleTimeLayout;
    private LinearLayout dayMoreLayout;
    private LinearLayout useLayout;
    private NestedScrollView scrollView;
    private final String TAG = ClockTemplateActivity.class.getSimpleName();
    /**
     * Raw template JSON from the "key_clock_value" extra; onCreate reads it and bindClockInfo
     * reads it again before parsing.
     */
    private String clockValue;
    /**
     * Created in bindClockInfo; for model type 1 its hour and minute come from the first entry,
     * and its AM_PM field picks the morning or afternoon label in every 12-hour time text.
     */
    private Calendar calendar;
    /**
     * Read once from ClockHelper.is24HourFormat in bindClockInfo; it chooses between 24-hour and
     * 12-hour formatting in timeText and in each time row.
     */
    private boolean use24Hour; //是否24小时制
    /**
     * Set only for model type 1, from the first entry's show hour and minute as unpadded numbers.
     * Repeat types 2 and 5 check whether hourValue is empty to decide whether to keep that hour
     * and minute on the repeat date, and then overwrite both with formatted values.
     */
    private String hourValue;//显示12h或24h时的值
    private String minuteValue;//显示12h或24h时的值
    private String periodText;//显示12h时的值
    /**
     * Epoch seconds handed to DateFormatUtil for timeText; model type 1 sets it from calendar, and
     * repeat types 2 and 5 may replace it with the repeat date.
     */
    private long timeSeconds; //保存秒数值
    /**
     * The template parsed from clockValue; bindClockInfo and onClick both change it in place, and
     * the same object is posted as the new alarm.
     */
    private ClockInfo clockInfo;
    /**
     * Model type 2 entries, rebuilt on one reference day, sorted and shown as rows; bindClockInfo
     * only appends to it, so it is meant to run once per activity instance.
     */
    private List<TimeInfo> timeInfos = new ArrayList<>();
    /**
     * Model type 3 entries that keep their month and day; filled and sorted the same way as
     * timeInfos.
     */
    private List<TimeInfo> timeInfosAlt = new ArrayList<>();

    /**
     * 启动当前Activity
     *
     * @param clockDefaultInfoJsonString clockDefaultInfo 序列化成 json数据
     */
    public static void start(Context context, String clockDefaultInfoJsonString) {
        // Logs a found_template click, then launches the activity with the JSON under
        // "key_clock_value". bindClockInfo decrypts every non-empty content field of that JSON, so
        // those fields are expected to arrive encrypted.
        IggAgent.getInstance().onEvent(new TagClick("found_template"));
        Intent intent = new Intent();
        intent.setClass(context, ClockTemplateActivity.class);
        intent.putExtra("key_clock_value", clockDefaultInfoJsonString);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up before setContentView, with fitsSystemWindows so the layout
        // starts below it.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_0).init();
        setContentView(R.layout.activity_clock_discovery);
        // bindClockInfo reads the extra again, so this assignment only matters for code that runs
        // between here and that call.
        clockValue = getIntent().getStringExtra("key_clock_value");
        scrollView = (NestedScrollView) findViewById(R.id.rl_root);
        singleTimeLayout = findViewById(R.id.ll_sing_time);
        dayMoreLayout = findViewById(R.id.ll_day_more_time);
        tipsView = findViewById(R.id.ll_tips);
        titleBar = findViewById(R.id.rl_title_bar_back);
        useLayout = findViewById(R.id.ll_use);
        memoText = findViewById(R.id.tv_clock_memo);
        repeatText = findViewById(R.id.tv_clock_repeat);
        repeatLayout = findViewById(R.id.ll_clock_repeat);
        ringText = findViewById(R.id.tv_clock_ring);
        // Default ring summary; bindClockInfo later overwrites it with a summary based on the
        // template's ring type.
        ringText.setText(getResources().getString(R.string.ring_txt_ring) + "," + getResources().getString(R.string.ring_txt_shuffle));
        // memoLayout is declared further down the class and assigned here like the other views.
        memoLayout = findViewById(R.id.ll_clock_memo);
        memoTopText = findViewById(R.id.tv_clock_memo_top);
        timeLayout = findViewById(R.id.ll_clock_time);
        timeText = findViewById(R.id.tv_clock_time);
        snoozeText = findViewById(R.id.tv_clock_snooze);
        snoozeLayout = findViewById(R.id.ll_clock_snooze);
        remindTypeText = findViewById(R.id.tv_clock_remindtype);
        remindTypeLayout = findViewById(R.id.ll_clock_remindtype);
        // All three listeners send their taps to onClick, which switches on the view id.
        titleBar.setOnClickListener(this);
        useLayout.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        // Runs last because it uses every view found above.
        bindClockInfo();
    }

    /**
     * 绘制闹钟信息内容
     */
    private void bindClockInfo() {
        // Reads the extra again so that this method does not depend on the value saved in
        // onCreate.
        clockValue = getIntent().getStringExtra("key_clock_value");
        // The tip shows only while the flag is false. The flag is set and committed synchronously
        // at once, so later openings of this screen leave the tip hidden.
        if (!ConfigMng.getInstance().loadBooleanKey("key_discovery_template_tips", false)) {
            tipsView.setVisibility(View.VISIBLE);
            ConfigMng.getInstance().saveBooleanKey("key_discovery_template_tips", true);
            ConfigMng.getInstance().commitSync();
        }
        if (!TextUtils.isEmpty(clockValue)) {
            // An empty extra skips parsing and leaves clockInfo as it was.
            clockInfo = (ClockInfo) GsonUtil.getInstance().fromJson(clockValue, new TypeToken<ClockInfo>() {
            }.getType());
        }
        if (null != clockInfo) {
            // Each model entry is decrypted, parsed and rebuilt; the rebuilt list replaces both
            // the JSON string and clockModelContentObj.
            if (!TextUtils.isEmpty(clockInfo.getModel_content())) {
                clockInfo.setModel_content(AESUtil.getInstance().decrypt(clockInfo.getModel_content()));
                clockInfo.clockModelContentObj = JsonUtil.toObject(clockInfo.getModel_content(), ClockModelContent.class);
                ClockModelContent clockModelContent = new ClockModelContent();
                List<ClockModelContentInfo> list = new ArrayList<ClockModelContentInfo>();
                for (ClockModelContentInfo info : clockInfo.clockModelContentObj.getList()) {
                    // calendarTime reads the stored seconds as UTC, so its month and day are UTC
                    // fields; calendarSelect starts at the current moment in the device zone.
                    Calendar calendarTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    Calendar calendarSelect = Calendar.getInstance();
                    calendarTime.setTimeInMillis(info.getTime() * 1000l);

                    // Model type 3 keeps the stored UTC month and day, uses year 2020, and applies
                    // the show hour and minute in the device zone. For example, month M day D with
                    // show 7:30 becomes 07:30 local on M/D of 2020.
                    if (clockInfo.getModel_type() == 3) {
                        calendarTime.set(Calendar.SECOND, 0);
                        calendarTime.set(Calendar.MILLISECOND, 0);
                        calendarTime.set(Calendar.YEAR, 2020);
                        calendarSelect.set(Calendar.HOUR_OF_DAY, info.getShow_hour());
                        calendarSelect.set(Calendar.MINUTE, info.getShow_minute());
                        calendarSelect.set(Calendar.SECOND, 0);
                        calendarSelect.set(Calendar.MILLISECOND, 0);
                        calendarSelect.set(2020, calendarTime.get(Calendar.MONTH), calendarTime.get(Calendar.DAY_OF_MONTH));
                    } else {
                        // Every other model type gets one fixed date. Month index 12 is past
                        // December, and Calendar's default leniency rolls it into the first month
                        // of 2020, so only the show hour and minute carry meaning here.
                        calendarSelect.set(2019, 12, 1, info.getShow_hour(), info.getShow_minute(), 0);
                        calendarSelect.set(Calendar.MILLISECOND, 0);
                    }

                    // Model type 1 clears each entry's note. While first_diabolo_time is not
                    // positive, it stores the hour followed by ClockHelper.padTwoDigits(minute),
                    // parsed as a number; with a two-digit minute of "05", hour 7 gives 705. A
                    // 0:00 entry yields 0 and leaves the value for the next entry to fill.
                    if (clockInfo.getModel_type() == 1) { //单次
                        info.setNote("");
                        if (clockInfo.getFirst_diabolo_time() <= 0) {
                            long firstTime = TypeUtil.parseInt(String.valueOf(info.getShow_hour()) + ClockHelper.padTwoDigits(info.getShow_minute()));
                            clockInfo.setFirst_diabolo_time(firstTime);
                        }
                    }
                    // Every entry is stamped with the device's GMT offset string, and its time is
                    // replaced by the rebased seconds.
                    info.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                    info.setTime(calendarSelect.getTimeInMillis() / 1000l);
                    list.add(info);
                }
                // A new ClockModelContent carrying only the list is written back with plain Gson.
                // From here on, model_content holds unencrypted JSON, and no other field of the
                // parsed ClockModelContent is carried over.
                clockModelContent.setList(list);
                Gson gson = new Gson();
                clockInfo.setModel_content(gson.toJson(clockModelContent));
                clockInfo.clockModelContentObj = clockModelContent;
            } else {
                clockInfo.setModel_content("");
            }

            if (!TextUtils.isEmpty(clockInfo.getRepeat_content())) {
                // Repeat dates are decrypted and parsed; a null parse result leaves repeat_content
                // empty.
                clockInfo.setRepeat_content(AESUtil.getInstance().decrypt(clockInfo.getRepeat_content()));
                clockInfo.clockRepeatContentObj = JsonUtil.toObject(clockInfo.getRepeat_content(), ClockRepeatContent.class);
                if (clockInfo.clockRepeatContentObj != null) {
                    //设置闹钟时区
                    if (clockInfo.getRepeat_type() == 2 || clockInfo.getRepeat_type() == 5) {
                        // Repeat types 2 and 5 read each stored date in UTC and rebuild it at
                        // local midnight on the same day. Type 2 keeps the year and type 5 uses
                        // 2020, so month M day D of any year becomes local midnight of M/D in
                        // 2020.
                        ClockRepeatContent clockRepeatContent = new ClockRepeatContent();
                        List<Long> list = new ArrayList<Long>();
                        for (long time : clockInfo.clockRepeatContentObj.getTime()) {
                            Calendar calendarTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            Calendar calendarTime2 = Calendar.getInstance();
                            calendarTime.setTimeInMillis(time * 1000l);
                            if (clockInfo.getRepeat_type() == 2) {
                                calendarTime2.set(Calendar.HOUR_OF_DAY, 0);
                                calendarTime2.set(Calendar.MINUTE, 0);
                                calendarTime2.set(Calendar.SECOND, 0);
                                calendarTime2.set(Calendar.MILLISECOND, 0);
                                calendarTime2.set(calendarTime.get(Calendar.YEAR), calendarTime.get(Calendar.MONTH), calendarTime.get(Calendar.DAY_OF_MONTH));
                            } else {
                                calendarTime2.set(Calendar.HOUR_OF_DAY, 0);
                                calendarTime2.set(Calendar.MINUTE, 0);
                                calendarTime2.set(Calendar.SECOND, 0);
                                calendarTime2.set(Calendar.MILLISECOND, 0);
                                calendarTime2.set(2020, calendarTime.get(Calendar.MONTH), calendarTime.get(Calendar.DAY_OF_MONTH));
                            }
                            // Stored back in seconds; the list keeps the input order.
                            list.add(calendarTime2.getTimeInMillis() / 1000l);
                        }
                        clockRepeatContent.setTime(list);
                        Gson gsonRepeat = new Gson();
                        clockInfo.setRepeat_content(gsonRepeat.toJson(clockRepeatContent));
                        clockInfo.clockRepeatContentObj = clockRepeatContent;
                    } else if (clockInfo.getRepeat_type() == 1) {
                        // Repeat type 1 needs no date list, so both the JSON and the parsed object
                        // are cleared.
                        clockInfo.setRepeat_content("");
                        clockInfo.clockRepeatContentObj = null;
                    }
                } else {
                    clockInfo.setRepeat_content("");
                }
            } else {
                clockInfo.setRepeat_content("");
            }
            if (!TextUtils.isEmpty(clockInfo.getTask_content())) {
                // Task and ring payloads are decrypted and parsed but not written back with Gson,
                // so their strings keep the decrypted text.
                clockInfo.setTask_content(AESUtil.getInstance().decrypt(clockInfo.getTask_content()));
                clockInfo.clockTaskContentObj = JsonUtil.toObject(clockInfo.getTask_content(), ClockTaskContent.class);
            } else {
                clockInfo.setTask_content("");
            }
            if (!TextUtils.isEmpty(clockInfo.getRing_content())) {
                clockInfo.setRing_content(AESUtil.getInstance().decrypt(clockInfo.getRing_content()));
                clockInfo.clockRingContentObj = JsonUtil.toObject(clockInfo.getRing_content(), ClockRingContent.class);
            } else {
                clockInfo.setRing_content("");
            }
            // Snooze is always 3 times at 600 seconds, whatever the template held; the snooze text
            // at the end of this method shows the same "10" and "3".
            DelayContent delayContent = new DelayContent();
            delayContent.setCount(3);
            delayContent.setTime(10 * 60);
            Gson gsonRepeat = new Gson();
            clockInfo.setDelay(gsonRepeat.toJson(delayContent));
            clockInfo.delayContent = delayContent;
            // calendar and use24Hour are set only here, inside the null check on clockInfo.
            calendar = Calendar.getInstance();
            use24Hour = ClockHelper.is24HourFormat(this);
        }

        //绘制智能提醒和贪睡段
        if (clockInfo.getRemind_way() == 1) {
            // Remind ways 1 and 2 show the snooze row with their own label; any other value hides
            // it.
            remindTypeText.setText(getResources().getString(R.string.clock_txt_remind2));
            snoozeLayout.setVisibility(View.VISIBLE);
        } else if (clockInfo.getRemind_way() == 2) {
            remindTypeText.setText(getResources().getString(R.string.clock_txt_remind3));
            snoozeLayout.setVisibility(View.VISIBLE);
        } else {
            remindTypeText.setText(getResources().getString(R.string.clock_txt_remind4));
            snoozeLayout.setVisibility(View.GONE);
        }

        //绘制是否单次 模式，今天和今天以后模式
        if (clockInfo.getModel_type() == 1) {  //单次
            // Model type 1 shows the single time row and hides the memo and the per-entry list.
            singleTimeLayout.setVisibility(View.VISIBLE);
            dayMoreLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            if (clockInfo.clockModelContentObj.getList().size() <= 0) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            } else {
                // calendar takes today's date with the first entry's hour and minute and keeps the
                // current second.
                calendar.set(Calendar.HOUR_OF_DAY, clockInfo.clockModelContentObj.getList().get(0).getShow_hour());
                calendar.set(Calendar.MINUTE, clockInfo.clockModelContentObj.getList().get(0).getShow_minute());
            }
            // These raw values, such as "7" and "5", tell the repeat type 2 and 5 branches below
            // that a single time of day exists.
            hourValue = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            minuteValue = String.valueOf(calendar.get(Calendar.MINUTE));
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                periodText = getResources().getString(R.string.alarm_txt_morning);
            } else {
                periodText = getResources().getString(R.string.alarm_txt_afternoon);
            }

            // Epoch seconds for today at the template's time; updateDateText or the repeat
            // branches format it.
            timeSeconds = calendar.getTimeInMillis() / 1000l;
            repeatLayout.setVisibility(View.VISIBLE);
        } else if (clockInfo.getModel_type() == 2) {
            // Model type 2 lists times without dates, so the date line in each row is hidden.
            singleTimeLayout.setVisibility(View.GONE);
            dayMoreLayout.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.VISIBLE);
            //判断timeInfos 的时间是否有序
            for (ClockModelContentInfo info : clockInfo.clockModelContentObj.getList()) {
                // Every entry is moved to the same reference day, so their timeInMillis values
                // differ only by time of day before Collections.sort applies TimeInfo's natural
                // order.
                Calendar calendarSelect = Calendar.getInstance();
                calendarSelect.setTimeInMillis(info.getTime() * 1000l);

                calendarSelect.set(2019, 12, 1);
                calendarSelect.set(Calendar.HOUR_OF_DAY, info.getShow_hour());
                calendarSelect.set(Calendar.MINUTE, info.getShow_minute());
                calendarSelect.set(Calendar.SECOND, 0);
                calendarSelect.set(Calendar.MILLISECOND, 0);
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setTimeInMillis(calendarSelect.getTimeInMillis());
                timeInfo.setNote(info.getNote());
                timeInfo.setHour(info.getShow_hour());
                timeInfo.setMinute(info.getShow_minute());
                timeInfos.add(timeInfo);
            }
            Collections.sort(timeInfos);

            // Cleared before the rows are added so that rebinding does not duplicate rows in the
            // view.
            dayMoreLayout.removeAllViews();

            List<ClockModelContentInfo> list = new ArrayList<>();
            // Rows are added in sorted order. The index lets addTimeItem hide the divider on the
            // first row, and first_diabolo_time comes from the earliest entry that gives a
            // positive value.
            for (int i = 0; i < timeInfos.size(); i++) {
                addTimeItem(timeInfos.get(i), i, 2);
                ClockModelContentInfo timeInfo = new ClockModelContentInfo();
                if (clockInfo.getFirst_diabolo_time() <= 0) {
                    long firstTime = TypeUtil.parseInt(String.valueOf(timeInfos.get(i).getHour()) + ClockHelper.padTwoDigits(timeInfos.get(i).getMinute()));
                    clockInfo.setFirst_diabolo_time(firstTime);
                }
                timeInfo.setNote(timeInfos.get(i).getNote());
                timeInfo.setTime(timeInfos.get(i).getTimeInMillis() / 1000l);
                timeInfo.setShow_hour(timeInfos.get(i).getHour());
                timeInfo.setShow_minute(timeInfos.get(i).getMinute());
                timeInfo.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                list.add(timeInfo);
            }
            ClockModelContent showClockContent = new ClockModelContent();
            showClockContent.setList(list);

            Gson gson = new Gson();
            // model_content is replaced with the sorted list, each entry carrying show hour,
            // minute, note and the device GMT offset.
            clockInfo.setModel_content(gson.toJson(showClockContent));
            // Posting lets the scroll happen after the new rows have been queued for layout, so
            // the screen opens at the top.
            dayMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        } else {
            // Model type 3 shows dated entries and hides the repeat row.
            singleTimeLayout.setVisibility(View.GONE);
            dayMoreLayout.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            memoLayout.setVisibility(View.VISIBLE);

            for (ClockModelContentInfo info : clockInfo.clockModelContentObj.getList()) {
                TimeInfo timeInfo = new TimeInfo();
                Calendar calendarSelect = Calendar.getInstance();
                // The stored seconds were already rebased to 2020 above; here they are read in the
                // device zone with seconds and milliseconds cleared, and year 2020 is set again.
                calendarSelect.setTimeInMillis(info.getTime() * 1000l);
                calendarSelect.set(Calendar.SECOND, 0);
                calendarSelect.set(Calendar.MILLISECOND, 0);
                calendarSelect.set(Calendar.YEAR, 2020);

                timeInfo.setTimeInMillis(calendarSelect.getTimeInMillis());
                timeInfo.setNote(info.getNote());
                timeInfo.setHour(info.getShow_hour());
                timeInfo.setMinute(info.getShow_minute());
                timeInfo.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                timeInfosAlt.add(timeInfo);
            }

            //判断timeInfosAlt 的时间是否有序
            Collections.sort(timeInfosAlt);
            // The rows and the written-back JSON follow the sorted order, just as in the model
            // type 2 branch.
            dayMoreLayout.removeAllViews();
            List<ClockModelContentInfo> list = new ArrayList<>();
            for (int i = 0; i < timeInfosAlt.size(); i++) {
                addTimeItem(timeInfosAlt.get(i), i, 3);
                ClockModelContentInfo timeInfo = new ClockModelContentInfo();
                if (clockInfo.getFirst_diabolo_time() <= 0) {
                    long firstTime = TypeUtil.parseInt(String.valueOf(timeInfosAlt.get(i).getHour()) + ClockHelper.padTwoDigits(timeInfosAlt.get(i).getMinute()));
                    clockInfo.setFirst_diabolo_time(firstTime);
                }
                timeInfo.setNote(timeInfosAlt.get(i).getNote());
                timeInfo.setTime(timeInfosAlt.get(i).getTimeInMillis() / 1000l);
                timeInfo.setShow_hour(timeInfosAlt.get(i).getHour());
                timeInfo.setShow_minute(timeInfosAlt.get(i).getMinute());
                timeInfo.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                list.add(timeInfo);
            }
            ClockModelContent showClockContentAlt = new ClockModelContent();
            showClockContentAlt.setList(list);

            Gson gson = new Gson();
            clockInfo.setModel_content(gson.toJson(showClockContentAlt));
            dayMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }

        // The same note goes to both memo views; the memo views shown depend on the visibility set
        // by the model type branches above.
        memoTopText.setText(clockInfo.getNote());
        memoText.setText(clockInfo.getNote());
        //绘制铃声
        String summary = "";
        // Ring type 1 uses the ring label and type 2 the noisy label; any other type falls back to
        // ring plus shuffle.
        if (clockInfo.getRing_type() == 1) {
            summary = getResources().getString(R.string.ring_txt_ring) + ",";
        } else if (clockInfo.getRing_type() == 2) {
            summary = getResources().getString(R.string.ring_txt_noisy) + ",";
        } else {
            summary = "";
        }
        if (!TextUtils.isEmpty(summary)) {
            // The ring name comes from the presenter's ring content, not from clockInfo's parsed
            // ring content. The cast relies on bindPresenter's presenter implementing
            // ClockEditView.
            if (((ClockEditView) getSupportPresenter()).getRingContent() != null) {
                String name = ClockHelper.getRingtoneName(this, clockInfo.getRing_type(), ((ClockEditView) getSupportPresenter()).getRingContent().getId());
                summary += name;
            } else {
                summary += getResources().getString(R.string.ring_txt_shuffle);
            }
        } else {
            summary = getResources().getString(R.string.ring_txt_ring) + "," + getResources().getString(R.string.ring_txt_shuffle);
        }
        ringText.setText(summary);
        //绘制重复
        if (clockInfo.getRepeat_type() == 1) { //每天
            // Repeat type 1 shows the time row only for model type 1.
            repeatText.setText(getResources().getString(R.string.repeat_txt_day));
            if (clockInfo.getModel_type() == 1) { //仅单次
                timeLayout.setVisibility(View.VISIBLE);
                updateDateText();
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        } else if (clockInfo.getRepeat_type() == 2) { //单次
            // Repeat type 2 defaults to now in seconds. When no positive first date exists,
            // repeat_content is rewritten as JSON holding that single value.
            long time = System.currentTimeMillis() / 1000l;
            if (clockInfo.clockRepeatContentObj != null && clockInfo.clockRepeatContentObj.getTime().get(0) > 0) {
                time = clockInfo.clockRepeatContentObj.getTime().get(0);
            } else {
                List<Long> dateList = new ArrayList<>();
                dateList.add(time);
                ClockRepeatContent clockRepeatContent = new ClockRepeatContent();
                clockRepeatContent.setTime(dateList);
                Gson gson = new Gson();
                String json = gson.toJson(clockRepeatContent);
                clockInfo.setRepeat_content(json);
            }
            if (clockInfo.getModel_type() != 3) {
                timeLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(hourValue)) {
                // When model type 1 set hourValue, the repeat date keeps the template's hour and
                // minute. For example, local midnight of the repeat day with "7" and "5" becomes
                // 07:05 that day, and then both strings are reformatted by DateFormatUtil.
                Calendar calendarSelecet = Calendar.getInstance();
                calendarSelecet.setTimeInMillis(time * 1000l);
                calendarSelecet.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourValue));
                calendarSelecet.set(Calendar.MINUTE, TypeUtil.parseInt(minuteValue));
                timeSeconds = calendarSelecet.getTimeInMillis() / 1000l;
                hourValue = DateFormatUtil.getHour(timeSeconds);
                minuteValue = DateFormatUtil.getMinute(timeSeconds);
            } else {
                timeSeconds = time;
                hourValue = DateFormatUtil.getHour(time);
                minuteValue = DateFormatUtil.getMinute(time);
            }
            repeatText.setText(getResources().getString(R.string.repeat_txt_once));
            // formatFullDate receives the 24-hour flag and whether this is model type 1. In
            // 12-hour mode the morning or afternoon suffix comes from calendar, not from
            // timeSeconds.
            if (use24Hour) {
                timeText.setText(DateFormatUtil.formatFullDate(timeSeconds, true, clockInfo.getModel_type() == 1, ""));
            } else {
                String timeTemp = DateFormatUtil.formatFullDate(timeSeconds, false, clockInfo.getModel_type() == 1, "");
                if (clockInfo.getModel_type() == 1) {
                    if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                        periodText = getResources().getString(R.string.alarm_txt_morning);
                        timeText.setText(timeTemp + " " + periodText);
                    } else {
                        periodText = getResources().getString(R.string.alarm_txt_afternoon);
                        timeText.setText(timeTemp + " " + periodText);
                    }
                } else {
                    timeText.setText(timeTemp);
                }
            }
        } else if (clockInfo.getRepeat_type() == 3) { //每周
            // Weekly and monthly texts are drawn only when the parsed repeat content has at least
            // one value.
            if (clockInfo.clockRepeatContentObj != null) {
                List<Long> list = new ArrayList<Long>();
                if (clockInfo.clockRepeatContentObj.getTime() != null && clockInfo.clockRepeatContentObj.getTime().size() > 0) {
                    setWeekRepeatText(clockInfo.clockRepeatContentObj.getTime());
                }
            }
        } else if (clockInfo.getRepeat_type() == 4) { //每月
            if (clockInfo.clockRepeatContentObj != null) {
                List<Long> list = new ArrayList<Long>();
                if (clockInfo.clockRepeatContentObj.getTime() != null && clockInfo.clockRepeatContentObj.getTime().size() > 0) {
                    setMonthRepeatText(clockInfo.clockRepeatContentObj.getTime());
                }
            }
        } else if (clockInfo.getRepeat_type() == 5 && clockInfo.getModel_type() != 3) {
            // Yearly repeat is drawn only when the model type is not 3; for model type 3 the
            // repeat text is left unchanged.
            long time;
            if (clockInfo.clockRepeatContentObj != null) {
                // Uses the first rebased date, which for type 5 is local midnight of that month
                // and day in 2020.
                time = clockInfo.clockRepeatContentObj.getTime().get(0);
            } else {
                time = System.currentTimeMillis() / 1000l;
            }
            if (clockInfo.getModel_type() != 3) {
                timeLayout.setVisibility(View.VISIBLE);
            }
            repeatText.setText(getResources().getString(R.string.repeat_txt_year));
            if (!TextUtils.isEmpty(hourValue)) {
                Calendar calendarSelect = Calendar.getInstance();
                calendarSelect.setTimeInMillis(time * 1000l);
                calendarSelect.set(Calendar.HOUR_OF_DAY, TypeUtil.parseInt(hourValue));
                calendarSelect.set(Calendar.MINUTE, TypeUtil.parseInt(minuteValue));
                timeSeconds = calendarSelect.getTimeInMillis() / 1000l;
                hourValue = DateFormatUtil.getHour(timeSeconds);
                minuteValue = DateFormatUtil.getMinute(timeSeconds);
            } else {
                timeSeconds = time;
                hourValue = DateFormatUtil.getHour(time);
                minuteValue = DateFormatUtil.getMinute(time);
            }
            if (use24Hour) {
                // Same layout as the once branch, but with formatMonthDay, so the text has no
                // year.
                timeText.setText(DateFormatUtil.formatMonthDay(timeSeconds, true, clockInfo.getModel_type() == 1, ""));
            } else {
                String timeTemp = DateFormatUtil.formatMonthDay(timeSeconds, false, clockInfo.getModel_type() == 1, "");
                if (clockInfo.getModel_type() == 1) {
                    if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                        periodText = getResources().getString(R.string.alarm_txt_morning);
                        timeText.setText(timeTemp + " " + periodText);
                    } else {
                        periodText = getResources().getString(R.string.alarm_txt_afternoon);
                        timeText.setText(timeTemp + " " + periodText);
                    }
                } else {
                    timeText.setText(timeTemp);
                }
            }
        }

        // Format arguments "10" and "3" match the fixed delay of 600 seconds and 3 repeats set
        // above.
        snoozeText.setText(getResources().getString(R.string.alarm_txt_postpone, "10", "3"));
    }

    /**
     * 绘制闹钟的日期
     */
    private void updateDateText() {
        // Callers use this only for model type 1, after bindClockInfo has set timeSeconds and
        // calendar; 12-hour mode adds the period label taken from calendar.
        if (use24Hour) {
            timeText.setText(DateFormatUtil.formatTime(timeSeconds, true, ""));
        } else {
            String timeTemp = DateFormatUtil.formatTime(timeSeconds, false, "");
            if (clockInfo.getModel_type() == 1) {//仅单次
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    periodText = getResources().getString(R.string.alarm_txt_morning);
                    timeText.setText(timeTemp + " " + periodText);
                } else {
                    periodText = getResources().getString(R.string.alarm_txt_afternoon);
                    timeText.setText(timeTemp + " " + periodText);
                }
            } else {
                timeText.setText(timeTemp);
            }
        }
    }

    /**
     * 星期重复
     */
    private void setWeekRepeatText(List<Long> list) {
        // Values 1 to 7 map to Monday through Sunday labels, and more than six values show as
        // every day. For example, [1, 3] gives the monday1 and wednesday1 strings joined by a
        // comma, and values outside 1 to 7 are skipped.
        if (list.size() > 6) {
            //勾选了7天，数据存的是7天，显示的是每天
            repeatText.setText(getResources().getString(R.string.repeat_txt_day));
        } else {
            String repeatStr = "";
            for (long repeatNum : list) {
                switch ((int) repeatNum) {
                    case 1:
                        repeatStr += getResources().getString(R.string.repeat_txt_monday1) + ",";
                        break;
                    case 2:
                        repeatStr += getResources().getString(R.string.repeat_txt_tuesday1) + ",";
                        break;
                    case 3:
                        repeatStr += getResources().getString(R.string.repeat_txt_wednesday1) + ",";
                        break;
                    case 4:
                        repeatStr += getResources().getString(R.string.repeat_txt_thursday1) + ",";
                        break;
                    case 5:
                        repeatStr += getResources().getString(R.string.repeat_txt_friday1) + ",";
                        break;
                    case 6:
                        repeatStr += getResources().getString(R.string.repeat_txt_saturday1) + ",";
                        break;
                    case 7:
                        repeatStr += getResources().getString(R.string.repeat_txt_sunday1) + ",";
                        break;
                    default:
                        break;
                }
            }
            // Removes the comma left after the last label.
            repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
            repeatText.setText(repeatStr);
        }
        if (clockInfo.getModel_type() == 1) {//只是单次就显示
            timeLayout.setVisibility(View.VISIBLE);
            updateDateText();
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 每月重复
     */
    private void setMonthRepeatText(List<Long> list) {
        // More than 30 days show as every day; otherwise the days are joined into
        // repeat_txt_month2, so [1, 15] gives "1,15".
        if (list.size() > 30) {
            repeatText.setText(getResources().getString(R.string.repeat_txt_day));
        } else {
            String repeatStr = "";
            for (long repeatNum : list) {
                repeatStr += repeatNum + ",";
            }
            // An empty joined string falls back to the plain monthly label.
            if (!TextUtils.isEmpty(repeatStr)) {
                repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
                repeatText.setText(getResources().getString(R.string.repeat_txt_month2, repeatStr));
            } else {
                repeatText.setText(getResources().getString(R.string.index_txt_month));
            }
        }
        if (clockInfo.getModel_type() == 1) {//只是单次就显示
            timeLayout.setVisibility(View.VISIBLE);
            updateDateText();
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shown for model types 2 and 3 and hidden for model type 1.
     */
    private LinearLayout memoLayout;

    /**
     * 添加一个明天的闹钟item
     */
    private void addTimeItem(TimeInfo info, int position, int modelType) {
        // Inflated with its parent but not attached, so the row gets the parent's layout params
        // and is added explicitly at the end.
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_clock_day_more, dayMoreLayout, false);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_time_a = (TextView) view.findViewById(R.id.tv_time_a);
        RelativeLayout rl_sub_menu = (RelativeLayout) view.findViewById(R.id.rl_sub_menu);
        // Model type 2 rows have no date line; model type 3 fills the date below from the entry's
        // own timezone string.
        if (modelType == 2) {
            tv_date.setVisibility(View.GONE);
        }
        TextView tv_memo = (TextView) view.findViewById(R.id.tv_memo);
        // An empty note shows the placeholder string instead.
        if (TextUtils.isEmpty(info.getNote())) {
            tv_memo.setText(getResources().getString(R.string.alarm_txt_note3));
        } else {
            tv_memo.setText(info.getNote());
        }

        // The first row has no divider above it.
        if (position == 0) {
            view.findViewById(R.id.lineView).setVisibility(View.GONE);
        }

        if (use24Hour) {
            tv_time_a.setVisibility(View.GONE);
            // An hour and minute of -1 each mean no show time was set, so the text is formatted
            // from timeInMillis instead.
            if (info.getHour() == -1 && info.getMinute() == -1) {
                tv_time.setText(DateFormatUtil.formatTime(info.getTimeInMillis() / 1000l));
            } else {
                tv_time.setText(ClockHelper.formatHourMinute(info.getHour(), info.getMinute()));
            }
        } else {
            tv_time_a.setVisibility(View.VISIBLE);
            if (info.getHour() == -1 && info.getMinute() == -1) {
                tv_time.setText(DateFormatUtil.formatTime12(info.getTimeInMillis() / 1000l));
            } else {
                tv_time.setText(ClockHelper.formatTime12(info.getHour(), info.getMinute()));
            }
            // The morning or afternoon label comes from timeInMillis through
            // DateFormatUtil.getAmPm, even when the displayed hour came from getHour.
            if ("AM".equals(DateFormatUtil.getAmPm(info.getTimeInMillis() / 1000l))) {
                tv_time_a.setText(getResources().getString(R.string.alarm_txt_morning));
            } else {
                tv_time_a.setText(getResources().getString(R.string.alarm_txt_afternoon));
            }
        }
        if (modelType == 3) {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(ClockHelper.formatDateTimeZone(this, info.getTimeInMillis() / 1000l, false, info.getTimezone()));
        }
        // The per-row menu stays hidden because this screen only previews entries.
        rl_sub_menu.setVisibility(View.GONE);
        dayMoreLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        // The back button only closes the screen; nothing from the template is kept.
        switch (v.getId()) {
            case R.id.rl_title_bar_back:
                finish();
                break;
            case R.id.ll_use:
                IggAgent.getInstance().onEvent(new TagClick("found_template_use"));
                // Clears server and user identity and stamps new local ids and times, so the
                // template is stored as a fresh, enabled alarm of type 3. client_id is in
                // milliseconds; add_time and update_time are in seconds.
                clockInfo.setId(0L);
                clockInfo.setClient_id(System.currentTimeMillis());
                clockInfo.setUser_id(0L);
                clockInfo.setIcon_id(0);
                clockInfo.setEarly_remind(0);
                clockInfo.setRemind_start_time(0);
                clockInfo.setType(3);
                clockInfo.setVolume(20);
                clockInfo.setStatus(0);
                clockInfo.setIs_upload(0);
                clockInfo.setAdd_time(System.currentTimeMillis() / 1000l);
                clockInfo.setUpdate_time(System.currentTimeMillis() / 1000l);
                clockInfo.setSwitch_value(1);
                clockInfo.setIs_def_clock(0);
                clockInfo.setVibrate(1);
                clockInfo.setVolume_fadein(1);
                clockInfo.setCover_volume(1);
                clockInfo.setIsmute(1);
                // Task types 3, 4 and 5 get fresh default content with count 3, and difficulty 1
                // for types 4 and 5. Any other task type keeps its decrypted content.
                if (clockInfo.getTask_type() == 3) {
                    ClockTaskContent clockTaskContent = new ClockTaskContent();
                    clockTaskContent.setCount(3);
                    Gson gson = new Gson();
                    String json = gson.toJson(clockTaskContent);
                    clockInfo.setTask_content(json);
                    clockInfo.clockTaskContentObj = clockTaskContent;
                } else if (clockInfo.getTask_type() == 4) {
                    ClockTaskContent clockTaskContent = new ClockTaskContent();
                    clockTaskContent.setCount(3);
                    clockTaskContent.setDifficulty(1);
                    Gson gson = new Gson();
                    String json = gson.toJson(clockTaskContent);
                    clockInfo.setTask_content(json);
                    clockInfo.clockTaskContentObj = clockTaskContent;
                } else if (clockInfo.getTask_type() == 5) {
                    ClockTaskContent clockTaskContent = new ClockTaskContent();
                    clockTaskContent.setCount(3);
                    clockTaskContent.setDifficulty(1);
                    Gson gson = new Gson();
                    String json = gson.toJson(clockTaskContent);
                    clockInfo.setTask_content(json);
                    clockInfo.clockTaskContentObj = clockTaskContent;
                }
                // A missing or non-positive ring type falls back to type 1.
                if (clockInfo.getRing_type() <= 0) {
                    clockInfo.setRing_type(1);
                }
                IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                AppInitializer.logEvent("add_alarm", "");
                IggAgent.getInstance().onEvent(new TagClick("add_remind"));
                IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
                AppInitializer.logEvent("add_remind", "");
                AppInitializer.logEvent("add_remind_success", "");
                RemindAlarmHelper.trackNewUserAdd();
                // This activity does not save the clock itself; it posts an OPER_ADD event
                // carrying the prepared ClockInfo.
                ClockContentEvent clockContentEvent = new ClockContentEvent();
                clockContentEvent.clockInfo = clockInfo;
                clockContentEvent.operType = ClockContentEvent.OPER_ADD;
                EventBus.getDefault().post(clockContentEvent);
                IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                AppInitializer.logEvent("add_alarm_success", "");

                // The toast and finish happen right after posting, without waiting for any result.
                ToastUtil.show(getResources().getString(R.string.index_txt_tips4));
                finish();
                break;
            case R.id.ll_tips:  //第一次显示提示语
                // Tapping the one-time tip dismisses it; the flag was already saved when it was
                // shown.
                tipsView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public BasePresenter bindPresenter() {
        // Builds the presenter that getSupportPresenter returns, which bindClockInfo casts to
        // ClockEditView for the ring content. Of the callbacks, only onSwitchChanged acts: it
        // shows the same toast as a successful add and closes the screen.
        return new ClockPresenterImpl(new ClockEditView.Callback() {
            @Override
            public void onClockSaved(ClockInfo clockInfo) {
            }

            @Override
            public void onRepeatSelected(int type) {
            }

            @Override
            public void onSwitchChanged(boolean isOpen) {
                ToastUtil.show(getResources().getString(R.string.index_txt_tips4));
                finish();
            }
        }, ClockTemplateActivity.this);
    }

}

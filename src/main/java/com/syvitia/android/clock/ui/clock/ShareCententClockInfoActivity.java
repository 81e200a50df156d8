/*
 * Shows an alarm that another user shared and lets the recipient add it to their own alarms.
 * handleIntent resets the screen to its loading state and hands the share string from the intent
 * to the presenter built in bindPresenter. That presenter's callback either stores the alarm in
 * clockInfo and draws one of two summary layouts (onClockSaved), or closes the screen with a toast
 * (onRepeatSelected, through onShareFinished). The add button does nothing until clockInfo is set;
 * it then adjusts type, volume and mute, posts the alarm on EventBus and finishes. initView must
 * run before handleIntent, because handleIntent uses the views that initView looks up.
 */
package com.syvitia.android.clock.ui.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.ui.clock.view.impl.ClockPresenterImpl;
import com.syvitia.android.clock.ui.widget.CommonN2;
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
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.widget.PressedImageButton;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 时钟分享（接收）
 */
public class ShareCententClockInfoActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = ShareCententClockInfoActivity.class.getSimpleName();

    /**
     * The share string travels under the "key_share" extra, which handleIntent reads back.
     * NEW_TASK lets a non-activity context start the screen. REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking a new one, so the new string arrives through
     * onNewIntent.
     */
    public static void launch(Context activity, String shareclock) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareCententClockInfoActivity.class);
        intent.putExtra("key_share", shareclock);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    private CommonN2 timeView;
    private PressedImageButton closeButton;

    /**
     * Null while a share is loading: handleIntent clears it and only onClockSaved sets it. The add
     * button reads it and ignores clicks while it is null.
     */
    ClockInfo clockInfo;
    View waitLayout;
    LinearLayout mainLayout;
    TextView addTimeText;
    private TextView errorText;

    /**
     * The status bar setup and setContentView must come before initView, because initView looks up
     * views in that layout and handleIntent then uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.general_color_0)
                .init();
        setContentView(R.layout.dialog_share_clock_tips);

        initView();
        handleIntent(getIntent());
    }

    /**
     * Re-running initView replaces the click listeners and restarts the hand animation;
     * handleIntent then discards the alarm shown before and loads the new share string.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();
        handleIntent(intent);
    }


    private void initView() {

        waitLayout = findViewById(R.id.ll_clock_wait);
        mainLayout = (LinearLayout) findViewById(R.id.ll_clock_main);
        addTimeText = (TextView) findViewById(R.id.tv_add_clock_time);
        timeView = (CommonN2) findViewById(R.id.cn_time);
        closeButton = (PressedImageButton) findViewById(R.id.pi_close);
        errorText = (TextView) findViewById(R.id.tv_err);

        // The hands were animated by startHandAnimations at the end of initView, so their
        // animations are cleared before the screen closes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeView.hourView.clearAnimation();
                timeView.minuteView.clearAnimation();
                finish();
            }
        });

        // The alarm is not saved here; it is posted as an OPER_SHARE_ADD event, and whichever
        // subscriber handles that event receives the adjusted clockInfo.
        addTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clockInfo != null) {
                    RemindAlarmHelper.trackNewUserAdd();
                    IggAgent.getInstance().onEvent(new TagClick("add_share_alarm"));
                    AppInitializer.logEvent("add_share_alarm", "");

                    // Every added alarm is marked as created from a share and switched on,
                    // whatever state it arrived in.
                    clockInfo.setIs_share_create(1);
                    clockInfo.setSwitch_value(1);
                    // these alarm kinds are added muted at a low volume
                    boolean isFine;
                    // The first two branches differ only in model type (1 or 2). Both need type 2
                    // and repeat type 1, 4 or 5, and both rewrite the type to 3. Example: type 2,
                    // model 1, repeat 4 becomes type 3, volume 20, muted. Type 2, model 1, repeat
                    // 2 matches no branch and gets volume 80, unmuted.
                    if (clockInfo.getType() == 2 && clockInfo.getModel_type() == 1 && (clockInfo.getRepeat_type() == 1 || clockInfo.getRepeat_type() == 4 || clockInfo.getRepeat_type() == 5)) {
                        clockInfo.setType(3);
                        isFine = true;
                    } else if (clockInfo.getType() == 2 && clockInfo.getModel_type() == 2 && (clockInfo.getRepeat_type() == 1 || clockInfo.getRepeat_type() == 4 || clockInfo.getRepeat_type() == 5)) {
                        clockInfo.setType(3);
                        isFine = true;
                    } else if (clockInfo.getType() == 2 && clockInfo.getModel_type() == 3 || clockInfo.getType() == 3) {
                        isFine = true;
                    } else {
                        isFine = false;
                    }
                    if (isFine) {
                        clockInfo.setVolume(20);
                        clockInfo.setIsmute(1);
                    } else {
                        clockInfo.setVolume(80);
                        clockInfo.setIsmute(0);
                    }
                    // The event carries the same clockInfo object that was just changed, and
                    // finish follows right after posting.
                    ClockContentEvent event = new ClockContentEvent();
                    event.operType = ClockContentEvent.OPER_SHARE_ADD;
                    event.clockInfo = clockInfo;
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
        // The hands animate while the loading view is shown. Only the close button stops them.
        timeView.startHandAnimations();
    }

    /**
     * Resets the shared state before each load, so an alarm from an earlier intent can never be
     * added by mistake. The presenter must be a ClockEditView, which is what bindPresenter
     * creates.
     */
    private void handleIntent(Intent intent) {
        clockInfo = null;
        // The add button stays hidden until onClockSaved shows it together with the main layout.
        addTimeText.setVisibility(View.GONE);
        showLoading();
        String shareUrl = intent.getStringExtra("key_share");
        ((ClockEditView) getSupportPresenter()).setLabel(shareUrl);
    }

    /**
     * Loading state: the wait layout and the clock face are visible, while the error text and the
     * alarm summary are hidden. onClockSaved reverses the wait and main parts.
     */
    private void showLoading() {
        waitLayout.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public BasePresenter bindPresenter() {
        // The callback is the only path by which results reach this screen: onClockSaved fills it,
        // and onRepeatSelected closes it.
        return new ClockPresenterImpl(new ClockEditView.Callback() {
            @Override
            public void onSwitchChanged(boolean open) {
            }

            @Override
            public void onRepeatSelected(int type) {
                // Any code other than -2001, -2000 or -100 closes the screen with the
                // index_txt_tips18 text. Those three codes close it with the alarm_txt_deleted
                // text, because onShareFinished receives an empty message.
                if (type != -2001 && type != -2000 && type != -100) {
                    onShareFinished(getResources().getString(R.string.index_txt_tips18));
                    return;
                }
                onShareFinished("");
            }

            @Override
            public void onClockSaved(ClockInfo info) {
                // Storing info here is what lets the add button act. The main layout is emptied
                // before one new item view is inflated, so a repeated callback replaces the
                // summary instead of appending to it.
                clockInfo = info;
                waitLayout.setVisibility(View.GONE);
                addTimeText.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                mainLayout.removeAllViews();
                // single time layout
                if (info.getType() == 2 && info.getModel_type() == 1) {
                    // The single-time item is used for type 2 with model type 1. Every other
                    // combination falls through to the two-time item below.
                    View itemView1 = View.inflate(ShareCententClockInfoActivity.this, R.layout.item_show_share_1, null);
                    TextView timeText = (TextView) itemView1.findViewById(R.id.tv_time);
                    TextView timeAText = (TextView) itemView1.findViewById(R.id.tv_time_a);
                    TextView memoText1 = (TextView) itemView1.findViewById(R.id.tv_memo);
                    TextView dayDateText = (TextView) itemView1.findViewById(R.id.tv_date);
                    TextView dayDate1 = (TextView) itemView1.findViewById(R.id.tv_date1);
                    TextView dayDate2 = (TextView) itemView1.findViewById(R.id.tv_date2);
                    TextView dayDate3 = (TextView) itemView1.findViewById(R.id.tv_date3);
                    TextView dayDate4 = (TextView) itemView1.findViewById(R.id.tv_date4);
                    TextView dayDate5 = (TextView) itemView1.findViewById(R.id.tv_date5);
                    TextView dayDate6 = (TextView) itemView1.findViewById(R.id.tv_date6);
                    TextView dayDate7 = (TextView) itemView1.findViewById(R.id.tv_date7);

                    // Each text in the item is given the same text_color_t1 colour, whatever the
                    // layout itself sets.
                    int color = getResources().getColor(R.color.text_color_t1);
                    timeAText.setTextColor(color);
                    timeText.setTextColor(color);
                    memoText1.setTextColor(color);
                    dayDateText.setTextColor(color);
                    dayDate1.setTextColor(color);
                    dayDate2.setTextColor(color);
                    dayDate3.setTextColor(color);
                    dayDate4.setTextColor(color);
                    dayDate5.setTextColor(color);
                    dayDate6.setTextColor(color);
                    dayDate7.setTextColor(color);

                    ClockModelContent conter = info.clockModelContentObj;
                    if (conter != null) {
                        if (conter.getList() != null) {
                            // Only the first entry of the model list is shown. When both show_hour
                            // and show_minute are -1, the time comes from getTime. Otherwise the
                            // explicit hour and minute are formatted. In 24-hour mode the AM/PM
                            // label is hidden.
                            if (ClockHelper.is24HourFormat(ShareCententClockInfoActivity.this)) {
                                timeAText.setVisibility(View.GONE);
                                if (conter.getList().get(0).getShow_hour() == -1 && conter.getList().get(0).getShow_minute() == -1) {
                                    timeText.setText(DateFormatUtil.formatTime(conter.getList().get(0).getTime()));
                                } else {
                                    timeText.setText(ClockHelper.formatHourMinute(conter.getList().get(0).getShow_hour(), conter.getList().get(0).getShow_minute()));
                                }
                            } else {
                                timeAText.setVisibility(View.VISIBLE);
                                if (conter.getList().get(0).getShow_hour() == -1 && conter.getList().get(0).getShow_minute() == -1) {
                                    timeText.setText(DateFormatUtil.formatTime12(conter.getList().get(0).getTime()));
                                } else {
                                    timeText.setText(ClockHelper.formatTime12(conter.getList().get(0).getShow_hour(), conter.getList().get(0).getShow_minute()));
                                }
                                // The AM/PM label is chosen from getAmPm over the same time and
                                // show fields. Only the exact string "AM" picks the morning text;
                                // any other result shows the afternoon text.
                                if ("AM".equals(DateFormatUtil.getAmPm(conter.getList().get(0).getTime(), conter.getList().get(0).getShow_hour(), conter.getList().get(0).getShow_minute()))) {
                                    timeAText.setText(getResources().getString(R.string.alarm_txt_morning));
                                } else {
                                    timeAText.setText(getResources().getString(R.string.alarm_txt_afternoon));
                                }
                            }
                        }
                    }

                    // An empty note falls back to the generic alarm name, the same fallback that
                    // ShareClockActivity uses for the share text.
                    if (TextUtils.isEmpty(info.getNote())) {
                        memoText1.setText(getResources().getString(R.string.alarm_txt_general));
                    } else {
                        memoText1.setText(info.getNote());
                    }

                    // All date labels start hidden, so each repeat type below only has to reveal
                    // the ones it needs. A repeat type that matches none of the branches shows no
                    // date at all.
                    dayDateText.setVisibility(View.GONE);
                    dayDate1.setVisibility(View.GONE);
                    dayDate2.setVisibility(View.GONE);
                    dayDate3.setVisibility(View.GONE);
                    dayDate4.setVisibility(View.GONE);
                    dayDate5.setVisibility(View.GONE);
                    dayDate6.setVisibility(View.GONE);
                    dayDate7.setVisibility(View.GONE);

                    if (info.getRepeat_type() == 1) {
                        dayDateText.setVisibility(View.VISIBLE);
                        dayDateText.setText(getResources().getString(R.string.index_txt_everyday));
                    } else if (info.getRepeat_type() == 2) {
                        if (info.clockRepeatContentObj != null) {
                            dayDateText.setVisibility(View.VISIBLE);
                            dayDateText.setText(ClockHelper.formatRelativeDate(ShareCententClockInfoActivity.this, info.clockRepeatContentObj.getTime().get(0), true));
                        }
                    } else if (info.getRepeat_type() == 3) {
                        if (info.clockRepeatContentObj != null) {
                            List<Long> lists = info.clockRepeatContentObj.time;
                            if (lists != null && lists.size() > 0) {
                                // More than six weekday entries shows the everyday text instead of
                                // separate labels. Otherwise each value from 1 to 7 reveals its
                                // own label, and other values are skipped. Example: [1, 3, 5]
                                // reveals dayDate1, dayDate3 and dayDate5.
                                if (lists.size() > 6) {
                                    dayDateText.setVisibility(View.VISIBLE);
                                    dayDateText.setText(getResources().getString(R.string.index_txt_everyday));
                                } else {
                                    for (long list : lists) {
                                        switch ((int) list) {
                                            case 1:
                                                dayDate1.setVisibility(View.VISIBLE);
                                                break;
                                            case 2:
                                                dayDate2.setVisibility(View.VISIBLE);
                                                break;
                                            case 3:
                                                dayDate3.setVisibility(View.VISIBLE);
                                                break;
                                            case 4:
                                                dayDate4.setVisibility(View.VISIBLE);
                                                break;
                                            case 5:
                                                dayDate5.setVisibility(View.VISIBLE);
                                                break;
                                            case 6:
                                                dayDate6.setVisibility(View.VISIBLE);
                                                break;
                                            case 7:
                                                dayDate7.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (info.getRepeat_type() == 4) {
                        // For repeat type 4 the date label is always visible. It shows the
                        // everyday text only when more than 30 entries are present, and the
                        // monthly text in every other case, including a null or empty list.
                        dayDateText.setVisibility(View.VISIBLE);
                        if (info.clockRepeatContentObj != null) {
                            List<Long> lists = info.clockRepeatContentObj.time;
                            if (lists != null && lists.size() > 0) {
                                if (lists.size() > 30) {
                                    dayDateText.setText(getResources().getString(R.string.index_txt_everyday));
                                } else {
                                    dayDateText.setText(getResources().getString(R.string.index_txt_month));
                                }
                            } else {
                                dayDateText.setText(getResources().getString(R.string.index_txt_month));
                            }
                        } else {
                            dayDateText.setText(getResources().getString(R.string.index_txt_month));
                        }
                    } else if (info.getRepeat_type() == 5) {
                        // The yearly text formats the first repeat time into the index_txt_year
                        // string, and only does so when repeat content exists.
                        if (info.clockRepeatContentObj != null) {
                            dayDateText.setVisibility(View.VISIBLE);
                            dayDateText.setText(getResources().getString(R.string.index_txt_year, ClockHelper.formatDateTime(ShareCententClockInfoActivity.this, info.clockRepeatContentObj.getTime().get(0), false)));
                        }
                    }
                    mainLayout.addView(itemView1);
                } else {
                    // layout with up to two times
                    View itemView2 = View.inflate(ShareCententClockInfoActivity.this, R.layout.item_show_share_2, null);
                    // The two-time item has a shared memo plus a time, AM/PM, memo and title row
                    // for each time. The second row sits inside time2Layout.
                    TextView memoText = (TextView) itemView2.findViewById(R.id.tv_memo);
                    TextView timeText1 = (TextView) itemView2.findViewById(R.id.tv_time1);
                    TextView timeText2 = (TextView) itemView2.findViewById(R.id.tv_time2);
                    TextView time_aText1 = (TextView) itemView2.findViewById(R.id.tv_time1_a);
                    TextView time_aText2 = (TextView) itemView2.findViewById(R.id.tv_time2_a);
                    TextView tv_time1_memo = (TextView) itemView2.findViewById(R.id.tv_time1_memo);
                    TextView tv_time2_memo = (TextView) itemView2.findViewById(R.id.tv_time2_memo);
                    TextView tv_time1_title = (TextView) itemView2.findViewById(R.id.tv_time1_title);
                    TextView tv_time2_title = (TextView) itemView2.findViewById(R.id.tv_time2_title);
                    LinearLayout time2Layout = (LinearLayout) itemView2.findViewById(R.id.ll_time2);
                    int color = getResources().getColor(R.color.text_color_t1);
                    memoText.setTextColor(color);
                    timeText1.setTextColor(color);
                    timeText2.setTextColor(color);
                    time_aText1.setTextColor(color);
                    time_aText2.setTextColor(color);
                    tv_time1_memo.setTextColor(color);
                    tv_time2_memo.setTextColor(color);
                    tv_time1_title.setTextColor(color);
                    tv_time2_title.setTextColor(color);
                    if (TextUtils.isEmpty(info.getNote())) {
                        memoText.setText(getResources().getString(R.string.alarm_txt_general));
                    } else {
                        memoText.setText(info.getNote());
                    }

                    // The 24-hour choice is read once and used both to hide the AM/PM labels and
                    // as input to buildClockTexts.
                    boolean is24Format = ClockHelper.is24HourFormat(ShareCententClockInfoActivity.this);
                    if (is24Format) {
                        time_aText1.setVisibility(View.GONE);
                        time_aText2.setVisibility(View.GONE);
                    } else {
                        time_aText1.setVisibility(View.VISIBLE);
                        time_aText2.setVisibility(View.VISIBLE);
                    }
                    ClockModelContent conter = info.clockModelContentObj;
                    if (conter != null) {
                        if (conter.getList() != null) {
                            List<String> time1 = null, time2 = null;
                            List<ClockModelContentInfo> shandanInfos = conter.getList();
                            // With more than one model entry, the second row is shown and filled
                            // from buildClockTexts with index 2. With exactly one entry, the
                            // second row stays hidden and time2 stays null.
                            if (shandanInfos.size() > 1) {
                                time2Layout.setVisibility(View.VISIBLE);
                                time1 = ClockHelper.buildClockTexts(shandanInfos, info.clockRepeatContentObj, 1, info.getSwitch_value(), ShareCententClockInfoActivity.this, info.getModel_type(), info.getRepeat_type(), is24Format);
                                time2 = ClockHelper.buildClockTexts(shandanInfos, info.clockRepeatContentObj, 2, info.getSwitch_value(), ShareCententClockInfoActivity.this, info.getModel_type(), info.getRepeat_type(), is24Format);
                            } else {
                                time2Layout.setVisibility(View.GONE);
                                time1 = ClockHelper.buildClockTexts(shandanInfos, info.clockRepeatContentObj, 1, info.getSwitch_value(), ShareCententClockInfoActivity.this, info.getModel_type(), info.getRepeat_type(), is24Format);
                            }
                            // Elements 0 to 3 of each list returned by buildClockTexts go to the
                            // time, AM/PM, memo and title views, in that order.
                            if (time1 != null) {
                                timeText1.setText(time1.get(0));
                                time_aText1.setText(time1.get(1));
                                tv_time1_memo.setText(time1.get(2));
                                tv_time1_title.setText(time1.get(3));
                            }
                            if (time2 != null) {
                                timeText2.setText(time2.get(0));
                                time_aText2.setText(time2.get(1));
                                tv_time2_memo.setText(time2.get(2));
                                tv_time2_title.setText(time2.get(3));
                            }
                        }
                    }
                    mainLayout.addView(itemView2);
                }
            }
        }, this);
    }

    /**
     * Both branches end with finish, so every callback that reaches this method closes the screen.
     * A non-empty message is shown as given; an empty one is replaced by the alarm_txt_deleted
     * text and shown with the extra argument 1.
     */
    public final void onShareFinished(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        } else {
            ToastUtil.show(getResources().getString(R.string.alarm_txt_deleted), 1);
        }
        finish();

    }
}

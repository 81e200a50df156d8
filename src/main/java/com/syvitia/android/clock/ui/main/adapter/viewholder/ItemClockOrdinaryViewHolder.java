/*
 * Fills one list row from a ClockInfo alarm record. bind shows either the normal panel or the
 * error panel, tints every text by whether the alarm is on, and formats the time from the first
 * entry of the model content list in 24- or 12-hour form. It labels the repeat type and shows the
 * time left only for an enabled alarm. The constructor finds each view once, and bind reads
 * mContext and simpleMode from the base holder. Every bind reattaches the click and switch
 * callbacks so that they capture the ClockInfo of that call.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.interfaces.ClockItemListener;
import com.syvitia.android.clock.ui.widget.switchbutton.FSwitchButton;
import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.List;

/**
 * 普通定时
 */
public class ItemClockOrdinaryViewHolder extends BaseClockViewHolder {

    private View mainLayout;
    private View menuLayout;
    private FSwitchButton clockSwitch;
    /**
     * The seven weekday views stand for the weekly repeat values 1 to 7, in that order.
     */
    private TextView timeText, amPmText, memoText, dateText,
            weekdayText1, weekdayText2, weekdayText3, weekdayText4, weekdayText5, weekdayText6, weekdayText7,
            leftTimeText, ignoreText, modifyText, errMemoText;
    private View okLayout, errLayout;

    /**
     * Each id must exist in the row layout: findViewById returns null for a missing id, and bind
     * would then throw a NullPointerException on the first call made on that view.
     */
    public ItemClockOrdinaryViewHolder(View itemView, Context context) {
        super(itemView, context);
        mainLayout = itemView.findViewById(R.id.rl_main);
        menuLayout = itemView.findViewById(R.id.rl_menu);
        timeText = itemView.findViewById(R.id.tv_time);
        amPmText = itemView.findViewById(R.id.tv_time_a);
        memoText = itemView.findViewById(R.id.tv_memo);
        clockSwitch = itemView.findViewById(R.id.fb_clock);
        dateText = itemView.findViewById(R.id.tv_date);
        weekdayText1 = itemView.findViewById(R.id.tv_date1);
        weekdayText2 = itemView.findViewById(R.id.tv_date2);
        weekdayText3 = itemView.findViewById(R.id.tv_date3);
        weekdayText4 = itemView.findViewById(R.id.tv_date4);
        weekdayText5 = itemView.findViewById(R.id.tv_date5);
        weekdayText6 = itemView.findViewById(R.id.tv_date6);
        weekdayText7 = itemView.findViewById(R.id.tv_date7);
        leftTimeText = itemView.findViewById(R.id.tv_date_left);
        okLayout = itemView.findViewById(R.id.ll_ok);
        errLayout = itemView.findViewById(R.id.ll_err);
        errMemoText = itemView.findViewById(R.id.tv_errmemo);
        ignoreText = itemView.findViewById(R.id.tv_ignore);
        modifyText = itemView.findViewById(R.id.tv_modify);
    }

    @Override
    public final void bind(final ClockInfo clockInfo, int position, boolean replaceImage, ClockItemListener listener) {
        // The base bind runs first, since the click listeners attached at the end of this method
        // rely on state it keeps, such as listener.
        super.bind(clockInfo, position, replaceImage, listener);

        // Exactly one of the two panels is visible after this step; isNoFindImg set to true
        // selects the error panel.
        if (!clockInfo.isNoFindImg) {
            errLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
        } else {
            errLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);
        }
        // The colour starts as t3 for a switched-off alarm and becomes t1 when switch_value is
        // nonzero.
        int color = mContext.getResources().getColor(R.color.text_color_t3);
        if (clockInfo.getSwitch_value() != 0) {
            color = mContext.getResources().getColor(R.color.text_color_t1);
            // The switch is set on both branches, so it never keeps a checked state left over from
            // an earlier bind of this holder.
            clockSwitch.setChecked(true, false,false);
        } else {
            clockSwitch.setChecked(false, false,false);
        }
        amPmText.setTextColor(color);
        timeText.setTextColor(color);
        memoText.setTextColor(color);
        dateText.setTextColor(color);
        weekdayText1.setTextColor(color);
        weekdayText2.setTextColor(color);
        weekdayText3.setTextColor(color);
        weekdayText4.setTextColor(color);
        weekdayText5.setTextColor(color);
        weekdayText6.setTextColor(color);
        weekdayText7.setTextColor(color);
        // These defaults of 0, 0 and "" remain when the model content or its list is null. They
        // are still passed to the date formatters and to getRemainingText further down.
        int showHour = 0;
        int showMinute = 0;
        String timezone = "";
        // Only the first list entry is read, so a non-null list must hold at least one entry or
        // get(0) throws.
        if (clockInfo.clockModelContentObj != null && clockInfo.clockModelContentObj.getList() != null) {
            // simpleMode selects 24-hour text and hides the AM/PM label; otherwise the 12-hour
            // text and the label are both shown.
            if (simpleMode) {
                amPmText.setVisibility(View.GONE);
                //24小时
                if (clockInfo.clockModelContentObj.getList().get(0).getShow_hour() == -1 && clockInfo.clockModelContentObj.getList().get(0).getShow_minute() == -1) {
                    // Both show values are -1 here, so the entry's time value is formatted instead
                    // of the hour and minute pair.
                    timeText.setText(DateFormatUtil.formatTime(clockInfo.clockModelContentObj.getList().get(0).getTime()));
                } else {
                    timeText.setText(ClockHelper.formatHourMinute(clockInfo.clockModelContentObj.getList().get(0).getShow_hour(), clockInfo.clockModelContentObj.getList().get(0).getShow_minute()));
                }
            } else {
                amPmText.setVisibility(View.VISIBLE);
                //12小时
                if (clockInfo.clockModelContentObj.getList().get(0).getShow_hour() == -1 && clockInfo.clockModelContentObj.getList().get(0).getShow_minute() == -1) {
                    timeText.setText(DateFormatUtil.formatTime12(clockInfo.clockModelContentObj.getList().get(0).getTime()));
                } else {
                    timeText.setText(ClockHelper.formatTime12(clockInfo.clockModelContentObj.getList().get(0).getShow_hour(), clockInfo.clockModelContentObj.getList().get(0).getShow_minute()));
                }
                // Any result other than exactly "AM", including null, selects the afternoon label.
                if ("AM".equals(DateFormatUtil.getAmPm(clockInfo.clockModelContentObj.getList().get(0).getTime(), clockInfo.clockModelContentObj.getList().get(0).getShow_hour(), clockInfo.clockModelContentObj.getList().get(0).getShow_minute()))) {
                    amPmText.setText(mContext.getResources().getString(R.string.alarm_txt_morning));
                } else {
                    amPmText.setText(mContext.getResources().getString(R.string.alarm_txt_afternoon));
                }
            }
            // These copy the raw show values, so -1 reaches getRemainingText unchanged when no
            // display hour or minute was set.
            showHour = clockInfo.clockModelContentObj.getList().get(0).getShow_hour();
            showMinute = clockInfo.clockModelContentObj.getList().get(0).getShow_minute();
            timezone = clockInfo.clockModelContentObj.getList().get(0).getTimezone();
        }
        // A null or empty note falls back to the generic alarm label.
        if (TextUtils.isEmpty(clockInfo.getNote())) {
            // 一般闹钟
            memoText.setText(mContext.getResources().getString(R.string.alarm_txt_general));
        } else {
            memoText.setText(clockInfo.getNote());
        }
        //默认展示方式
        dateText.setVisibility(View.GONE);
        // Every date view is hidden first, so only the views picked for the current repeat type
        // show and none stay visible from an earlier bind. A repeat type outside 1 to 5 leaves
        // them all hidden.
        weekdayText1.setVisibility(View.GONE);
        weekdayText2.setVisibility(View.GONE);
        weekdayText3.setVisibility(View.GONE);
        weekdayText4.setVisibility(View.GONE);
        weekdayText5.setVisibility(View.GONE);
        weekdayText6.setVisibility(View.GONE);
        weekdayText7.setVisibility(View.GONE);
        if (clockInfo.getRepeat_type() == 1) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(mContext.getResources().getString(R.string.index_txt_everyday));
        } else if (clockInfo.getRepeat_type() == 2) {
            // 单次
            if (clockInfo.clockRepeatContentObj != null) {
                // getTime().get(0) needs a non-empty time list; only the first date is shown.
                dateText.setVisibility(View.VISIBLE);
                // Uses the timezone captured from the first model entry above, or the empty
                // default when the model content is missing.
                dateText.setText(ClockHelper.formatOnceDate(mContext, clockInfo.clockRepeatContentObj.getTime().get(0), true, timezone));
            }
        } else if (clockInfo.getRepeat_type() == 3) {
            // 每周
            if (clockInfo.clockRepeatContentObj != null && clockInfo.clockRepeatContentObj.time != null && clockInfo.clockRepeatContentObj.time.size() > 0) {
                List<Long> clientWeeks = clockInfo.clockRepeatContentObj.time;
                // Seven or more weekday entries collapse into the everyday label. For example, [1,
                // 3, 5] instead shows weekday views 1, 3 and 5.
                if (clientWeeks.size() > 6) {
                    //每天
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(mContext.getResources().getString(R.string.index_txt_everyday));
                } else {
                    for (long w : clientWeeks) {
                        // Values outside 1 to 7 match no case and show nothing. Repeated values
                        // only set an already visible view visible again.
                        int week = (int) w;
                        switch (week) {
                            case 1:
                                weekdayText1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                weekdayText2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                weekdayText3.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                weekdayText4.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                weekdayText5.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                weekdayText6.setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                weekdayText7.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (clockInfo.getRepeat_type() == 4) {
            // 每月
            dateText.setVisibility(View.VISIBLE);
            // In monthly mode the date view is always shown: more than 30 day entries give the
            // everyday label, while any other count, or a missing or empty list, gives the month
            // label.
            if (clockInfo.clockRepeatContentObj != null && clockInfo.clockRepeatContentObj.time != null && clockInfo.clockRepeatContentObj.time.size() > 0) {
                List<Long> clientMonths = clockInfo.clockRepeatContentObj.time;
                if (clientMonths.size() > 30) {
                    //每天
                    dateText.setText(mContext.getResources().getString(R.string.index_txt_everyday));
                } else {
                    dateText.setText(mContext.getResources().getString(R.string.index_txt_month));
                }
            } else {
                dateText.setText(mContext.getResources().getString(R.string.index_txt_month));
            }
        } else if (clockInfo.getRepeat_type() == 5) {
            // 每年
            if (clockInfo.clockRepeatContentObj != null && clockInfo.clockRepeatContentObj.time != null && clockInfo.clockRepeatContentObj.time.size() > 0) {
                // Only the first yearly date is formatted, with the timezone taken from the model
                // entry.
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(mContext.getResources().getString(R.string.index_txt_year, ClockHelper.formatYearDate(mContext, clockInfo.clockRepeatContentObj.getTime().get(0), false, timezone)));
            }
        }

        // The time left appears only when the alarm is on and isShowLeftTime is set. The repeat
        // content passed here may be null when the record has none.
        if (clockInfo.getSwitch_value() != 0 && clockInfo.isShowLeftTime) {
            leftTimeText.setVisibility(View.VISIBLE);
            leftTimeText.setText(mContext.getResources().getString(R.string.alarm_txt_left) + ClockHelper.getRemainingText(mContext, clockInfo.clockRepeatContentObj, clockInfo.getRepeat_type(), showHour, showMinute, timezone));
        } else {
            leftTimeText.setVisibility(View.GONE);
        }

        // The holder itself handles clicks and long clicks on the main and menu layouts, so it
        // must implement both listener interfaces.
        mainLayout.setOnClickListener(this);
        mainLayout.setOnLongClickListener(this);
        menuLayout.setOnClickListener(this);
        // Setting a new callback on each bind replaces the previous one, so a toggle always
        // reports the ClockInfo bound last.
        clockSwitch.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean selected, SwitchButton checkButton) {
                listener.onSwitchChanged(clockInfo, selected, checkButton);
            }
        });
        ignoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIgnoreClick(clockInfo);
            }
        });
        // The modify action reports through onItemClick with the bound record.
        modifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(clockInfo);
            }
        });
    }
}

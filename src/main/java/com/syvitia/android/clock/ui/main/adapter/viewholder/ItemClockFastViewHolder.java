/*
 * Row holder for a clock whose time comes from the first entry of its model content list. bind
 * sets the switch state and shows the time: plain in simple mode, otherwise in 12-hour form with a
 * morning or afternoon suffix. It may show the remaining time and always fills a relative date
 * from the first repeat time and timezone. Taps, long presses and switch changes go to the
 * listener stored by the base class.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.interfaces.ClockItemListener;
import com.syvitia.android.clock.ui.widget.switchbutton.FSwitchButton;
import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;

public class ItemClockFastViewHolder extends BaseClockViewHolder {

    private TextView timeText;
    private TextView timeSuffixText;
    private TextView memoText;
    private FSwitchButton switchButton;
    private View mainLayout;
    private View menuLayout;
    private TextView dateText;
    private TextView leftTimeText;

    public ItemClockFastViewHolder(View itemView, Context mContext) {
        super(itemView, mContext);
        mainLayout = itemView.findViewById(R.id.rl_main);
        menuLayout = itemView.findViewById(R.id.rl_menu);
        timeText = itemView.findViewById(R.id.tv_time);
        timeSuffixText = itemView.findViewById(R.id.tv_time_a);
        memoText = itemView.findViewById(R.id.tv_memo);
        switchButton = itemView.findViewById(R.id.fb_clock);
        dateText = itemView.findViewById(R.id.tv_date1);
        leftTimeText = itemView.findViewById(R.id.tv_date_left);
    }

    @Override
    public final void bind(ClockInfo clockInfo, int position, boolean simpleMode, ClockItemListener listener) {
        super.bind(clockInfo, position, simpleMode, listener);
        // Any nonzero switch value counts as on.
        if (clockInfo.getSwitch_value() != 0) {
            switchButton.setChecked(true, false, false);
        } else {
            switchButton.setChecked(false, false, false);
        }

        ClockModelContent clockModelContentObj = clockInfo.clockModelContentObj;
        // These defaults of hour 0, minute 0 and an empty timezone reach the remaining-time text
        // when there is no model content.
        int clockH = 0, clockM = 0;
        String timezone = "";
        if (clockModelContentObj != null && clockModelContentObj.getList() != null) {
            if (simpleMode) {
                timeSuffixText.setVisibility(View.GONE);
                // When show hour and show minute are both -1, the entry's time value is formatted;
                // otherwise the show hour and minute are formatted. Example: 7 and 30 are
                // formatted from those numbers, while -1 and -1 fall back to getTime().
                if (clockModelContentObj.getList().get(0).getShow_hour() == -1 && clockModelContentObj.getList().get(0).getShow_minute() == -1) {
                    timeText.setText(DateFormatUtil.formatTime(clockModelContentObj.getList().get(0).getTime()));
                } else {
                    timeText.setText(ClockHelper.formatHourMinute(clockModelContentObj.getList().get(0).getShow_hour(), clockModelContentObj.getList().get(0).getShow_minute()));
                }
            } else {
                timeSuffixText.setVisibility(View.VISIBLE);
                if (clockModelContentObj.getList().get(0).getShow_hour() == -1 && clockModelContentObj.getList().get(0).getShow_minute() == -1) {
                    timeText.setText(DateFormatUtil.formatTime12(clockModelContentObj.getList().get(0).getTime()));
                } else {
                    timeText.setText(ClockHelper.formatTime12(clockModelContentObj.getList().get(0).getShow_hour(), clockModelContentObj.getList().get(0).getShow_minute()));
                }
                // The result is compared with the exact string "AM". Any other result, including
                // null, picks the afternoon text.
                if ("AM".equals(DateFormatUtil.getAmPm(clockModelContentObj.getList().get(0).getTime(), clockModelContentObj.getList().get(0).getShow_hour(), clockModelContentObj.getList().get(0).getShow_minute()))) {
                    timeSuffixText.setText(mContext.getResources().getString(R.string.alarm_txt_morning));
                } else {
                    timeSuffixText.setText(mContext.getResources().getString(R.string.alarm_txt_afternoon));
                }
            }
            // These are copied even when they are -1 and are passed unchanged to the
            // remaining-time calculation below.
            clockH = clockModelContentObj.getList().get(0).getShow_hour();
            clockM = clockModelContentObj.getList().get(0).getShow_minute();
            timezone = clockModelContentObj.getList().get(0).getTimezone();
        }

        // The remaining-time line shows only when the clock is on and its isShowLeftTime flag is
        // set; otherwise it is GONE. Its text is the alarm_txt_left string followed by the text
        // from ClockHelper.getRemainingText.
        if (clockInfo.getSwitch_value() != 0 && clockInfo.isShowLeftTime) {
            leftTimeText.setVisibility(View.VISIBLE);
            leftTimeText.setText(mContext.getResources().getString(R.string.alarm_txt_left) +
                    ClockHelper.getRemainingText(mContext, clockInfo.clockRepeatContentObj, clockInfo.getRepeat_type(), clockH, clockM, timezone));
        } else {
            leftTimeText.setVisibility(View.GONE);
        }

        // The date line combines the first repeat time with the first model entry's timezone.
        dateText.setText(ClockHelper.formatRelativeDateZone(mContext,
                clockInfo.clockRepeatContentObj.getTime().get(0), true, clockModelContentObj.getList().get(0).getTimezone()));

        // Hands clicks to BaseClockViewHolder. A main-area tap calls onItemClick, while a menu tap
        // or a long press on the main area calls onMenuClick.
        mainLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        mainLayout.setOnLongClickListener(this);

        // Replaced on every bind, so the callback reports the clockInfo of the row now shown.
        switchButton.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton button) {
                ItemClockFastViewHolder.this.listener.onSwitchChanged(clockInfo, isChecked, button);
            }
        });
    }

}

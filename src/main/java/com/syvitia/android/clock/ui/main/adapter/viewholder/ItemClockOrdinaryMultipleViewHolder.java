/*
 * Row holder for a clock that shows one or two times. bind switches between a normal layout and an
 * error layout using the isNoFindImg flag, greys out text when the switch is off, and shows the
 * note or a default label. It fills up to two time blocks from texts that
 * ClockHelper.buildClockTexts builds. Taps on the main and menu areas, long presses, the switch,
 * and the ignore and modify views all report to the listener stored by the base class.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.interfaces.ClockItemListener;
import com.syvitia.android.clock.ui.widget.switchbutton.FSwitchButton;
import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;

import java.util.List;

public class ItemClockOrdinaryMultipleViewHolder extends BaseClockViewHolder {

    private TextView memoText;
    private TextView time1Text;
    private TextView time2Text;
    private TextView time1SuffixText;
    private TextView time2SuffixText;
    private TextView time1MemoText;
    private TextView time2MemoText;
    private TextView time1TitleText;
    private TextView time2TitleText;
    private FSwitchButton switchButton;
    private View mainLayout;
    private View menuLayout;
    private LinearLayout time2Layout;
    /**
     * okLayout and errLayout are alternatives: after bind exactly one of them is VISIBLE and the
     * other GONE.
     */
    private View okLayout;
    private View errLayout;
    private TextView errMemoText;
    private TextView ignoreText;
    private TextView modifyText;

    public ItemClockOrdinaryMultipleViewHolder(View itemView, Context mContext) {
        super(itemView, mContext);
        mainLayout = itemView.findViewById(R.id.rl_main);
        menuLayout = itemView.findViewById(R.id.rl_menu);
        memoText = itemView.findViewById(R.id.tv_memo);

        time1Text = itemView.findViewById(R.id.tv_time1);
        time2Text = itemView.findViewById(R.id.tv_time2);

        time1SuffixText = itemView.findViewById(R.id.tv_time1_a);
        time2SuffixText = itemView.findViewById(R.id.tv_time2_a);

        time1MemoText = itemView.findViewById(R.id.tv_time1_memo);
        time2MemoText = itemView.findViewById(R.id.tv_time2_memo);

        time1TitleText = itemView.findViewById(R.id.tv_time1_title);
        time2TitleText = itemView.findViewById(R.id.tv_time2_title);

        switchButton = itemView.findViewById(R.id.fb_clock);

        time2Layout = itemView.findViewById(R.id.ll_time2);
        okLayout = itemView.findViewById(R.id.ll_ok);
        errLayout = itemView.findViewById(R.id.ll_err);
        errMemoText = itemView.findViewById(R.id.tv_errmemo);
        ignoreText = itemView.findViewById(R.id.tv_ignore);
        modifyText = itemView.findViewById(R.id.tv_modify);
    }

    @Override
    public final void bind(ClockInfo clockInfo, int position, boolean simpleMode, ClockItemListener listener) {
        super.bind(clockInfo, position, simpleMode, listener);
        if (!clockInfo.isNoFindImg) {
            errLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
        } else {
            errLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);
        }

        // The colour starts as t3 and becomes t1 only when the clock is on. Only the memo and the
        // first time block get this colour; the second block is never recoloured here.
        int txtColor = mContext.getResources().getColor(R.color.text_color_t3);
        if (clockInfo.getSwitch_value() != 0) {
            txtColor = mContext.getResources().getColor(R.color.text_color_t1);
            switchButton.setChecked(true, false, false);
        } else {
            switchButton.setChecked(false, false, false);
        }

        memoText.setTextColor(txtColor);
        time1Text.setTextColor(txtColor);
        time1SuffixText.setTextColor(txtColor);
        time1MemoText.setTextColor(txtColor);
        time1TitleText.setTextColor(txtColor);
        // A null or empty note shows the alarm_txt_general string instead.
        if (TextUtils.isEmpty(clockInfo.getNote())) {
            memoText.setText(mContext.getResources().getString(R.string.alarm_txt_general));
        } else {
            memoText.setText(clockInfo.getNote());
        }

        // Simple mode hides both suffix views with GONE, and other modes show them. The suffix
        // texts are still set below either way.
        if (simpleMode) {
            time1SuffixText.setVisibility(View.GONE);
            time2SuffixText.setVisibility(View.GONE);
        } else {
            time1SuffixText.setVisibility(View.VISIBLE);
            time2SuffixText.setVisibility(View.VISIBLE);
        }
        ClockModelContent clockModelContentObj = clockInfo.clockModelContentObj;
        if (clockModelContentObj != null && clockModelContentObj.getList() != null) {
            List<ClockModelContentInfo> clockTimeBeans = clockModelContentObj.getList();
            // An empty list leaves every time view as it was from the previous bind.
            if (clockTimeBeans.size() > 0) {
                List<String> clockTimeTitle1 = null;
                List<String> clockTimeTitle2 = null;
                // With two or more entries, the second block is shown and texts are built with
                // index arguments 1 and 2. With exactly one entry, the second block is GONE and
                // only index 1 is built. Entries beyond the second are never shown.
                if (clockTimeBeans.size() > 1) {
                    time2Layout.setVisibility(View.VISIBLE);
                    clockTimeTitle1 = ClockHelper.buildClockTexts(clockTimeBeans, clockInfo.clockRepeatContentObj, 1,
                            clockInfo.getSwitch_value(), mContext, clockInfo.getModel_type(), clockInfo.getRepeat_type(), simpleMode);
                    clockTimeTitle2 = ClockHelper.buildClockTexts(clockTimeBeans, clockInfo.clockRepeatContentObj, 2,
                            clockInfo.getSwitch_value(), mContext, clockInfo.getModel_type(), clockInfo.getRepeat_type(), simpleMode);
                } else {
                    time2Layout.setVisibility(View.GONE);
                    clockTimeTitle1 = ClockHelper.buildClockTexts(clockTimeBeans, clockInfo.clockRepeatContentObj, 1,
                            clockInfo.getSwitch_value(), mContext, clockInfo.getModel_type(), clockInfo.getRepeat_type(), simpleMode);
                }

                // Each built list is read by position: 0 time, 1 suffix, 2 memo, 3 title.
                // buildClockTexts must therefore return at least four strings. A null result
                // leaves that block's texts unchanged.
                if (clockTimeTitle1 != null) {
                    time1Text.setText(clockTimeTitle1.get(0));
                    time1SuffixText.setText(clockTimeTitle1.get(1));
                    time1MemoText.setText(clockTimeTitle1.get(2));
                    time1TitleText.setText(clockTimeTitle1.get(3));
                }

                if (clockTimeTitle2 != null) {
                    time2Text.setText(clockTimeTitle2.get(0));
                    time2SuffixText.setText(clockTimeTitle2.get(1));
                    time2MemoText.setText(clockTimeTitle2.get(2));
                    time2TitleText.setText(clockTimeTitle2.get(3));
                }
            }
        }

        // BaseClockViewHolder handles these. A main-area tap calls onItemClick, while a menu tap
        // or a long press on the main area calls onMenuClick.
        mainLayout.setOnClickListener(this);
        mainLayout.setOnLongClickListener(this);
        menuLayout.setOnClickListener(this);
        // Replaced on each bind, so the callback reports the clockInfo currently bound.
        switchButton.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton button) {
                ItemClockOrdinaryMultipleViewHolder.this.listener.onSwitchChanged(clockInfo, isChecked, button);
            }
        });

        // Ignore forwards to onIgnoreClick, while modify reuses onItemClick, the same callback a
        // main-area tap triggers.
        ignoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemClockOrdinaryMultipleViewHolder.this.listener.onIgnoreClick(clockInfo);
            }
        });
        modifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemClockOrdinaryMultipleViewHolder.this.listener.onItemClick(clockInfo);
            }
        });
    }

}

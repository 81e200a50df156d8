/*
 * Builds a single-column value picker whose range, unit label and preselected row depend on a type
 * code from SingSettingDialog or SnoozeDialog. setupValues must be called before use. It finds the
 * wheel and label, fills the items, selects the row matching the given value and installs a
 * listener. Each wheel change reports the selected item, parsed as an int, to the registered
 * OnValueSelectedListener, and getSelValue gives the same number on demand.
 */
package com.syvitia.android.clock.ui.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.dialog.SingSettingDialog;
import com.syvitia.android.clock.ui.clock.dialog.SnoozeDialog;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.ArrayList;

/**
 * 选设定值
 *
 */
public class ClockSelSingValueDialogView extends RelativeLayout {

    private WheelView valueWheel;

    private ArrayList<String> valueItems   = new ArrayList<>();
    private TextView          memoView;

    /**
     * Row to select on the wheel; it stays -1 when the value matches no entry or the type matches
     * no branch.
     */
    private int mPosition = -1;
    private OnValueSelectedListener listener;

    public ClockSelSingValueDialogView(Context context) {
        super(context);
        init();
    }

    public ClockSelSingValueDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockSelSingValueDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_select_singsetting_dialog, this);
    }

    public final void setupValues(final int value, int type) {
        valueWheel = (WheelView) findViewById(R.id.wv_value);
        memoView = (TextView) findViewById(R.id.tv_memo);
        // The type is checked against each constant in turn; a type matching none leaves the item
        // list empty.
        if (type == SingSettingDialog.TYPE_TIME) {
            memoView.setText(getContext().getResources().getString(R.string.alarm_txt_second));
            // Offers 20, 30, 40, 50 and 60 seconds; a value of 40 gives position 4 - 2 = 2.
            for (int i = 2; i <= 6; i++) {
                valueItems.add(String.valueOf(i * 10));
                if(value == i * 10) {
                    mPosition = i - 2;
                }
            }
        } else {
            if(type == SingSettingDialog.TYPE_RING) {
                memoView.setText(getContext().getResources().getString(R.string.alarm_txt_minutes));
                // Row 0 is a text label rather than a number, and rows 1 to 30 are padded minutes,
                // so the position equals the value; a value of 0 selects the label.
                for (int i = 0; i <= 30; i++) {
                    if(i == 0) {
                        valueItems.add(getContext().getResources().getString(R.string.clock_txt_ring1));
                    } else {
                        valueItems.add(String.valueOf(ClockHelper.padTwoDigits(i)));
                    }
                    if (value == i) {
                        mPosition = i;
                    }
                }
            } else {
                if(type == SingSettingDialog.TYPE_INTERVAL) {
                    memoView.setText(getContext().getResources().getString(R.string.alarm_txt_minutes));
                    // Rows start at 1, so the position is value - 1: for example, 5 minutes is row
                    // 4.
                    for (int i = 1; i <= 30; i++) {
                        valueItems.add(String.valueOf(ClockHelper.padTwoDigits(i)));
                        if (value == i) {
                            mPosition = i - 1;
                        }
                    }
                } else {
                    if(type == SingSettingDialog.TYPE_TIME_ALT) {
                        memoView.setText(getContext().getResources().getString(R.string.alarm_txt_times));
                        // Offers 1 to 10 times, at position value - 1.
                        for (int i = 1; i <= 10; i++) {
                            valueItems.add(String.valueOf(ClockHelper.padTwoDigits(i)));
                            if (value == i) {
                                mPosition = i - 1;
                            }
                        }
                    } else {
                        if(type == SnoozeDialog.SNOOZE_MODE) {
                            memoView.setText(getContext().getResources().getString(R.string.alarm_txt_minutes));
                            // Offers 1 to 60 minutes, so 60 lands on row 59.
                            for (int i = 1; i <= 60; i++) {
                                valueItems.add(String.valueOf(ClockHelper.padTwoDigits(i)));
                                if (value == i) {
                                    mPosition = i - 1;
                                }
                            }
                        } else {
                            if(type == SnoozeDialog.POSTPONE_MODE) {
                                memoView.setText(getContext().getResources().getString(R.string.alarm_txt_times));
                                // Offers 1 to 10 times, laid out the same way as the TYPE_TIME_ALT
                                // branch.
                                for (int i = 1; i <= 10; i++) {
                                    valueItems.add(String.valueOf(ClockHelper.padTwoDigits(i)));
                                    if (value == i) {
                                        mPosition = i - 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        valueWheel.setData(valueItems, mPosition);
        valueWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i, String value) {
                if(ClockSelSingValueDialogView.this.listener != null) {
                    // Reports the selected item's text parsed as a number, not the row index i, so
                    // for the ring type the numeric rows give their minute count.
                    ClockSelSingValueDialogView.this.listener.onValueSelected(TypeUtil.parseInt(valueWheel.getSelectedItem()));
                }
            }
        });
    }

    public void setListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelValue() {
        // Returns 0 before setupValues has found the wheel; afterwards, the selected item's text
        // is parsed by TypeUtil.parseInt.
        if (valueWheel != null) {
            return TypeUtil.parseInt(valueWheel.getSelectedItem());
        }
        return 0;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

}

/*
 * Inflates a wheel picker layout and turns its hour and minute wheel selections into one total
 * minute count. The wheels are public fields that this class never assigns. HourChangeListener and
 * MinuteChangeListener read the package-visible listener and call getAddMinuteTime after each
 * wheel change, reporting whether the total is above zero.
 */
package com.syvitia.android.clock.ui.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.clock.core.utils.TypeUtil;

import java.util.ArrayList;

public class ClockQuiteTimeDialogView extends RelativeLayout {

    /**
     * These are not assigned in this class, so hourWheel and minuteWheel must be set before
     * getAddMinuteTime runs.
     */
    public WheelView    hourWheel;
    public WheelView    minuteWheel;
    public WheelView    hourLabelWheel;
    public WheelView    minuteLabelWheel;

    private int         mode            = 0;
    public int          minuteIndex     = 5;

    public ArrayList<String>  hourItems = new ArrayList<>();
    public ArrayList<String>  minuteLabelItems = new ArrayList<>();
    public ArrayList<String>  amPmItems = new ArrayList<>();
    public ArrayList<String>  hourLabelItems  = new ArrayList<>();
    public ArrayList<String>  minuteItems       = new ArrayList<>();

    /**
     * Package-visible so the hour and minute change listeners can reach it; while it is null,
     * changes notify no one.
     */
    OnValidChangeListener listener;

    public ClockQuiteTimeDialogView(Context context) {
        super(context);
        init();
    }

    public ClockQuiteTimeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockQuiteTimeDialogView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_select_time5_dialog, this);
    }

    public void setListener(OnValidChangeListener listener) {
        this.listener = listener;
    }

    public int getAddMinuteTime() {
        // Hours times 60 plus minutes: for example, "01" and "30" give 1 * 60 + 30 = 90.
        int totalMinutes = TypeUtil.parseInt(hourWheel.getSelectedItem()) * 60 + TypeUtil.parseInt(minuteWheel.getSelectedItem());
        return totalMinutes;
    }

    public interface OnValidChangeListener {
        void onValidChanged(boolean valid);
    }

}

package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.widget.ClockSelTimeDialogView;
import com.syvitia.android.clock.ui.clock.widget.ClockSelYearDateDialogView;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Picks one time of an alarm's time list; mode 3 (dated times) also shows a year/month/day wheel.
 * After setTime the OK button answers onTimeConfirmed, after setTimeWithIndex onTimeConfirmedWithIndex.
 */
public final class TimePickerDialog extends BaseDialog {
    private int modelType;
    private int index;
    private boolean withIndex;
    private TextView cancelView;
    private TextView okView;
    private LinearLayout dateLayout;
    private ClockSelTimeDialogView timePicker;
    private ClockSelYearDateDialogView datePicker;
    public TimePickListener timePickListener;

    /**
     * Gets the raw wheel values: time is [amPm, hour, minute] or [hour, minute], date is
     * [monthIndex, day] in mode 3 and null otherwise.
     */
    public interface TimePickListener {
        void onTimeConfirmed(List<String> time, List<String> date);

        void onTimeConfirmedWithIndex(List<String> time, List<String> date, int index, int modelType);
    }

    private TimePickerDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * Shows the dialog at the bottom right away, so that setTime finds the bound wheels.
     */
    public static TimePickerDialog newInstance(Context context, boolean canceledTouchOutside) {
        TimePickerDialog dialog = new TimePickerDialog(context);
        dialog.show();
        dialog.setCanceledOnTouchOutside(canceledTouchOutside);
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.setGravity(Gravity.BOTTOM);
        wm.setWindowAnimations(R.style.fadeDialogAnimStyle);
        wm.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        wm.setAttributes(wlp);
        return dialog;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind_clock_select_time);
        this.dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        this.timePicker = (ClockSelTimeDialogView) findViewById(R.id.cst_one);
        this.datePicker = (ClockSelYearDateDialogView) findViewById(R.id.cst_two);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TimePickerDialog.this.dismiss();
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                List<String> time = timePicker.getTime();
                List<String> date = modelType == 3 ? datePicker.getTime() : null;
                if (timePickListener != null) {
                    List<String> monthDay = date != null ? date.subList(1, 3) : null;
                    if (withIndex) {
                        timePickListener.onTimeConfirmedWithIndex(time, monthDay, index, modelType);
                    } else {
                        timePickListener.onTimeConfirmed(time, monthDay);
                    }
                }
                TimePickerDialog.this.dismiss();
            }
        });
    }

    /** Starts the wheels at the calendar's time (and date in mode 3) for adding a time. */
    public final void setTime(Calendar calendar, int modelType) {
        this.modelType = modelType;
        this.withIndex = false;
        this.timePicker.setTime(1, calendar);
        if (modelType == 3) {
            this.dateLayout.setVisibility(View.VISIBLE);
            this.datePicker.setCalendar(calendar);
        } else {
            this.dateLayout.setVisibility(View.GONE);
        }
    }

    /** Same as setTime, for editing the entry at index. */
    public final void setTimeWithIndex(Calendar calendar, int modelType, int index) {
        setTime(calendar, modelType);
        this.index = index;
        this.withIndex = true;
    }
}

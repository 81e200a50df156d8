/*
 * Bottom dialog that turns a picked year, month and day into an alarm time in milliseconds.
 * newInstance shows it at once so onCreate binds the wheel and buttons; the caller then passes a
 * calendar and timezone to setDate and assigns listener. On OK the wheel's three strings are
 * combined with the calendar's hour and minute in the alarm's timezone and sent to the listener;
 * cancel and OK both dismiss the dialog.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.widget.ClockSelYearDateDialogView;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Picks the year, month and day of a one-off alarm. The result keeps the hour and minute of the
 * calendar given to setDate and is returned in milliseconds.
 */
public final class CountdownPicker extends BaseDialog {
    /**
     * Source of the hour and minute kept in the result; OK reads it, so setDate must run before
     * the user can confirm.
     */
    private Calendar calendar;
    /**
     * Timezone ID of the alarm; empty means the device default.
     */
    private String timezone;
    private ClockSelYearDateDialogView datePicker;
    private TextView cancelView;
    private TextView okView;
    /**
     * Assigned by the caller after newInstance; with none set, OK only closes the dialog.
     */
    public CountdownListener listener;

    public interface CountdownListener {
        void onDateSelected(long timeInMillis);
    }

    private CountdownPicker(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * Shows the dialog at the bottom right away, so that setDate finds the bound wheels.
     */
    public static CountdownPicker newInstance(Context context, boolean canceledTouchOutside) {
        CountdownPicker dialog = new CountdownPicker(context);
        dialog.show();
        // Whether a tap outside closes the dialog is left to the caller.
        dialog.setCanceledOnTouchOutside(canceledTouchOutside);
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.setGravity(Gravity.BOTTOM);
        wm.setWindowAnimations(R.style.fadeDialogAnimStyle);
        // Keeps a 20 dp gap between the dialog and the bottom edge.
        wm.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        wm.setAttributes(wlp);
        return dialog;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_date_picker);
        this.datePicker = (ClockSelYearDateDialogView) findViewById(R.id.cst_one);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CountdownPicker.this.dismiss();
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The picked date is a wall date of the alarm's timezone (the device's when
                    // none is set).
                    List<String> date = datePicker.getTime();
                    Calendar c = Calendar.getInstance();
                    if (!TextUtils.isEmpty(timezone)) {
                        c.setTimeZone(TimeZone.getTimeZone(timezone));
                    }
                    // The wheel's three values go straight into Calendar.set as year, month and
                    // day. Seconds and, on the next line, milliseconds are zeroed, so a calendar
                    // at 07:30 yields exactly 07:30:00.000 on the picked day in the chosen
                    // timezone.
                    c.set(TypeUtil.parseInt(date.get(0)), TypeUtil.parseInt(date.get(1)), TypeUtil.parseInt(date.get(2)),
                            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                    c.set(Calendar.MILLISECOND, 0);
                    listener.onDateSelected(c.getTimeInMillis());
                }
                CountdownPicker.this.dismiss();
            }
        });
    }

    /** Starts the wheels at the calendar's date; timezone may be empty. */
    public final void setDate(Calendar calendar, String timezone) {
        this.calendar = calendar;
        this.timezone = timezone;
        // The wheels start at the given calendar's date, so an unchanged confirm returns that date
        // at its own hour and minute.
        this.datePicker.setCalendar(calendar);
    }
}

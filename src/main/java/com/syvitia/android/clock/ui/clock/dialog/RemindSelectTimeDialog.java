/*
 * Lets the user pick a time, and optionally a date, from two picker widgets in a bottom sheet, and
 * returns the raw picker strings to a listener. createDialog shows the dialog so that onCreate
 * binds the pickers, and setData then seeds both pickers from a Calendar. On OK in mode 2, the
 * selection is turned into a Calendar and rejected with a toast if it is earlier than the current
 * minute. Otherwise, or when the check passes, the listener gets the time and date lists and the
 * dialog closes.
 */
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
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.Calendar;
import java.util.List;

public final class RemindSelectTimeDialog extends BaseDialog {
    private Context mContext;
    private Calendar calendar;
    private TextView cancelView;
    private LinearLayout dateLayout;
    private ClockSelYearDateDialogView datePicker;
    public OnTimeSelectedListener listener;
    /**
     * Only the value 2 turns on the past-time check on OK; any other value returns the picker
     * lists without validation.
     */
    public int mode;
    private TextView okView;
    /**
     * Only setData reads this, so it must be set before setData is called to affect the date
     * picker.
     */
    public boolean showYearDate;
    private String title;
    private ClockSelTimeDialogView timePicker;

    public interface OnTimeSelectedListener {
        void onTimeSelected(List<String> list, List<String> list2);
    }

    private RemindSelectTimeDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * Each instance keeps in mContext the context it was created with.
     * show() comes first so that the pickers exist before setData is called.
     */
    public static RemindSelectTimeDialog createDialog(Context context) {
        RemindSelectTimeDialog dialog = new RemindSelectTimeDialog(context);
        dialog.mContext = context;
        dialog.show();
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
        this.datePicker = (ClockSelYearDateDialogView) findViewById(R.id.cst_two);
        this.timePicker = (ClockSelTimeDialogView) findViewById(R.id.cst_one);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel closes the dialog only when a listener is set.
                if (RemindSelectTimeDialog.this.listener != null) {
                    RemindSelectTimeDialog.this.dismiss();
                }
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (RemindSelectTimeDialog.this.listener != null) {
                    RemindSelectTimeDialog.this.datePicker.getTime();
                    // This is now truncated to the minute, because Calendar fields 13 and 14 are
                    // SECOND and MILLISECOND.
                    Calendar c = Calendar.getInstance();
                    c.set(13, 0);
                    c.set(14, 0);
                    // This starts as now, so when no date list is given the chosen time is placed
                    // on today's date.
                    Calendar c2 = Calendar.getInstance();
                    List<String> listTime = RemindSelectTimeDialog.this.timePicker.getTime();
                    List<String> listDate = RemindSelectTimeDialog.this.datePicker.getTime();
                    if (RemindSelectTimeDialog.this.mode == 2) {
                        int hour;
                        int minutes;
                        // Three entries mean a 12-hour picker: AM/PM marker, hour, minute
                        if (listTime.size() > 2) {
                            if (listTime.get(0).equals(RemindSelectTimeDialog.this.mContext.getResources().getString(R.string.alarm_txt_afternoon))) {
                                // Example: the afternoon marker with 3 gives 15, and with 12 it
                                // stays 12. Otherwise 12 maps to 0 and 7 stays 7.
                                hour = TypeUtil.parseInt(listTime.get(1)) == 12 ? 12 : TypeUtil.parseInt(listTime.get(1)) + 12;
                            } else {
                                hour = TypeUtil.parseInt(listTime.get(1)) == 12 ? 0 : TypeUtil.parseInt(listTime.get(1));
                            }
                            minutes = TypeUtil.parseInt(listTime.get(2));
                        } else {
                            hour = TypeUtil.parseInt(listTime.get(0));
                            minutes = TypeUtil.parseInt(listTime.get(1));
                        }
                        if (listDate != null) {
                            int year = TypeUtil.parseInt(listDate.get(0));
                            int mon = TypeUtil.parseInt(listDate.get(1));
                            int date = TypeUtil.parseInt(listDate.get(2));
                            // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the picker's
                            // second entry goes into MONTH exactly as parsed.
                            c2.set(1, year);
                            c2.set(2, mon);
                            c2.set(5, date);
                        }
                        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so hour must already be in
                        // the range 0–23.
                        c2.set(11, hour);
                        c2.set(12, minutes);
                        c2.set(13, 0);
                        c2.set(14, 0);
                        // A time in the current minute gives a difference of 0 and is accepted.
                        // Anything earlier shows the toast and leaves the dialog open without
                        // calling the listener.
                        if (c2.getTimeInMillis() - c.getTimeInMillis() < 0) {
                            ToastUtil.show(RemindSelectTimeDialog.this.mContext.getResources().getString(R.string.alarm_txt_past));
                            return;
                        }
                    }
                    // listTime and listDate are passed as the pickers returned them, not as the
                    // Calendar built above.
                    RemindSelectTimeDialog.this.listener.onTimeSelected(listTime, listDate);
                    RemindSelectTimeDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * This must follow show(), since the pickers are bound in onCreate.
     */
    public final void setData(Calendar calendar, String title) {
        this.calendar = calendar;
        this.title = title;
        this.timePicker.setTime(1, calendar);
        this.datePicker.setCalendarHideYear(calendar, this.showYearDate);
    }
}

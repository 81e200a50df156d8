/*
 * Shows a bottom-anchored dialog with two wheels, one for the snooze interval and one for the
 * repeat count, and reports the chosen pair. newInstance builds and shows the dialog. Showing it
 * runs onCreate, which binds the views and wires both buttons. Only after that may setValues seed
 * the title and wheels, since it uses those views and the context that newInstance stores. OK
 * reads both wheels when tapped, passes them to the listener if one is set, and dismisses; Cancel
 * only dismisses.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.widget.ClockSelSingValueDialogView;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

/**
 * Edits the snooze of an alarm: the interval in minutes and how many times it repeats. The two
 * constants are also the wheel types of ClockSelSingValueDialogView (1-60 minutes, 1-10 times).
 */
public final class SnoozeDialog extends BaseDialog {
    public static final int SNOOZE_MODE = 5;
    public static final int POSTPONE_MODE = 6;
    /**
     * Assigned by newInstance, not by the constructor; setValues reads string resources through
     * it.
     */
    private Context mContext;
    private TextView titleView;
    private ClockSelSingValueDialogView timePicker;
    private ClockSelSingValueDialogView countPicker;
    private TextView cancelView;
    private TextView okView;
    /**
     * Public and optional: with no listener set, OK just dismisses without reporting anything.
     */
    public SnoozeListener listener;

    public interface SnoozeListener {
        void onValuesChanged(int time, int count);
    }

    private SnoozeDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * Shows the dialog at the bottom right away, so that setValues finds the bound wheels.
     */
    public static SnoozeDialog newInstance(Context context) {
        SnoozeDialog dialog = new SnoozeDialog(context);
        dialog.mContext = context;
        // The window attributes are changed after showing and pushed back by the setAttributes
        // call at the end; that call is what applies the full width and wrap height.
        dialog.show();
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.setGravity(Gravity.BOTTOM);
        wm.setWindowAnimations(R.style.fadeDialogAnimStyle);
        // A bottom padding of 20 dp on the decor view keeps the sheet off the screen's bottom
        // edge.
        wm.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        wm.setAttributes(wlp);
        return dialog;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_select_snooze);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.timePicker = (ClockSelSingValueDialogView) findViewById(R.id.cst_one);
        this.countPicker = (ClockSelSingValueDialogView) findViewById(R.id.cst_two);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SnoozeDialog.this.dismiss();
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The first value comes from the minute wheel and the second from the count
                    // wheel, both read as selected at the moment OK is tapped.
                    listener.onValuesChanged(timePicker.getSelValue(), countPicker.getSelValue());
                }
                SnoozeDialog.this.dismiss();
            }
        });
    }

    /**
     * The mode only picks the title: "snooze" on the alarm editor, "later" on the reminder editor.
     */
    public final void setValues(int mode, int time, int count) {
        // Only exactly SNOOZE_MODE gives the snooze title; any other value, such as POSTPONE_MODE,
        // falls through to the other string.
        this.titleView.setText(mContext.getResources().getString(mode == SNOOZE_MODE ? R.string.alarm_txt_snooze : R.string.alarm_btn_later));
        // Each wheel's type is fixed here whatever the mode, so the mode argument never changes
        // either wheel's range.
        this.timePicker.setupValues(time, SNOOZE_MODE);
        this.countPicker.setupValues(count, POSTPONE_MODE);
    }
}

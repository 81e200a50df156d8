/*
 * Shows a single-value picker in a bottom sheet whose title depends on a type code, and reports
 * the picked integer to a listener on OK. createDialog shows the dialog so that onCreate binds the
 * title and picker. setValue then sets the title from the type and hands the value and type to the
 * picker. Cancel and OK act only when a listener is set.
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

public final class SingSettingDialog extends BaseDialog {
    /**
     * Type codes accepted by setValue; each one selects a different title string, and the picker
     * receives the same code.
     */
    public static int TYPE_INTERVAL = 3;
    public static int TYPE_RING = 2;
    public static int TYPE_TIME = 1;
    public static int TYPE_TIME_ALT = 4;
    private Context mContext;
    private TextView cancelView;
    public OnSingValueSelectedListener listener;
    private TextView okView;
    private int selectedType;
    private TextView titleView;
    private ClockSelSingValueDialogView valuePicker;

    public interface OnSingValueSelectedListener {
        void onSelected(int i);
    }

    private SingSettingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * mContext is kept per dialog instance. show() comes first so that setValue
     * finds the bound views.
     */
    public static SingSettingDialog createDialog(Context context) {
        SingSettingDialog dialog = new SingSettingDialog(context);
        dialog.mContext = context;
        dialog.show();
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.setGravity(Gravity.BOTTOM);
        // Full width, fitted height, bottom gravity, a fade animation and 20 dp of bottom padding,
        // as in the other dialogs of this package.
        wm.setWindowAnimations(R.style.fadeDialogAnimStyle);
        wm.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        wm.setAttributes(wlp);
        return dialog;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_select_sing_setting);
        this.valuePicker = (ClockSelSingValueDialogView) findViewById(R.id.cst);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no listener set, Cancel leaves the dialog open.
                if (SingSettingDialog.this.listener != null) {
                    SingSettingDialog.this.dismiss();
                }
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (SingSettingDialog.this.listener != null) {
                    // The reported value comes from the picker's getSelValue at the moment of the
                    // tap.
                    SingSettingDialog.this.listener.onSelected(SingSettingDialog.this.valuePicker.getSelValue());
                    SingSettingDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * This must follow show(), since titleView and valuePicker are bound in onCreate.
     */
    public final void setValue(int value, int type) {
        this.selectedType = type;
        // Example: type 3 (TYPE_INTERVAL) shows clock_txt_interval. A type outside 1–4 leaves the
        // title as the layout set it, but the type is still passed to the picker.
        if (this.selectedType == TYPE_TIME) {
            // Strings are read through the mContext stored by createDialog, which is the context
            // the dialog was built with.
            this.titleView.setText(mContext.getResources().getString(R.string.task_txt_time));
        } else if (this.selectedType == TYPE_RING) {
            this.titleView.setText(mContext.getResources().getString(R.string.clock_txt_ring));
        } else if (this.selectedType == TYPE_INTERVAL) {
            this.titleView.setText(mContext.getResources().getString(R.string.clock_txt_interval));
        } else if (this.selectedType == TYPE_TIME_ALT) {
            this.titleView.setText(mContext.getResources().getString(R.string.clock_txt_time));
        }
        this.valuePicker.setupValues(value, this.selectedType);
    }
}

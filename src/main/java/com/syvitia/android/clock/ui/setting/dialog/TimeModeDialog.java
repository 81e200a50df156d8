/*
 * Bottom-sheet picker with three rows that pass 0, 12 or 24 to the listener, in that row order,
 * and then close the dialog. showBottomMenu makes the dialog visible and sizes its window before
 * returning, so the caller sets the listener on a dialog that is already shown. Without a
 * listener, a tap only dismisses the dialog.
 */
package com.syvitia.android.clock.ui.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

/**
 * 12小时调整
 */
public final class TimeModeDialog extends BaseDialog implements View.OnClickListener {
    public TimeModeListener listener;
    public TextView model1View;
    public TextView model2View;
    public TextView model3View;
    public int selectedMode;

    /**
     * Receives 0, 12 or 24; it is called before dismiss, so the dialog is still showing during the
     * call.
     */
    public interface TimeModeListener {
        void onTimeSelected(int i);
    }

    private TimeModeDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_general_time_menu);
        this.model1View = (TextView) findViewById(R.id.tv_model1);
        this.model2View = (TextView) findViewById(R.id.tv_model2);
        this.model3View = (TextView) findViewById(R.id.tv_model3);
        // Only these three views are wired to onClick, so they are the only sources of a
        // selection.
        this.model1View.setOnClickListener(this);
        this.model2View.setOnClickListener(this);
        this.model3View.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_model1:
                if (this.listener != null) {
                    this.listener.onTimeSelected(0);
                }
                dismiss();
                return;
            case R.id.tv_model2:
                if (this.listener != null) {
                    this.listener.onTimeSelected(12);
                }
                dismiss();
                return;
            case R.id.tv_model3:
                if (this.listener != null) {
                    this.listener.onTimeSelected(24);
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    public static TimeModeDialog showBottomMenu(Context context) {
        TimeModeDialog menu = new TimeModeDialog(context);
        // show() comes first so the window and layout exist; the full width, bottom gravity,
        // animation and 20 dp bottom padding are applied after it.
        menu.show();
        Window win = menu.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.bottomDialogAnimStyle);
        win.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        win.setAttributes(lp);
        return menu;
    }
}

/*
 * Shows a confirmation sheet anchored to the bottom of the screen, with a message and two buttons,
 * and reports a caller-chosen integer when the user confirms. createDialog builds and shows the
 * dialog, which runs onCreate and binds the views; only after that can setTexts fill them. The
 * caller sets selectedValue and confirmListener on the returned instance. The OK click hands
 * selectedValue to onConfirm before dismissing.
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
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

public final class PermissionDialog extends BaseDialog implements View.OnClickListener {
    public static int PERMISSION_TYPE_1 = 1;
    public static int PERMISSION_TYPE_2 = 2;
    public static int PERMISSION_TYPE_3 = 3;
    public static int PERMISSION_TYPE_4 = 4;
    public static int PERMISSION_TYPE_5 = 5;
    public static int PERMISSION_TYPE_6 = 6;
    public PermissionDialogListener confirmListener;
    private TextView cancelView;
    /**
     * The caller sets this before OK is tapped, and the OK handler passes it through unchanged; it
     * stays 0 if never set.
     */
    public int selectedValue;
    private TextView contentView;
    private TextView okView;

    private PermissionDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    public static PermissionDialog createDialog(Context context, boolean canceledTouchOutside) {
        PermissionDialog dialog = new PermissionDialog(context);
        // show() triggers onCreate, so the text views exist by the time the caller calls setTexts.
        dialog.show();
        // Unless canceledTouchOutside is true, the back key and outside taps never close this
        // dialog; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(canceledTouchOutside);
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();
        // The window takes the full screen width and a height fitted to its content, and is pinned
        // to the bottom with 20 dp of padding below.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.setGravity(Gravity.BOTTOM);
        wm.setWindowAnimations(R.style.bottomDialogAnimStyle);
        wm.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        wm.setAttributes(wlp);
        return dialog;
    }

    /**
     * Calling this before the dialog has been shown throws, because the views are bound in
     * onCreate.
     */
    public final void setTexts(String content, String okText, String cancelText) {
        this.contentView.setText(content);
        this.okView.setText(okText);
        this.cancelView.setText(cancelText);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_active_confirm);
        this.contentView = (TextView) findViewById(com.syvitia.imageshow.R.id.content);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(this);
        this.okView.setOnClickListener(this);
        // The shared layout also holds a title and a single confirm button. Both are hidden so
        // that only the message and the two-button row remain.
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        findViewById(R.id.btnConfirm).setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                return;
            case R.id.btnOk:
                if (this.confirmListener != null) {
                    this.confirmListener.onConfirm(this.selectedValue);
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    public interface PermissionDialogListener {
        void onConfirm(int i);
    }
}

/*
 * A bottom-sheet dialog that asks the user to confirm a permission step for one alarm.
 * createAndShow shows it, which runs onCreate and finds the views. The caller then fills the texts
 * and the ClockInfo through setData and may set listener. OK passes the stored ClockInfo to
 * onConfirm and closes the dialog; cancel only closes it.
 */
package com.syvitia.android.clock.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

/**
 * 权限确认弹框
 */
public final class PermissionConfirmDialog extends BaseDialog implements View.OnClickListener{

    public interface OnConfirmListener {
        void onConfirm(ClockInfo info);
    }

    private TextView cancelButton,okButton,contentText,titleText;
    private ClockInfo clockInfo;
    /**
     * The listener is optional: when it is null, OK simply closes the dialog.
     */
    public OnConfirmListener listener;

    public static PermissionConfirmDialog createAndShow(@NonNull Context context) {
        PermissionConfirmDialog dialog = new PermissionConfirmDialog(context);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        // The 20 dp bottom padding lifts the full-width card off the bottom edge of the screen.
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20));
        window.setAttributes(params);

        return dialog;
    }

    private PermissionConfirmDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * This method must run after createAndShow, because the text views are only found in onCreate
     * during show(); called earlier, they are still null.
     */
    public final void setData (ClockInfo info, String title, String content, String ok, String cancel) {
        clockInfo = info;
        // A null or empty title keeps the title text from the layout, whereas content, ok and
        // cancel are always replaced, even with null.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        contentText.setText(content);
        okButton.setText(ok);
        cancelButton.setText(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_active_confirm);
        // The content view id comes from another module's resource class.
        contentText = findViewById(com.syvitia.imageshow.R.id.content);
        titleText = findViewById(R.id.tvTitle);
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The layout's btnConfirm button is hidden, so only the OK and cancel pair is offered.
        findViewById(R.id.btnConfirm).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                if (listener != null) {
                    // clockInfo is null if setData was never called; the listener runs before the
                    // dismiss.
                    listener.onConfirm(clockInfo);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}

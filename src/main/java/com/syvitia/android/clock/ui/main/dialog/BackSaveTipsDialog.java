/*
 * A full-screen, top-aligned tip dialog with a fade animation that closes when its root layout is
 * tapped. The constructor is private, so createAndShow is the only way to build it.
 */
package com.syvitia.android.clock.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.widget.dialog.BaseDialog;

/**
 *  返回保存弹框
 */
public final class BackSaveTipsDialog extends BaseDialog {

    public static BackSaveTipsDialog createAndShow(@NonNull Context context) {
        BackSaveTipsDialog dialog = new BackSaveTipsDialog(context);
        // show() runs before the window is adjusted, so onCreate has set the content. The size,
        // gravity and padding applied afterwards then take effect on the showing window.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.fadeDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        return dialog;
    }

    private BackSaveTipsDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backsave_tips);
        // ll_main is the root of the layout, so a tap that no child view consumes closes the
        // dialog.
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

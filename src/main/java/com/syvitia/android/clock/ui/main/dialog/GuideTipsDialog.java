/*
 * A full-screen guide dialog that closes on a tap of its root layout. Its two buttons close it and
 * post a GoToToolEvent on the default EventBus, with TYPE_TOOL for the tool button and
 * TYPE_ADDCLOCK for the add-alarm button. Window setup matches the other top-aligned fade dialogs:
 * createAndShow shows it first, then resizes the window to fill the screen.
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
import com.syvitia.android.clock.ui.main.model.GoToToolEvent;
import com.syvitia.widget.dialog.BaseDialog;

import org.greenrobot.eventbus.EventBus;

/**
 *  引导提示
 */
public final class GuideTipsDialog extends BaseDialog {

    public static GuideTipsDialog createAndShow(@NonNull Context context) {
        GuideTipsDialog dialog = new GuideTipsDialog(context);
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

    private GuideTipsDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_tips);
        // A tap on the background only closes the dialog and posts no event.
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.fl_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the event is posted, so subscribers react while
                // it is already closing. The event's type field is the only thing that tells the
                // two buttons apart.
                dismiss();
                GoToToolEvent event = new GoToToolEvent();
                event.type = GoToToolEvent.TYPE_TOOL;
                EventBus.getDefault().post(event);
            }
        });
        findViewById(R.id.fl_addclock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GoToToolEvent event = new GoToToolEvent();
                event.type = GoToToolEvent.TYPE_ADDCLOCK;
                EventBus.getDefault().post(event);
            }
        });
    }
}

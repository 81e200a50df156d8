/*
 * Shows a full-screen tip whose title depends on whether task ringing is muted, as reported by
 * ClockHelper.isTaskMuted(), and closes it when the main layout is tapped. create() stores the
 * application context and then shows the dialog, and onCreate reads its strings through that
 * stored context.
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
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.widget.dialog.BaseDialog;

public final class LoadingDialog extends BaseDialog {
    /**
     * Static and replaced on each create() call. It holds the application context, so the text
     * comes from the app's resources rather than from the context that was passed in.
     */
    private static Context mContext;

    private TextView titleView;
    private TextView memoView;

    private LoadingDialog(Context context) {
        super(context, R.style.CommonDialogStyle2);
    }



    /**
     * Stores the context before show() because show() runs onCreate, which needs mContext. The
     * window then fills the screen from the top, with a fade style and no padding.
     */
    public static LoadingDialog create(Context context) {
        mContext = context.getApplicationContext();
        LoadingDialog dialog = new LoadingDialog(context);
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

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_taskring_tips);

        titleView = findViewById(R.id.tv_title);
        memoView = findViewById(R.id.tv_memo);
        if(ClockHelper.isTaskMuted()){
            titleView.setText(mContext.getResources().getString(R.string.lockscreen_title_mute));
            memoView.setText(mContext.getResources().getString(R.string.lockscreen_txt_mute));
        }else {
            titleView.setText(mContext.getResources().getString(R.string.lockscreen_title_ring));
            memoView.setText(mContext.getResources().getString(R.string.lockscreen_txt_mute));
        }

        // A tap anywhere on the ll_main layout closes the tip.
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}

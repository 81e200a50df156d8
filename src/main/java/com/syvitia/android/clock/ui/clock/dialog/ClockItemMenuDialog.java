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

/**
 * Menu of one row of an alarm's time list. The listener gets the row index and the action:
 * 0 edit the time, 1 edit the note, 2 delete the row.
 */
public final class ClockItemMenuDialog extends BaseDialog implements View.OnClickListener {
    private int index;
    private TextView editView;
    private TextView noteView;
    private TextView deleteView;
    public ItemMenuListener listener;

    public interface ItemMenuListener {
        void onItemClick(int index, int action);
    }

    private ClockItemMenuDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * Shows the menu at the bottom right away, so that setData finds the bound views.
     */
    public static ClockItemMenuDialog newInstance(Context context) {
        ClockItemMenuDialog dialog = new ClockItemMenuDialog(context);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0F));
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_item_menu);
        editView = (TextView) findViewById(R.id.tv_edit);
        noteView = (TextView) findViewById(R.id.tv_note);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        editView.setOnClickListener(this);
        noteView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /** The delete entry is shown only when showDelete is true. */
    public final void setData(Context context, int index, boolean showDelete) {
        this.index = index;
        deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View v) {
        int action = v.getId() == R.id.tv_edit ? 0 : v.getId() == R.id.tv_note ? 1 : 2;
        if (listener != null) {
            listener.onItemClick(index, action);
        }
        dismiss();
    }
}

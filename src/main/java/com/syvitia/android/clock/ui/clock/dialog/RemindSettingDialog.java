/*
 * Presents three mutually exclusive reminder options in a bottom sheet and reports the chosen
 * index when OK is tapped. The index is the only state: setSelected or a tap on an option row
 * writes selectedIndex. updateSelection then restyles all three rows from it, so for 0, 1 or 2
 * exactly one row looks selected. The rows map to indices 1, 2 and 0 in layout order, and OK
 * passes that index to the listener. Cancel and OK act only when a listener is set.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

public final class RemindSettingDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the context only across the constructor call, so code that runs later cannot rely on
     * it and must use getContext().
     */
    private static Context mContext;
    private TextView cancelView;
    public OnRemindSelectedListener listener;
    private TextView okView;
    private TextView option1Background;
    private TextView option1Label;
    private View option1Layout;
    private TextView option2Background;
    private TextView option2Label;
    private View option2Layout;
    private TextView option3Background;
    private TextView option3Label;
    private View option3Layout;
    private ImageView option1Icon;
    private ImageView option2Icon;
    private ImageView option3Icon;
    /**
     * Starts at 0, which is the third row, so OK without any row tap or setSelected call reports
     * 0.
     */
    private int selectedIndex;

    public interface OnRemindSelectedListener {
        void onSelected(int i);
    }

    private RemindSettingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * mContext is static and is cleared once the dialog is built. show() comes first so that onCreate has
     * bound the views that setSelected restyles.
     */
    public static RemindSettingDialog createDialog(Context context) {
        mContext = context;
        RemindSettingDialog dialog = new RemindSettingDialog(mContext);
        mContext = null;
        dialog.show();
        // Full width, fitted height, bottom gravity, a fade animation and 20 dp of bottom padding.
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
        setContentView(R.layout.dialog_clock_select_remind_setting);
        this.option1Layout = findViewById(R.id.ll_main1);
        this.option2Layout = findViewById(R.id.ll_main2);
        this.option3Layout = findViewById(R.id.ll_main3);
        // All three rows share this dialog as their click handler, and onClick tells them apart by
        // view id.
        this.option1Layout.setOnClickListener(this);
        this.option2Layout.setOnClickListener(this);
        this.option3Layout.setOnClickListener(this);
        // Only the row layouts get click listeners; the background, label and icon views are only
        // restyled.
        this.option1Background = (TextView) findViewById(R.id.tv_sel_1);
        this.option2Background = (TextView) findViewById(R.id.tv_sel_2);
        this.option3Background = (TextView) findViewById(R.id.tv_sel_3);
        this.option1Label = (TextView) findViewById(R.id.tv_1);
        this.option2Label = (TextView) findViewById(R.id.tv_2);
        this.option3Label = (TextView) findViewById(R.id.tv_3);
        this.option1Icon = (ImageView) findViewById(R.id.iv_1);
        this.option2Icon = (ImageView) findViewById(R.id.iv_2);
        this.option3Icon = (ImageView) findViewById(R.id.iv_3);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.cancelView.setOnClickListener(this);
        this.okView.setOnClickListener(this);
    }

    /**
     * Values other than 0, 1 and 2 are stored but leave the row styling unchanged, since
     * updateSelection matches none of its branches.
     */
    public final void setSelected(int type) {
        this.selectedIndex = type;
        updateSelection();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // A row tap only changes the highlighted option; nothing is reported until OK.
            case R.id.ll_main1:
                this.selectedIndex = 1;
                updateSelection();
                return;
            case R.id.ll_main2:
                this.selectedIndex = 2;
                updateSelection();
                return;
            case R.id.ll_main3:
                // The third row maps to 0, not 3, matching updateSelection's branch for the third
                // option.
                this.selectedIndex = 0;
                updateSelection();
                return;
            case R.id.btnCancel:
                // Without a listener, Cancel does nothing and the dialog stays open.
                if (this.listener != null) {
                    dismiss();
                    return;
                }
                return;
            case R.id.btnOk:
                // OK reports the current index and then dismisses; with no listener the tap is
                // ignored.
                if (this.listener != null) {
                    this.listener.onSelected(this.selectedIndex);
                    dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets an icon, a background and a label colour for each row. The selected row gets the icon
     * variant ending in 1, bg_remind_select and text_color_t4. The other two rows get their base
     * icon, bg_remind_unselect and general_color_4.
     */
    private void updateSelection() {
        if (this.selectedIndex == 1) {
            this.option1Icon.setImageResource(R.drawable.clock_notice_a1);
            this.option2Icon.setImageResource(R.drawable.clock_notice_b);
            this.option3Icon.setImageResource(R.drawable.clock_notice_c);
            // Resources come from getContext() because the static mContext is already null when
            // this runs.
            this.option1Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_select));
            this.option2Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_unselect));
            this.option3Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_unselect));
            // Drawables and colours are reloaded from resources on every call, so the method can
            // run any number of times.
            this.option1Label.setTextColor(getContext().getResources().getColor(R.color.text_color_t4));
            this.option2Label.setTextColor(getContext().getResources().getColor(R.color.general_color_4));
            this.option3Label.setTextColor(getContext().getResources().getColor(R.color.general_color_4));
        } else if (this.selectedIndex == 2) {
            this.option1Icon.setImageResource(R.drawable.clock_notice_a);
            this.option2Icon.setImageResource(R.drawable.clock_notice_b1);
            this.option3Icon.setImageResource(R.drawable.clock_notice_c);
            this.option1Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_unselect));
            this.option2Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_select));
            this.option3Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_unselect));
            this.option1Label.setTextColor(getContext().getResources().getColor(R.color.general_color_4));
            this.option2Label.setTextColor(getContext().getResources().getColor(R.color.text_color_t4));
            this.option3Label.setTextColor(getContext().getResources().getColor(R.color.general_color_4));
        } else if (this.selectedIndex == 0) {
            this.option1Icon.setImageResource(R.drawable.clock_notice_a);
            this.option2Icon.setImageResource(R.drawable.clock_notice_b);
            this.option3Icon.setImageResource(R.drawable.clock_notice_c1);
            this.option1Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_unselect));
            this.option2Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_unselect));
            this.option3Background.setBackground(getContext().getResources().getDrawable(R.drawable.bg_remind_select));
            this.option1Label.setTextColor(getContext().getResources().getColor(R.color.general_color_4));
            this.option2Label.setTextColor(getContext().getResources().getColor(R.color.general_color_4));
            this.option3Label.setTextColor(getContext().getResources().getColor(R.color.text_color_t4));
        }
    }
}

/*
 * Shows a bottom menu of up to three numbered modes and reports the tapped one as 1, 2 or 3.
 * create() shows the dialog, and onCreate finds the three rows, so setSelectedModel() must be
 * called after create(). Each tap calls the listener if one is set and then dismisses.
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

public final class ModeSelectDialog extends BaseDialog  implements View.OnClickListener{

    //响应监听
    public ModeListener listener;
    public interface ModeListener {
        void onModelSelected(int mode);
    }
    /**
     * Read only inside setSelectedModel, so it must be set before that call to hide or show the
     * third row.
     */
    public boolean showModel3 = true;

    private TextView model1View;
    private TextView model2View;
    private TextView model3View;
    private int selectedModel;

    /**
     * Colors one row with text_color_t4: 1 picks the first row, 2 the second, and any other value
     * picks the third. Example: a selectedModel of 5 highlights row three. It also hides or shows
     * the third row according to showModel3.
     */
    public void setSelectedModel(Context mContext, int selectedModel) {
        this.selectedModel = selectedModel;
        if(this.selectedModel == 1){
            model1View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }else if(this.selectedModel == 2){
            model2View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }else{
            model3View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }
        if (!showModel3){
            model3View.setVisibility(View.GONE);
        }else {
            model3View.setVisibility(View.VISIBLE);
        }
    }

    private ModeSelectDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_model_menu);

        model1View = findViewById(R.id.tv_model1);
        model2View = findViewById(R.id.tv_model2);
        model3View = findViewById(R.id.tv_model3);

        model1View.setOnClickListener(this);
        model2View.setOnClickListener(this);
        model3View.setOnClickListener(this);

    }

    /**
     * Maps each row's view id to its mode number. The dialog dismisses even when no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_model1:
                if (listener != null) {
                    listener.onModelSelected(1);
                }
                this.dismiss();
                break;

            case R.id.tv_model2:
                if (listener != null) {
                    listener.onModelSelected(2);
                }
                this.dismiss();
                break;

            case R.id.tv_model3:
                if (listener != null) {
                    listener.onModelSelected(3);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }


    public static ModeSelectDialog create(Context context) {
        ModeSelectDialog dialog = new ModeSelectDialog(context);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20));
        window.setAttributes(params);
        return dialog;
    }

}

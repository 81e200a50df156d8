/*
 * Shows a bottom menu of five repeat options and reports the chosen one as a number. The first two
 * rows are numbered the other way round: row one means 2 and row two means 1, while rows three to
 * five mean 3 to 5. setSelectedModel() highlights rows by the same mapping. create() shows the
 * dialog, and onCreate finds the rows, so setSelectedModel() must follow create().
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

public final class RepeatDialog extends BaseDialog  implements View.OnClickListener{

    //响应监听
    public RepeatListener listener;
    public interface RepeatListener {
        void onModelSelected(int mode);
    }

    private TextView model1View;
    private TextView model2View;
    private TextView model3View;
    private TextView model4View;
    private TextView model5View;
    private int selectedModel;

    /**
     * Highlights the row for the given value with text_color_t4. Example: 2 colors the first row,
     * 1 the second, and any value outside 1 to 4, such as 0, colors the fifth row.
     */
    public void setSelectedModel(Context mContext, int selectedModel) {
        this.selectedModel = selectedModel;
        if(this.selectedModel == 2){
            model1View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }else if(this.selectedModel == 1){
            model2View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }else if(this.selectedModel == 3){
            model3View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }else if(this.selectedModel == 4){
            model4View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }else {
            model5View.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        }
    }

    private RepeatDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_repeat_menu);

        model1View = findViewById(R.id.tv_model1);
        model2View = findViewById(R.id.tv_model2);
        model3View = findViewById(R.id.tv_model3);
        model4View = findViewById(R.id.tv_model4);
        model5View = findViewById(R.id.tv_model5);


        model1View.setOnClickListener(this);
        model2View.setOnClickListener(this);
        model3View.setOnClickListener(this);
        model4View.setOnClickListener(this);
        model5View.setOnClickListener(this);

    }

    /**
     * Uses the same mapping as setSelectedModel, so a highlighted row reports the value it was
     * highlighted for. Each tap dismisses the dialog whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_model1:
                if (listener != null) {
                    listener.onModelSelected(2);
                }
                this.dismiss();
                break;

            case R.id.tv_model2:
                if (listener != null) {
                    listener.onModelSelected(1);
                }
                this.dismiss();
                break;

            case R.id.tv_model3:
                if (listener != null) {
                    listener.onModelSelected(3);
                }
                this.dismiss();
                break;
            case R.id.tv_model4:
                if (listener != null) {
                    listener.onModelSelected(4);
                }
                this.dismiss();
                break;

            case R.id.tv_model5:
                if (listener != null) {
                    listener.onModelSelected(5);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * After show() has run onCreate, sets the window to full width and wrap height at the bottom,
     * with a slide style and 20dp of bottom padding.
     */
    public static RepeatDialog create(Context context) {
        RepeatDialog dialog = new RepeatDialog(context);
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

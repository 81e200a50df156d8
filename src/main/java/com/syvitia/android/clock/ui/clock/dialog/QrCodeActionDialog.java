/*
 * Shows a bottom menu with two actions for one QR code record. The caller sets qrCodeInfo on the
 * dialog that create() returns. Tapping either row passes that record to the matching listener
 * method and then dismisses.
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
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

public final class QrCodeActionDialog extends BaseDialog  implements View.OnClickListener{

    //响应监听
    public QrCodeActionListener listener;
    public interface QrCodeActionListener {
        void onModel1Click(QrCodeInfo qrCodeInfo);
        void onModel2Click(QrCodeInfo qrCodeInfo);
    }

    /**
     * Passed unchanged to the listener on a tap; if it was never set, the listener receives null.
     */
    public QrCodeInfo qrCodeInfo;

    private TextView model1View;
    private TextView model2View;

    private QrCodeActionDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode_menu);

        model1View = findViewById(R.id.tv_model1);
        model2View = findViewById(R.id.tv_model2);

        model1View.setOnClickListener(this);
        model2View.setOnClickListener(this);
    }

    /**
     * The first row calls onModel1Click and the second calls onModel2Click. The dialog dismisses
     * whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_model1:
                if (listener != null) {
                    listener.onModel1Click(qrCodeInfo);
                }
                this.dismiss();
                break;

            case R.id.tv_model2:
                if (listener != null) {
                    listener.onModel2Click(qrCodeInfo);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the dialog, which runs onCreate, then makes the window full width at the bottom with a
     * slide style and 20dp of bottom padding.
     */
    public static QrCodeActionDialog create(Context context) {
        QrCodeActionDialog dialog = new QrCodeActionDialog(context);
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

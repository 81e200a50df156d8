/*
 * Shows a two-button confirmation sheet anchored to the bottom of the screen, with an optional
 * title. showPermissionConfirm creates and shows the dialog, and onCreate binds the views at that
 * point. After that, updateContent fills in the text. Cancel reports cancel(), while OK and the
 * separate confirm button both report confirm(). Every button closes the dialog whether or not a
 * listener is set.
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

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    public TextView contentView;   //内容文本框
    public TextView confirmView;   //确认控件
    public TextView cancelView;    //取消控件
    public TextView titleView;     //标题文本框
    public TextView okView;        //OK按钮

    /**
     * Optional; when null, the buttons only dismiss.
     */
    public ExitListener listener;

    /**
     * 更新内容
     */
    public final void updateContent(String title, String content, String positive, String negative) {
        // Relies on the views bound in onCreate, so call it only after showPermissionConfirm. A
        // null or empty title sets the title view to GONE, which also removes the space it took
        // up.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(content);
        // Always hides the separate confirm button, leaving only the OK and Cancel buttons that
        // receive the positive and negative texts.
        confirmView.setVisibility(View.GONE);
        okView.setText(positive);
        cancelView.setText(negative);
    }
    /**
     * 私有构造函数，通过showPermissionConfirm创建弹窗
     * @param context
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_active_confirm);

        // This id is resolved through com.syvitia.imageshow.R rather than the app's own R class.
        contentView = (TextView) findViewById(com.syvitia.imageshow.R.id.content);       // UI-内容文本框
        titleView = (TextView) findViewById(R.id.tvTitle);                           // UI-标题文本框
        cancelView = (TextView) findViewById(R.id.btnCancel);                        // UI-取消控件
        okView = (TextView) findViewById(R.id.btnOk);                                // UI-OK按钮
        confirmView = (TextView) findViewById(R.id.btnConfirm);                      // UI-确认控件

        cancelView.setOnClickListener(this);    // 取消按钮-点击回调
        okView.setOnClickListener(this);        // OK按钮-点击回调
        confirmView.setOnClickListener(this);   // 确认按钮-点击回调
    }


    /**
     * 点击控件事件函数
     * @param v
     */
    @Override
    public final void onClick(View v) {
        // 判断点击的是哪个控件
        switch (v.getId()) {
            // Cancel is the only button that reports cancel(); both other buttons call confirm().
            case R.id.btnCancel: {  //取消按钮
                if (listener != null) {
                    listener.cancel();  //触发取消函数
                }
                dismiss();              //关闭弹窗
                break;
            }
            case R.id.btnOk: {      // OK按钮
                if (listener != null) {
                    listener.confirm(); //触发确认函数
                }
                dismiss();              //关闭弹窗
                break;
            }
            // Does the same as OK; return and break have the same effect here because nothing
            // follows the switch.
            case R.id.btnConfirm: { // 确认按钮
                if (listener != null) {
                    listener.confirm(); // 触发确认函数
                }
                dismiss();              // 关闭弹窗
                return;
            }
        }
    }


    /**
     * 显示权限确认弹窗
     * @return 赋值完参数之后的当前类对象
     */
    public static ConfirmDialog showPermissionConfirm(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);   // 创建弹窗对象
        // show() must come first so that onCreate has run and getWindow returns a created window.
        dialog.show();                                       // 显示弹窗

        // 设置底部对齐，显示在底部
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置窗体宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        // 设置窗体动画和底部边距
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0F));
        // Applies the MATCH_PARENT width and WRAP_CONTENT height set on lp above.
        window.setAttributes(lp);

        // 返回赋值之后的当前对象
        return dialog;
    }


    /**
     * 对话框按钮回调接口
     */
    public interface ExitListener {
        /**
         * 确认
         */
        void confirm();
        /**
         * 取消
         */
        void cancel();
    }


}

/*
 * Shows a bottom-anchored menu with edit, preview, copy, delete and share actions for one clock.
 * showMoreMenu builds and shows the dialog, which triggers onCreate to inflate the layout and wire
 * all five views to the same onClick. The caller then sets listener and clockInfo on the returned
 * object. Each tap forwards clockInfo to the matching listener method and always dismisses the
 * dialog, even when no listener was set.
 */
package com.syvitia.android.clock.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

/**
 * @ description： 更多菜单弹窗(编辑，预览，复制，删除，分享)
 */
public final class MoreMenuDialog extends BaseDialog implements View.OnClickListener {
    /**
     * All five view fields stay null until onCreate runs during the first show(), so read them
     * only after showMoreMenu has returned.
     */
    private TextView deleteView;   // 删除控件
    public TextView editView;      // 编辑控件
    public TextView previewView;   // 预览控件
    public TextView copyView;      // 复制控件
    public TextView shareView;     // 分享控件

    /**
     * Assigned by the caller after showMoreMenu; when null, a tap only closes the menu.
     */
    public MoreMenuListener listener;       // 菜单点击回调接口
    /**
     * Passed unchanged to whichever listener method fires; nothing here checks it, so a null value
     * reaches the listener as null.
     */
    public ClockInfo clockInfo;             // 需要处理的闹钟信息

    public boolean enabled;

    /**
     * 私有构造函数，通过showMoreMenu创建弹窗
     * @param context    上下文环境
     */
    private MoreMenuDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }


    /**
     * 重载初始化函数
     * @param savedInstanceState    保留状态
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.dialog_main_more_menu);

        // UI控件初始化赋值
        editView = (TextView) findViewById(R.id.tv_edit);       // 编辑控件
        previewView = (TextView) findViewById(R.id.tv_preview); // 预览控件
        copyView = (TextView) findViewById(R.id.tv_copy);       // 复制控件
        deleteView = (TextView) findViewById(R.id.tv_delete);   // 删除控件
        shareView = (TextView) findViewById(R.id.tv_share);     // 分享控件

        // 设置控件点击回调 (单击事件)
        editView.setOnClickListener(this);          // 编辑控件
        previewView.setOnClickListener(this);       // 预览控件
        copyView.setOnClickListener(this);          // 复制控件
        deleteView.setOnClickListener(this);        // 删除控件
        shareView.setOnClickListener(this);         // 分享控件
    }


    /**
     * 控件点击函数
     * @param v    当前控件
     */
    @Override
    public final void onClick(View v) {
        // 判断点击的是哪个控件
        switch (v.getId()) {
            // The listener is called before dismiss(), so the callback runs while the dialog is
            // still showing.
            case R.id.tv_edit: {                     // 编辑控件
                if (listener != null) listener.onEdit(clockInfo);    // 触发编辑函数 (把完整的闹钟信息传过去)
                dismiss();                          // 关闭弹窗
                break;
            }
            case R.id.tv_preview: {                  // 预览控件
                if (listener != null) listener.onPreview(clockInfo); // 触发预览函数(把完整的闹钟信息传过去)
                dismiss();                          // 关闭弹窗
                break;
            }
            case R.id.tv_copy: {                     // 复制控件
                if (listener != null) listener.onCopy(clockInfo);    // 触发复制函数 (把完整的闹钟信息传过去)
                dismiss();                          // 关闭弹窗
                break;
            }
            case R.id.tv_delete: {                   // 删除控件
                if (listener != null) listener.onDelete(clockInfo);  // 触发删除函数 (把完整的闹钟信息传过去)
                dismiss();                          // 关闭弹窗
                break;
            }
            case R.id.tv_share: {                    // 分享控件
                if (listener != null) listener.onShare(clockInfo);   // 触发分享函数 (把完整的闹钟信息传过去)
                dismiss();                          // 关闭弹窗
                break;
            }
        }
    }


    /**
     * 显示更多菜单编辑弹窗
     * @param context    上下文环境
     */
    public static MoreMenuDialog showMoreMenu(Context context) {
        // show() runs onCreate, so the views exist and the window has been created before its
        // attributes are changed below.
        MoreMenuDialog dialog = new MoreMenuDialog(context);     // 创建弹窗对象
        dialog.show();                                           // 显示弹窗

        // 设置底部对齐，显示在底部
        Window window = dialog.getWindow();
        // Width and height are changed on this params object, and they only take effect once
        // setAttributes is called at the end.
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置窗体宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        // 设置窗体动画和底部边距
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        // Bottom padding of 20dp, converted to pixels, lifts the full-width sheet off the screen
        // edge.
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0F));
        window.setAttributes(lp);

        // 返回弹窗的当前对象
        return dialog;
    }

    /**
     * 菜单点击回调接口
     */
    public interface MoreMenuListener{
        /**
         * 预览闹钟的方法
         * @param clockInfo    闹钟信息
         */
        public void onPreview(ClockInfo clockInfo);

        /**
         * 复制并生成新闹钟的方法
         * @param clockInfo    闹钟信息
         */
        public void onCopy(ClockInfo clockInfo);

        /**
         * 分享闹钟的方法
         * @param clockInfo    闹钟信息
         */
        public void onShare(ClockInfo clockInfo);

        // 编辑闹钟的方法
        void onEdit(ClockInfo clockInfo);

        // 删除闹钟方法
        void onDelete(ClockInfo clockInfo);
    }
}

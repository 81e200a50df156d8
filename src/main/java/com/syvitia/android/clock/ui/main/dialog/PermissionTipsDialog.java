/*
 * A bottom permission-tip dialog whose int permissionType picks which analytics events a close, a
 * back press or a setting tap sends. Type 1 also stores a config flag; types 4 and 5 clear two
 * AppInitializer flags when the user cancels. The setting button calls onSetting and marks
 * settingClicked. The dismiss listener then reports onClose for any other way the dialog ends.
 * Callers fill the public views and fields after createAndShow, which runs onCreate.
 */
package com.syvitia.android.clock.ui.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.widget.dialog.BaseDialog;

/**
 * 常用权限提示
 */
public final class PermissionTipsDialog extends BaseDialog implements View.OnClickListener {

    public interface OnPermissionActionListener {
        void onSetting(int permissionType);
        void onClose();
    }

    // 权限类型，决定点击时上报的统计事件
    public int permissionType;

    /**
     * Once set by the setting button, this is never cleared, so every later dismiss skips onClose.
     */
    private boolean settingClicked = false;
    public boolean closable = true;
    /**
     * These views are public so that callers can set text and images once createAndShow has
     * returned.
     */
    public TextView contentView, titleView;
    private TextView setButton;
    public ImageView closeView, iconView;
    public OnPermissionActionListener listener;

    public static PermissionTipsDialog createAndShow(@NonNull Context context, boolean showClose) {
        PermissionTipsDialog dialog = new PermissionTipsDialog(context);
        dialog.show();
        // Back presses and touches outside do not close the dialog; it closes through the close
        // button or a dismiss from the caller.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20));
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        return dialog;
    }

    private PermissionTipsDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        contentView = findViewById(com.syvitia.imageshow.R.id.content);
        titleView = findViewById(R.id.tvTitle);
        setButton = findViewById(R.id.tv_toset);
        closeView = findViewById(R.id.iv_close);
        iconView = findViewById(R.id.iv_img);
        closeView.setOnClickListener(this);
        setButton.setOnClickListener(this);
        // Any dismiss that did not come from the setting button reports onClose here, including
        // the close button.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onClose is left out after a setting tap, so the listener hears either onSetting
                // or onClose for a single showing, never both.
                if (listener != null && !settingClicked) {
                    listener.onClose();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The cancel events follow a fixed table: 1 is app1, 3 is app popup, 4 and 5 are
            // noring, 6 and 7 are nodisplay, and 8 is lowpower. Type 2 and other values log
            // nothing. Type 1 also saves a config key and commits it, and types 4 and 5 turn off
            // isCanFloat and clipboardEnabled.
            if(permissionType == 1) {
                IggAgent.getInstance().onEvent(new TagClick("permission_app1_cancel"));
                ConfigMng.getInstance().saveBooleanKey("key_clock_default_aboveapp_isshow", true);
                ConfigMng.getInstance().commitSync();
            } else if (permissionType == 3) {
                IggAgent.getInstance().onEvent(new TagClick("permission_app_popup_cancel"));
            } else if (permissionType == 4 || permissionType == 5) {
                IggAgent.getInstance().onEvent(new TagClick("permission_noring_cancel"));
                AppInitializer.isCanFloat = false;
                AppInitializer.clipboardEnabled = false;
            } else if (permissionType == 6 || permissionType == 7) {
                IggAgent.getInstance().onEvent(new TagClick("permission_nodisplay_cancel"));
            } else if (permissionType == 8) {
                IggAgent.getInstance().onEvent(new TagClick("permission_lowpower_cancel"));
            }
        }
        // The default key handling still runs, so the back key is only logged here and is not
        // consumed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The close button logs the same cancel events as the back key. onClose arrives
                // through the dismiss listener, not from this branch.
                dismiss();
                if(permissionType == 1) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_app1_cancel"));
                    ConfigMng.getInstance().saveBooleanKey("key_clock_default_aboveapp_isshow", true);
                    ConfigMng.getInstance().commitSync();
                } else if (permissionType == 3) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_app_popup_cancel"));
                } else if (permissionType == 4 || permissionType == 5) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_noring_cancel"));
                    AppInitializer.isCanFloat = false;
                    AppInitializer.clipboardEnabled = false;
                } else if (permissionType == 6 || permissionType == 7) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_nodisplay_cancel"));
                } else if (permissionType == 8) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_lowpower_cancel"));
                }
                break;
            case R.id.tv_toset:
                // The flag is set before onSetting so that a dismiss triggered by the listener
                // does not also report onClose. This branch does not dismiss the dialog.
                settingClicked = true;
                if (listener != null) {
                    listener.onSetting(permissionType);
                }
                // The setting events use the same type table as the cancel events, but types 4 and
                // 5 leave the AppInitializer flags unchanged here.
                if(permissionType == 1) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_app1_setting"));
                    ConfigMng.getInstance().saveBooleanKey("key_clock_default_aboveapp_isshow", true);
                    ConfigMng.getInstance().commitSync();
                } else if (permissionType == 3) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_app_popup_setting"));
                } else if (permissionType == 4 || permissionType == 5) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_noring_setting"));
                } else if (permissionType == 6 || permissionType == 7) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_nodisplay_setting"));
                } else if (permissionType == 8) {
                    IggAgent.getInstance().onEvent(new TagClick("permission_lowpower_setting"));
                }
                break;
            default:
                break;
        }
    }
}

package com.syvitia.app.framework.wl.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitia.app.framework.util.ActivityStackUtil;
import com.syvitia.app.framework.util.statusbar.StatusBarUtils;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.widget.TitleBarView;

/**
 * The base of every screen: binds the presenter, finds the title bar in the layout, shows the wait
 * dialog and registers the activity with ActivityStackUtil while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private BasePresenter presenter;
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasTranslucentStatusBar()) {
            setSystemUi();
        }
        presenter = bindPresenter();
        ActivityStackUtil.add(getClass(), this);
    }

    @Override
    protected void onDestroy() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
        ActivityStackUtil.remove(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * The presenter of this screen, made once in onCreate; null (the default) means none.
     */
    public BasePresenter bindPresenter() {
        return null;
    }

    public BasePresenter getSupportPresenter() {
        return presenter;
    }

    /**
     * Whether onCreate makes the status bar translucent; screens that style it themselves return
     * false.
     */
    public boolean hasTranslucentStatusBar() {
        return true;
    }

    /**
     * Makes the status bar translucent, with the content laid out beneath it.
     */
    public void setSystemUi() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Gives the status bar the color colorRes, in place of the translucent one.
     */
    public void setStatusBarResource(int colorRes) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtils.setStatusBarTheme(this, false, colorRes);
    }

    /**
     * The TitleBarView of the content layout, or null when it has none.
     */
    public TitleBarView getTitleBarView() {
        return TitleBarView.findTitleBar(getWindow());
    }

    /**
     * Also shows the title on the title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TitleBarView titleBar = getTitleBarView();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void showWaitDlg(int msgResId, boolean show) {
        showWaitDlg(getString(msgResId), show);
    }

    public void showWaitDlg(String msg, boolean show) {
        showWaitDlg(msg, show, true);
    }

    /**
     * Shows the wait dialog with msg, or dismisses it when show is false.
     */
    public void showWaitDlg(String msg, boolean show, boolean cancelable) {
        if (!show) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            return;
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
        }
        waitDialog.setMessage(msg);
        waitDialog.setCancelable(cancelable);
        waitDialog.show();
    }
}

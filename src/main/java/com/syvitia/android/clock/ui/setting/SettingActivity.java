/*
 * Settings menu screen: it shows the user's UID, marks a pending app update with a red dot, and
 * routes each menu row to a sub-screen, a feedback email or an update check. The UID and the red
 * dot are read once in onCreate, from the current account or from ConfigMng. An update check goes
 * from the update row through the presenter built in bindPresenter. Its callback hides the wait
 * dialog, refreshes the red dot, stores the result under key_update and posts an
 * UpdateContentEvent.
 */
package com.syvitia.android.clock.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.main.model.UpdateContentEvent;
import com.syvitia.android.clock.ui.setting.contract.UpdateContract;
import com.syvitia.android.clock.ui.setting.contract.impl.UpdatePresenter;
import com.syvitia.android.clock.ui.setting.dialog.UpdateDialog;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.module.system.model.UpdateInfo;
import com.syvitia.clock.core.utils.AppUtils;
import com.syvitia.device.DeviceUtil;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener  {
    private final String TAG = SettingActivity.class.getSimpleName();
    private TextView uidText;
    private LinearLayout generalItem;
    private LinearLayout taskItem;
    private LinearLayout clockItem;
    private LinearLayout noticeItem;
    private LinearLayout feedbackItem;
    private LinearLayout updateItem;
    private LinearLayout aboutItem;
    /**
     * Shared by onCreate and the update callback, which both set it from the same key_update flag.
     */
    ImageView updateRedDot;
    /**
     * Opens this screen with an explicit Intent; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_setting);
        setTitle(R.string.menu_txt_account);
        getTitleBarView().setBackClickFinish(this);
        generalItem = (LinearLayout) findViewById(R.id.ll_general);
        taskItem = (LinearLayout) findViewById(R.id.ll_task);
        clockItem = (LinearLayout) findViewById(R.id.ll_clock);
        noticeItem = (LinearLayout) findViewById(R.id.ll_notice);
        feedbackItem = (LinearLayout) findViewById(R.id.ll_feedback);
        updateItem = (LinearLayout) findViewById(R.id.ll_update);
        aboutItem = (LinearLayout) findViewById(R.id.ll_about);
        updateRedDot = (ImageView) findViewById(R.id.updateRed);
        uidText = (TextView) findViewById(R.id.tv_uid);

        AccountInfo currentAccount = ClockCore.getInstance().getCurrAccountInfo();
        ConfigMng configMng = ConfigMng.getInstance();

        // A current account takes precedence over the stored id. The user id "0" means no real
        // user, so the label is left empty instead of showing "UID:0".
        if (null != currentAccount) {
            if (currentAccount.getUserId().equals("0")) {
                uidText.setText("");
            } else {
                uidText.setText("UID:" + currentAccount.getUserId());
            }
        } else {
            // Without an account, the last persisted id is used; the default "0" makes a missing
            // key behave like an unknown user.
            String mUserId = configMng.loadStringKey("app_useruid", "0");
            if (mUserId.equals("0")) {
                uidText.setText("");
            } else {
                uidText.setText("UID:" + mUserId);
            }
        }
        // The dot reflects the last stored check result and is hidden by default, until the user
        // checks again from the update row.
        boolean isNewVersion = ConfigMng.getInstance().loadBooleanKey("key_update", false);
        updateRedDot.setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
        generalItem.setOnClickListener(this);
        taskItem.setOnClickListener(this);
        clockItem.setOnClickListener(this);
        noticeItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Uri uri;
        switch (view.getId()) {
            case R.id.ll_general:
                GeneralActivity.start(this);
                break;
            case R.id.ll_task:
                TaskSettingActivity.start(this);
                break;
            case R.id.ll_clock:
                ClockSettingActivity.start(this);
                break;
            case R.id.ll_notice:
                // The current result of permission check 3 is saved and committed synchronously
                // before PermissionActivity starts, so the stored flag is current when that screen
                // opens.
                IggAgent.getInstance().onEvent(new TagClick("menu_permission"));
                ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_premission",  PermissionHelper.checkPermission(this, 3));
                ConfigMng.getInstance().commitSync();
                PermissionActivity.start(this);
                break;
            case R.id.ll_feedback:
                try {
                    intent = new Intent(Intent.ACTION_SENDTO);
                    // The body (app name and UID joined by a line-break tag) is URI-encoded so
                    // spaces, the colon and the angle brackets survive inside the mailto query.
                    uri = Uri.parse("mailto:feedback@support.example?body=" + Uri.encode("Smart O'Clock" + "<br />" + "UID:" + AppUtils.getUserId()));
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With no mail app to handle the intent, a toast is shown; the catch shows the
                    // same toast if building or starting the intent throws.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        ToastUtil.show(R.string.index_txt_tips16);
                    }
                } catch (Exception e) {
                    ToastUtil.show(R.string.index_txt_tips16);
                }
                break;
            case R.id.ll_update:
                // When offline, only a toast is shown and no wait dialog opens, so nothing is left
                // to close.
                if (!DeviceUtil.isNetworkConnected(this)) {
                    String msg = getResources().getString(R.string.index_txt_tips18);
                    ToastUtil.show(msg);
                } else {
                    // The wait dialog opened here is closed in onVersionChecked. The cast expects
                    // the support presenter to implement UpdateContract.
                    showWaitDlg(R.string.index_txt_waite, true);
                    ((UpdateContract) getSupportPresenter()).checkUpdate();
                }
                break;
            case R.id.ll_about:
                AboutActivity.start(this);
                break;
        }
    }


    /**
     * Builds the presenter for this screen; its callback carries out the UI updates once a check
     * has finished.
     */
    @Override
    public BasePresenter bindPresenter() {
        return new UpdatePresenter(new UpdateContract.UpdateCallback() {

            @Override
            public void onVersionChecked(boolean isNewVersion) {

                // Closes the wait dialog opened by the update row first, whatever the result.
                showWaitDlg(R.string.index_txt_waite, false);
                if (!isNewVersion) {
                    String msg = getResources().getString(R.string.update_title_nowork);
                    ToastUtil.show(msg);
                }

                // Both outcomes are broadcast: isVisible is true for a new version and false when
                // there is none.
                UpdateContentEvent event = new UpdateContentEvent();
                event.isVisible = isNewVersion;
                EventBus.getDefault().post(event);

                // The dot and key_update are updated together and committed synchronously, so the
                // next onCreate shows the same state.
                updateRedDot.setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
                ConfigMng.getInstance().saveBooleanKey("key_update", isNewVersion);
                ConfigMng.getInstance().commitSync();
            }

            @Override
            public void onNewVersionFound(UpdateInfo updateInfo) {
                // Details of a found version are shown in UpdateDialog, separately from
                // onVersionChecked.
                UpdateDialog.show(SettingActivity.this, updateInfo);
            }
        });
    }
}

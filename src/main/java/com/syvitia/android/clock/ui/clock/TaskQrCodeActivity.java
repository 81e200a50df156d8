/*
 * Lets the user attach a barcode or QR-code task to a clock: it reads the clock JSON and the code
 * type from the launching intent and sets the title, hint and sample image from that type. Tapping
 * the code area checks the camera permission before opening the scanner, and a denial leads to a
 * dialog that offers app settings or a new request. The scan result arrives as an EventBus event;
 * the presenter turns it into task content, which is sent as JSON to the list screen. When the
 * list screen returns its task value, this screen passes it to its own caller through setResult
 * and finishes.
 */
package com.syvitia.android.clock.ui.clock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.clock.dialog.PermissionDialog;
import com.syvitia.android.clock.ui.clock.presenter.QrCodeView;
import com.syvitia.android.clock.ui.clock.view.impl.QrCodePresenterImpl;
import com.syvitia.android.clock.ui.main.dialog.BackSaveTipsDialog;
import com.syvitia.android.clock.ui.main.model.ClockScanQrCodeContentEvent;
import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.permission.PermissionHelper;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.DimensionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加二维码/条形码界面
 */
public class TaskQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "TaskQrCodeActivity"; // 日志tag

    /** 类型 1-条码, 其他-二维码*/
    private int qrCodeType;

    private ImageView photoView;

    private TextView memoView;

    private LinearLayout qrCodeLayout;

    /**
     * Ties the requestPermissions calls in onClick and in both dialogs to the matching branch in
     * onRequestPermissionsResult.
     */
    private final int cameraPermissionRequestCode = 788;

    /**
     * Parsed from clockValue only when that string is non-empty; otherwise it stays null.
     */
    private ClockInfo clockInfo;

    private ClockTaskContent clockTaskContent;

    /**
     * Raw clock JSON kept as received so it can be forwarded unchanged to the list screen.
     */
    private String clockValue;

    /**
     * Set only by a non-cancelled result for request 522; until then it is null and goBack returns
     * null for key_task_value.
     */
    private String taskValue;

    /**
     * Starts the screen for result with request code 521, so the caller receives key_task_value
     * and key_qrcode_type from goBack.
     */
    public static void launch(Activity from, String clockValue, int type) {
        Intent intent = new Intent();
        intent.putExtra("key_clock_value", clockValue);
        intent.putExtra("key_qrcode_type", type);
        intent.setClass(from, TaskQrCodeActivity.class);
        from.startActivityForResult(intent, 521);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.general_color_5)
                .init();
        setContentView(R.layout.activity_task_qrcode);

        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);
        photoView = (ImageView) findViewById(R.id.iv_show_photo);
        memoView = (TextView) findViewById(R.id.tv_memo);
        qrCodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);

        // 首次进入时显示提示
        if (!ConfigMng.getInstance().loadBooleanKey("key_clock_back_save", false)) {
            BackSaveTipsDialog.createAndShow(this).show();
            // The flag is written and committed synchronously right after the dialog is shown, so
            // the tip does not appear on later entries.
            ConfigMng.getInstance().saveBooleanKey("key_clock_back_save", true);
            ConfigMng.getInstance().commitSync();
        }

        // A missing extra defaults to 1, so the screen opens in barcode mode.
        qrCodeType = getIntent().getIntExtra("key_qrcode_type", 1);
        clockValue = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValue)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockValue, new TypeToken<ClockInfo>(){}.getType());
        }

        if (qrCodeType == 1) {
            setTitle(R.string.task_txt_barcode);
            memoView.setText(getResources().getString(R.string.barcode_txt_barcode));
            photoView.setImageResource(R.drawable.ic_clock_task_bar_code_1);
        } else {
            setTitle(R.string.task_txt_qr);
            memoView.setText(getResources().getString(R.string.qr_txt_qr));
            // Only QR mode changes the image height, by mutating the existing layout params in
            // place; barcode mode keeps the height from the layout file.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
            layoutParams.height = DimensionUtil.dp2px(174.0f);
            photoView.setImageResource(R.drawable.ic_clock_task_qr_code_1);
        }

        findViewById(R.id.ll_qrcode).setOnClickListener(this);

        // Registered last so onEventMainThread can receive the scan result that the scanner posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_qrcode_type", qrCodeType);
        outState.putString("key_task_value", taskValue);
        outState.putString("key_clock_value", clockValue);
    }

    @Override
    public BasePresenter bindPresenter() {
        // The callback overrides nothing; the presenter is reached later by casting
        // getSupportPresenter() to QrCodeView in onEventMainThread.
        return new QrCodePresenterImpl(new QrCodeView.Callback() {
        }, this);
    }

    /**
     * Always reports RESULT_OK, even when nothing was scanned; in that case the caller reads a
     * null task value.
     */
    private void goBack() {
        Intent intent  = new Intent();
        intent.putExtra("key_task_value", taskValue);
        intent.putExtra("key_qrcode_type", qrCodeType);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startScanner() {
        // A clock whose task_type is 7 opens the scanner in mode 2; every other task type uses
        // mode 1.
        TaskQrCodeScannerActivity.start(this, clockInfo.getTask_type() == 7 ? 2 : 1);
    }

    @Override
    public void onClick(View v) {
        // The title bar back button and the hardware back key both go through goBack, so the
        // result is always set before finishing.
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (v.getId() == R.id.ll_qrcode) {
            // 检查相机权限
            final String[] permissions = {Manifest.permission.CAMERA};
            if (!PermissionHelper.getInstance().hasPermissions(TaskQrCodeActivity.this, permissions)) {
                // The rationale check returns false both before the first request and after a
                // permanent denial; the stored flag tells them apart. Example: with the flag set
                // and no rationale, the earlier request was refused with no asking again, so a
                // dialog pointing to settings is shown instead of a request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(TaskQrCodeActivity.this, Manifest.permission.CAMERA) && ConfigMng.getInstance().loadBooleanKey("key_clock_photo_permission", false)) {
                    // 拒绝并选择不再询问
                    PermissionDialog permissionDialog = PermissionDialog.createDialog(this, true);
                    permissionDialog.setTexts(getResources().getString(R.string.index_txt_tips30), getResources().getString(R.string.index_btn_setting), getResources().getString(R.string.index_btn_cancel));
                    // PERMISSION_TYPE_1 is the value that onConfirm maps to opening the app
                    // settings.
                    permissionDialog.selectedValue = PermissionDialog.PERMISSION_TYPE_1;
                    permissionDialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public final void onConfirm(int action) {
                            if (action == PermissionDialog.PERMISSION_TYPE_1) {
                                // 去设置修改权限
                                AppSettingsUtil.openAppSettings(TaskQrCodeActivity.this);
                            } else {
                                // 重新请求权限
                                ActivityCompat.requestPermissions(TaskQrCodeActivity.this, permissions, cameraPermissionRequestCode);
                            }
                        }
                    };
                    permissionDialog.show();
                } else {
                    // 进行权限请求
                    ActivityCompat.requestPermissions(TaskQrCodeActivity.this, permissions, cameraPermissionRequestCode);
                    // The flag is recorded as soon as the first request is made, so a later false
                    // rationale is read as a permanent denial.
                    ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                    ConfigMng.getInstance().commitSync();
                }
            } else {
                // 有权限
                startScanner();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequestCode) {
            // 相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
            } else {
                String tips = getResources().getString(R.string.index_txt_tips33);
                int actionType = PermissionDialog.PERMISSION_TYPE_1;
                // If the rationale can still be shown, the dialog uses PERMISSION_TYPE_2, which
                // onConfirm maps to asking again; otherwise it keeps PERMISSION_TYPE_1 and the
                // settings text.
                if (ActivityCompat.shouldShowRequestPermissionRationale(TaskQrCodeActivity.this, Manifest.permission.CAMERA)) {
                    // 没有勾选永不询问
                    actionType = PermissionDialog.PERMISSION_TYPE_2;
                } else {
                    // 拒绝并选择不再询问
                    tips = getResources().getString(R.string.index_txt_tips30);
                }
                PermissionDialog permissionDialog = PermissionDialog.createDialog(this, true);
                permissionDialog.setTexts(tips, getResources().getString(R.string.index_btn_setting), getResources().getString(R.string.index_btn_cancel));
                permissionDialog.selectedValue = actionType;
                permissionDialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public final void onConfirm(int action) {
                        if (action == PermissionDialog.PERMISSION_TYPE_1) {
                            // 去设置修改权限
                            AppSettingsUtil.openAppSettings(TaskQrCodeActivity.this);
                        } else {
                            // 重新请求权限
                            ActivityCompat.requestPermissions(TaskQrCodeActivity.this, permissions, cameraPermissionRequestCode);
                        }
                    }
                };
                permissionDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns early and leaves this screen open, so the user can scan
        // again.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only request 522 is handled: its key_task_value is stored and then passed straight on to
        // this screen's caller.
        if (requestCode == 522) {
            taskValue = data.getStringExtra("key_task_value");
            // 返回任务设置
            goBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ClockScanQrCodeContentEvent response) {
        // Fired when a scan result is posted; the presenter builds the task content, which is then
        // sent as JSON to the list screen together with the original clock JSON. The list handles
        // later scans itself, so this screen stops listening.
        EventBus.getDefault().unregister(this);
        // The presenter converts the scanned content into a ClockTaskContent, which is then
        // serialized with a fresh Gson instance.
        clockTaskContent = ((QrCodeView) getSupportPresenter()).saveQrCodeTask(response, null);
        // The event's own type is passed on, not qrCodeType, so the list screen gets the kind of
        // code that was actually scanned.
        TaskQrCodeListActivity.start(this, new Gson().toJson(clockTaskContent), clockValue, response.type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed on ACTION_DOWN and true is returned, so the default back handling
        // does not finish the screen without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers the case where no scan event arrived, so the handler is still registered when the
        // screen is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

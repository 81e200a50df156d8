/*
 * Shows the stored barcodes or QR codes of one type as a list, where the user picks which codes an
 * alarm task accepts or turns on a switch that accepts any scanned code, and hands that choice
 * back to the calling screen as JSON. The caller passes the task and the clock as JSON extras.
 * onCreate parses them, loads the codes through the presenter and marks the ones the task already
 * names. Scans and edits arrive as EventBus events that add or update rows, and each change reruns
 * the same check that enables the preview button and hides the scan entry at 50 codes. Leaving by
 * the back key or the title bar always goes through goBack, which packs the current state into the
 * result.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.WrapAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.ui.clock.dialog.PermissionDialog;
import com.syvitia.android.clock.ui.clock.dialog.QrCodeActionDialog;
import com.syvitia.android.clock.ui.clock.adapter.ClockTaskQrCodeAdapter;
import com.syvitia.android.clock.ui.clock.presenter.QrCodeView;
import com.syvitia.android.clock.ui.clock.view.impl.QrCodePresenterImpl;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.ui.main.model.ClockScanQrCodeContentEvent;
import com.syvitia.android.clock.ui.widget.MainItemDecoration;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.AppSettingsUtil;
import com.syvitia.app.framework.util.permission.PermissionHelper;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.module.clock.model.ClockScanQrCodeContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 闹钟 - 二维码列表
public class TaskQrCodeListActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "TaskQrCodeListActivity";
    /**
     * Task parsed from the key_task_value extra; it stays null when the extra is empty, and goBack
     * or preview then creates a fresh one.
     */
    private ClockTaskContent taskContent;
    /**
     * 1 means barcode; any other value means QR code. It picks the titles, the adapter mode, the
     * delete prompt and the scanner type.
     */
    private int codeType;
    /**
     * Raw JSON strings as received, kept only so onSaveInstanceState can write them back under the
     * same keys.
     */
    private String taskValue;
    private String clockValue;
    /**
     * Clock the preview button works on; onCreate only sets it when the key_clock_value extra is
     * non-empty.
     */
    private ClockInfo clockInfo;
    private LinearLayout headerView;
    private TextView codeTypeText;
    private TextView subTitleText;
    private RecyclerView mRecyclerView;
    private View qrCodeContainer;
    private WrapAdapter<ClockTaskQrCodeAdapter> adapterWithHeader;
    private LinearLayoutManager layoutManager;
    /**
     * Package-private because the anonymous listeners below read and mutate its qrCodeList,
     * hideCheck and selection directly.
     */
    ClockTaskQrCodeAdapter qrCodeAdapter;
    private SwitchCompat scanSwitch;

    /**
     * Passed to every camera permission request and matched in onRequestPermissionsResult, so only
     * this screen's requests open the scanner.
     */
    private final int permissionRequestCode = 0x314;

    /**
     * @param type 条码类型：1-条形码，其余为二维码
     */
    public static void start(Activity activity, String task, String clockInfo, int type) {
        // The extra keys here must match what onCreate reads. The caller later gets RESULT_OK with
        // key_task_value and key_code_type from goBack.
        Intent intent = new Intent();
        intent.putExtra("key_task_value", task);
        intent.putExtra("key_clock_value", clockInfo);
        intent.putExtra("key_code_type", type);

        intent.setClass(activity, TaskQrCodeListActivity.class);
        activity.startActivityForResult(intent, 522);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.general_color_5)
                .init();
        setContentView(R.layout.activity_task_qrcode_list);
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);

        //提醒类型为 0 时不显示【预览】
        int remindType = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
        if (remindType != 0) {
            getTitleBarView().setTitleRightText(getResources().getString(R.string.index_btn_preview));
            // Preview starts disabled; it is enabled further down once the list and switch state
            // are known.
            getTitleBarView().setTitleRightTextClickListener(null);
        }
        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));

        qrCodeContainer = findViewById(R.id.ll_qrcode);

        mRecyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration is given a 92dp value converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new MainItemDecoration(DimensionUtil.dp2px(92.0F)));

        qrCodeAdapter = new ClockTaskQrCodeAdapter(this);
        qrCodeAdapter.listener = itemListener;
        adapterWithHeader = new WrapAdapter<>(qrCodeAdapter);
        mRecyclerView.setAdapter(adapterWithHeader);

        headerView = (LinearLayout) View.inflate(this, R.layout.item_qrcode_header, null);
        codeTypeText = headerView.findViewById(R.id.tv_code_type);
        scanSwitch = headerView.findViewById(R.id.clipListenerSwitch);
        subTitleText = headerView.findViewById(R.id.tv_sub_title);

        adapterWithHeader.addHeader(headerView);

        // Defaults to 1, so a missing extra shows the barcode variant.
        codeType = getIntent().getIntExtra("key_code_type", 1);
        qrCodeAdapter.mType = codeType;
        taskValue = getIntent().getStringExtra("key_task_value");
        if (!TextUtils.isEmpty(taskValue)) {
            // A TypeToken is used so Gson builds a ClockTaskContent from the JSON text; malformed
            // JSON would throw here during onCreate.
            taskContent = GsonUtil.getInstance().fromJson(taskValue,
                    new TypeToken<ClockTaskContent>() {
                    }.getType());
        }
        clockValue = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValue)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockValue,
                    new TypeToken<ClockInfo>() {
                    }.getType());
        }

        if (codeType == 1) {
            setTitle(R.string.task_txt_barcode);
            codeTypeText.setText(getResources().getString(R.string.barcode_txt_scan));
            subTitleText.setText(getResources().getString(R.string.barcode_txt_barcode2));
        } else {
            setTitle(R.string.task_txt_qr);
            codeTypeText.setText(getResources().getString(R.string.qr_txt_scan));
            subTitleText.setText(getResources().getString(R.string.qr_txt_qr2));
        }

        //按码类型查询列表
        List<QrCodeInfo> qrCodeList = ((QrCodeView) getSupportPresenter()).getQrCodeInfos(codeType);

        // Caps stored codes at 50 by hiding the scan entry: with 50 codes it is GONE, with 49 it
        // is VISIBLE. The same rule is reapplied after every delete and add.
        if (qrCodeList != null && qrCodeList.size() >= 50) {
            qrCodeContainer.setVisibility(View.GONE);
        } else {
            //小于50个，展示
            qrCodeContainer.setVisibility(View.VISIBLE);
        }
        // The adapter's list is replaced in place instead of swapped, because the listeners below
        // search and edit this same list instance.
        qrCodeAdapter.qrCodeList.clear();
        qrCodeAdapter.qrCodeList.addAll(qrCodeList);
        qrCodeAdapter.notifyDataSetChanged();

        if (taskContent != null) {
            // switch_value above 0 means any scanned code is accepted, so the per-row checkboxes
            // are hidden via hideCheck.
            if (taskContent.switch_value > 0) {
                //开关开启
                qrCodeAdapter.hideCheck = true;
                scanSwitch.setChecked(true);
            } else {
                qrCodeAdapter.hideCheck = false;
                scanSwitch.setChecked(false);
            }
            if (taskContent.list != null) {
                //勾选相关二维码
                for (QrCodeInfo info : qrCodeAdapter.qrCodeList) {
                    for (ClockScanQrCodeContent content : taskContent.list) {
                        if (content.name.equals(info.getCodeName())) {
                            info.isSelect = true;
                            break;
                        }
                        info.isSelect = false;
                    }
                }
                qrCodeAdapter.notifyDataSetChanged();
            }
        }

        // Preview is enabled when at least one code is selected, or when the switch is on and the
        // list has rows. For example, switch on with 3 codes enables it, while switch on with 0
        // codes disables it.
        if (qrCodeAdapter.getSelectedList().size() > 0 || (qrCodeAdapter.getItemCount() > 0 && scanSwitch.isChecked())) {
            getTitleBarView().setTitleRightTextClickListener(this);
            getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
        } else {
            getTitleBarView().setTitleRightTextClickListener(null);
            getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));
        }

        // The scan entry row opens the camera permission and scanner flow in onClick.
        findViewById(R.id.ll_qrcode).setOnClickListener(this);

        scanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on hides the checkboxes without clearing isSelect, so the
                // earlier picks reappear if the switch is turned off again.
                qrCodeAdapter.hideCheck = isChecked;
                qrCodeAdapter.notifyDataSetChanged();

                if (qrCodeAdapter.getSelectedList().size() > 0 || (qrCodeAdapter.getItemCount() > 0 && isChecked)) {
                    getTitleBarView().setTitleRightTextClickListener(TaskQrCodeListActivity.this);
                    getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
                } else {
                    getTitleBarView().setTitleRightTextClickListener(null);
                    getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));
                }
            }
        });
        // Registered last, after the adapter and header exist, because event handling touches
        // both; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the same keys and raw JSON the launching intent carried.
        outState.putInt("key_code_type", codeType);
        outState.putString("key_task_value", taskValue);
        outState.putString("key_clock_value", clockValue);
    }

    /**
     * 条码/二维码点击事件
     */
    QrCodeActionDialog.QrCodeActionListener qrAction = new QrCodeActionDialog.QrCodeActionListener() {

        @Override
        public void onModel1Click(QrCodeInfo qrCodeInfo) {
            //编辑
            SetClockNoteActivity.startForQrCode(TaskQrCodeListActivity.this, qrCodeInfo.getCodeName(), codeType, qrCodeInfo.getCodeMemo(), qrCodeInfo.isSelect, true);
        }

        @Override
        public void onModel2Click(QrCodeInfo qrCodeInfo) {
            //删除
            ConfirmDialog confirmDialog = ConfirmDialog.showPermissionConfirm(TaskQrCodeListActivity.this);
            confirmDialog.updateContent("", getResources().getString(codeType == 1 ? R.string.barcode_txt_delete : R.string.qr_txt_delete), getResources().getString(R.string.index_btn_confirm), getResources().getString(R.string.index_btn_cancel));
            confirmDialog.listener = new ConfirmDialog.ExitListener() {
                @Override
                public void confirm() {
                    ((QrCodeView) getSupportPresenter()).deleteQrCode(qrCodeInfo);
                    // Matches by name but removes the dialog's own object. The loop breaks right
                    // after removal, so the list is not iterated further after it changes.
                    for (QrCodeInfo info : qrCodeAdapter.qrCodeList) {
                        if (qrCodeInfo.getCodeName().equals(info.getCodeName())) {
                            qrCodeAdapter.qrCodeList.remove(qrCodeInfo);
                            break;
                        }
                    }
                    qrCodeAdapter.notifyDataSetChanged();

                    // Deleting can drop the last selected code or empty the list, so the preview
                    // state and the 50-code limit are checked again.
                    if (qrCodeAdapter.getSelectedList().size() > 0 || (qrCodeAdapter.getItemCount() > 0 && scanSwitch.isChecked())) {
                        getTitleBarView().setTitleRightTextClickListener(TaskQrCodeListActivity.this);
                        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
                    } else {
                        getTitleBarView().setTitleRightTextClickListener(null);
                        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));
                    }

                    if (qrCodeAdapter.getItemCount() >= 50) {
                        qrCodeContainer.setVisibility(View.GONE);
                    } else {
                        qrCodeContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void cancel() {

                }

            };
            confirmDialog.show();

        }
    };

    private void goBack() {
        Intent intent = new Intent();
        // With no task passed in, a new one is created so a result is always returned.
        if (taskContent == null) {
            taskContent = new ClockTaskContent();
        }
        // Switch on: switch_value is 1 and the list is set to null, so stale picks are not
        // returned. Switch off: switch_value is 0 and only the currently selected codes are
        // stored, each as name plus note.
        if (scanSwitch.isChecked()) {
            //开启状态，清空上次保存的数据，保存本次开关状态
            taskContent.setSwitch_value(1);
            taskContent.setList(null);
        } else {
            //关闭状态，开关0，保存勾选的二维码
            List<ClockScanQrCodeContent> list = new ArrayList<>();
            for (QrCodeInfo infoBean : qrCodeAdapter.getSelectedList()) {
                ClockScanQrCodeContent content = new ClockScanQrCodeContent();
                content.name = infoBean.getCodeName();
                content.note = infoBean.getCodeMemo();
                list.add(content);
            }
            taskContent.setSwitch_value(0);
            taskContent.setList(list);
        }
        try {
            // Stops any sound a preview may have started before leaving. Any failure is swallowed
            // so the result is still set.
            AlarmSoundPlayer.getInstance(this).stop();
        } catch (Exception e) {
        }
        // The result always carries the task JSON and the code type, whatever the switch state.
        intent.putExtra("key_task_value", new Gson().toJson(taskContent));
        intent.putExtra("key_code_type", codeType);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_title_bar_back) {
            //返回
            goBack();
        } else if (view.getId() == R.id.rl_title_right) {
            //预览
            IggAgent.getInstance().onEvent(new TagClick("task_preview"));
            if (taskContent == null) {
                taskContent = new ClockTaskContent();
            }
            if (scanSwitch.isChecked()) {
                //开启状态，清空上次保存的数据，保存本次开关状态
                taskContent.setSwitch_value(1);
                taskContent.setList(null);
            } else {
                //关闭状态，开关0，保存勾选的二维码
                List<ClockScanQrCodeContent> list = new ArrayList<>();
                for (QrCodeInfo infoBean : qrCodeAdapter.getSelectedList()) {
                    ClockScanQrCodeContent content = new ClockScanQrCodeContent();
                    content.name = infoBean.getCodeName();
                    content.note = infoBean.getCodeMemo();
                    list.add(content);
                }
                taskContent.setSwitch_value(0);
                taskContent.setList(list);
            }
            // The task is written into the clock both as JSON text and as the parsed object before
            // the clock is serialized for preview.
            clockInfo.setTask_content(new Gson().toJson(taskContent));
            clockInfo.clockTaskContentObj = taskContent;
            // Only clocks whose type is 3 use their own remind_way; every other type previews as
            // mode 1. Mode 2 opens the dialog-style reminder, mode 0 plays the ringtone and posts
            // a notification, and anything else opens the full-screen reminder.
            int remindType = clockInfo.getType() == 3 ? clockInfo.getRemind_way() : 1;
            if (remindType == 2) {
                RemindDialogClockActivity.launchPreview(this, new Gson().toJson(clockInfo));
            } else if (remindType == 0) {
                //初始化声音
                AlarmSoundPlayer.getInstance(this).initVolume(this, clockInfo.getVolume());
                AlarmSoundPlayer.getInstance(this).applyTargetVolume(clockInfo.getCover_volume());
                RemindAlarmHelper.restartRingtone(this, clockInfo, false);

                // The notification is flagged as a preview. Its remind-later id is -1, and its
                // client id, remind id, time and memo are zeroed or empty, since no real reminder
                // stands behind it.
                NotifiBean notifiBean = new NotifiBean();
                notifiBean.setClockInfoJson(new Gson().toJson(clockInfo));
                notifiBean.setPreview(true);
                notifiBean.setTaskIsMute(ClockHelper.isTaskMuted());
                notifiBean.setRemindLaterId(-1);
                notifiBean.setClientId(0L);
                notifiBean.setReMindId(0);
                notifiBean.setReMindTime(0L);
                notifiBean.setReMindMemo("");
                NotificationHelper.showRemindNotification(this, notifiBean);
            } else {
                RemindClockActivity.launch(this, new Gson().toJson(clockInfo));
            }
        } else if (view.getId() == R.id.ll_qrcode) {
            //扫描条码/二维码
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (!PermissionHelper.getInstance().hasPermissions(this, permissions)) {
                // hasRequest records that the camera permission was asked for at least once. If
                // the system would show a rationale or it was never asked, the system prompt is
                // used; asked before with no rationale means further system prompts would not
                // appear, so a dialog offering app settings is shown instead.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                boolean hasRequest = ConfigMng.getInstance().loadBooleanKey("key_clock_photo_permission", false);
                if (showRationale || !hasRequest) {
                    ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
                    // The flag is committed synchronously, so it survives even if the process dies
                    // while the system prompt is open.
                    ConfigMng.getInstance().saveBooleanKey("key_clock_photo_permission", true);
                    ConfigMng.getInstance().commitSync();
                } else {
                    PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                    dialog.setTexts(getResources().getString(R.string.index_txt_tips30), getResources().getString(R.string.index_btn_setting), getResources().getString(R.string.index_btn_cancel));
                    dialog.selectedValue = PermissionDialog.PERMISSION_TYPE_1;
                    dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onConfirm(int result) {
                            // OPTION_1 opens the app's settings page; any other choice requests
                            // the permission again.
                            if (result == PermissionDialog.PERMISSION_TYPE_1) {
                                AppSettingsUtil.openAppSettings(TaskQrCodeListActivity.this);
                            } else {
                                ActivityCompat.requestPermissions(TaskQrCodeListActivity.this, permissions, permissionRequestCode);
                            }
                        }
                    };
                    dialog.show();
                }
                // Without the permission the scanner is never opened from here; it opens later
                // from onRequestPermissionsResult once the permission is granted.
                return;
            }
            //有权限，打开扫描页
            openScanner();
        }
    }

    private void openScanner() {
        // Results from the scanner come back as ClockScanQrCodeContentEvent, not through
        // onActivityResult.
        TaskQrCodeScannerActivity.start(this, codeType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限，打开扫描页
                openScanner();
            } else {
                int dialogType = PermissionDialog.PERMISSION_TYPE_1;
                String title = getResources().getString(R.string.index_txt_tips33);
                String confirmText = getResources().getString(R.string.index_btn_allow);

                // After a denial that still allows a rationale, the dialog defaults to OPTION_2
                // with the allow text, which requests again. Otherwise it defaults to OPTION_1
                // with the settings text, which opens the app settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    dialogType = PermissionDialog.PERMISSION_TYPE_2;
                } else {
                    title = getResources().getString(R.string.index_txt_tips30);
                    confirmText = getResources().getString(R.string.alarm_btn_setting);
                }

                PermissionDialog dialog = PermissionDialog.createDialog(this, true);
                dialog.setTexts(title, confirmText, getResources().getString(R.string.index_btn_cancel));
                dialog.selectedValue = dialogType;
                // Copied to a final local so the anonymous listener can reuse the same permission
                // array.
                final String[] finalPermissions = permissions;
                dialog.confirmListener = new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm(int result) {
                        if (result == PermissionDialog.PERMISSION_TYPE_1) {
                            AppSettingsUtil.openAppSettings(TaskQrCodeListActivity.this);
                        } else {
                            ActivityCompat.requestPermissions(TaskQrCodeListActivity.this, finalPermissions, permissionRequestCode);
                        }
                    }
                };
                dialog.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClockScanQrCodeContentEvent event) {
        //编辑二维码或者扫描二维码
        QrCodeInfo bean = null;

        String name = event.name;
        for (QrCodeInfo info : qrCodeAdapter.qrCodeList) {
            if (name.equals(info.getCodeName())) {
                bean = info;
                break;
            }
        }
        if (bean != null) {
            //已存在二维码
            ((QrCodeView) getSupportPresenter()).saveQrCodeTask(event, bean);

            // An edit takes both the new note and the selection chosen in the editor. A fresh scan
            // of a known code only updates the note and selects the row through the adapter.
            if (event.isEdit) {
                for (QrCodeInfo info : qrCodeAdapter.qrCodeList) {
                    if (event.name.equals(info.getCodeName())) {
                        info.setCodeMemo(event.note);
                        info.isSelect = event.isSel;
                        break;
                    }
                }
                qrCodeAdapter.notifyDataSetChanged();

            } else {
                bean.setCodeMemo(event.note);
                qrCodeAdapter.select(bean);
            }
        } else {
            // Unknown code: the presenter stores it and returns the new entry, which goes at the
            // top of the list and is selected.
            QrCodeInfo qrCodeInfo = ((QrCodeView) getSupportPresenter()).saveQrCode(event);

            if (qrCodeAdapter.qrCodeList.size() > 0)
                qrCodeAdapter.qrCodeList.add(0, qrCodeInfo);
            else
                qrCodeAdapter.qrCodeList.add(qrCodeInfo);

            qrCodeAdapter.select(qrCodeInfo);

        }
        // The list can grow by one here, so the 50-code limit and the preview state are checked
        // again.
        if (qrCodeAdapter.getItemCount() >= 50) {
            qrCodeContainer.setVisibility(View.GONE);
        } else {
            qrCodeContainer.setVisibility(View.VISIBLE);
        }

        if (qrCodeAdapter.getSelectedList().size() > 0 || (qrCodeAdapter.getItemCount() > 0 && scanSwitch.isChecked())) {
            getTitleBarView().setTitleRightTextClickListener(this);
            getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
        } else {
            getTitleBarView().setTitleRightTextClickListener(null);
            getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to goBack, so the caller always receives the current
        // selection with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate, so a finished screen stops
        // receiving scan events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter bindPresenter() {
        // The presenter is created with an empty callback. Calls elsewhere reach it by casting
        // getSupportPresenter to QrCodeView.
        return new QrCodePresenterImpl(new QrCodeView.Callback() {
        }, this);
    }

    /**
     * Gets row events from the adapter: a selection change reruns the preview-enable rule, and the
     * row menu opens the action dialog wired to qrAction.
     */
    ClockTaskQrCodeAdapter.OnQrCodeListener itemListener = new ClockTaskQrCodeAdapter.OnQrCodeListener() {
        @Override
        public void onItemSelected(QrCodeInfo bean) {
            //prompt right text style
            if (qrCodeAdapter.getSelectedList().size() > 0 || (qrCodeAdapter.getItemCount() > 0 && scanSwitch.isChecked())) {
                getTitleBarView().setTitleRightTextClickListener(TaskQrCodeListActivity.this);
                getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t1));
            } else {
                getTitleBarView().setTitleRightTextClickListener(null);
                getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.general_color_4));
            }
        }

        @Override
        public void onSubMenuClick(QrCodeInfo infoBean) {
            QrCodeActionDialog actionDialog = QrCodeActionDialog.create(TaskQrCodeListActivity.this);
            actionDialog.listener = qrAction;
            // The dialog is given the tapped row, so edit and delete act on that exact object.
            actionDialog.qrCodeInfo = infoBean;
            actionDialog.show();
        }
    };
}

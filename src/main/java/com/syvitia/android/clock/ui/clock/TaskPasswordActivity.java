/*
 * Edits the password of an alarm's password task: the task and clock arrive as JSON extras, the
 * number pad builds digits in inputText, and goBack turns them into ClockTaskContent.count and
 * returns the task JSON. The back key, the title back button and the pad's tick key all call
 * goBack, so every way out runs the same save logic. The title's preview button instead writes the
 * typed password into the parsed clock and shows it by its remind way, returning nothing to the
 * caller.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.main.dialog.BackSaveTipsDialog;
import com.syvitia.android.clock.ui.widget.NumLockPanel;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.libs.agent.IggAgent;

/**
 * Sets the password of the password task on a number pad. The password is kept as a number in
 * ClockTaskContent.count, so leading zeros are dropped; it is returned as "key_task_value".
 */
public class TaskPasswordActivity extends BaseActivity implements View.OnClickListener {

    /** An int holds any 9-digit number. */
    private static final int MAX_DIGITS = 9;

    private TextView inputText;
    private NumLockPanel numLockPanel;
    /**
     * Parsed from key_task_value; stays null when that extra is empty, and goBack or the preview
     * then create a fresh one.
     */
    private ClockTaskContent taskContent;
    /**
     * Parsed from key_clock_value and read only by the preview.
     */
    private ClockInfo clockInfo;

    /**
     * Opens the editor with request code 421. task_value and clock_value are JSON strings and may
     * be empty.
     */
    public static void start(Activity activity, String task_value, String clock_value) {
        Intent intent = new Intent();
        intent.putExtra("key_task_value", task_value);
        intent.putExtra("key_clock_value", clock_value);
        intent.setClass(activity, TaskPasswordActivity.class);
        activity.startActivityForResult(intent, 421);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_task_password);
        setTitle(R.string.task_txt_password);
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);
        // As on the other task editors, the preview is offered unless the remind type is 0.
        if (ConfigMng.getInstance().loadIntKey("key_remind_type", 1) != 0) {
            getTitleBarView().setTitleRightText(getResources().getString(R.string.index_btn_preview));
            getTitleBarView().setTitleRightTextClickListener(this);
        }
        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t2));
        inputText = findViewById(R.id.tv_input_number);
        numLockPanel = findViewById(R.id.num_lock);

        // The back-saves tip appears only the first time; the flag is committed synchronously so a
        // quick exit cannot show it again.
        if (!ConfigMng.getInstance().loadBooleanKey("key_clock_back_save", false)) {
            BackSaveTipsDialog.createAndShow(this).show();
            ConfigMng.getInstance().saveBooleanKey("key_clock_back_save", true);
            ConfigMng.getInstance().commitSync();
        }

        String taskJson = getIntent().getStringExtra("key_task_value");
        if (!TextUtils.isEmpty(taskJson)) {
            taskContent = GsonUtil.getInstance().fromJson(taskJson, new TypeToken<ClockTaskContent>() {
            }.getType());
            // A count of 0 is no password: the field opens empty.
            if (taskContent.count > 0) {
                inputText.setText(String.valueOf(taskContent.count));
                // setOper gets true whenever the field holds digits and false once it is empty, so
                // a loaded password starts in the same state as typed ones.
                numLockPanel.setOper(true);
            }
        }
        String clockJson = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockJson)) {
            clockInfo = GsonUtil.getInstance().fromJson(clockJson, new TypeToken<ClockInfo>() {
            }.getType());
        }

        // The panel's close key deletes the last digit and its tick key saves, like leaving.
        numLockPanel.setOnItemClickListener(new NumLockPanel.OnNumLockListener() {
            @Override
            public void onNumberClick(int number) {
                String input = inputText.getText().toString();
                // Further digits are dropped once nine are shown, which keeps the text within what
                // parseInt can turn into an int.
                if (input.length() < MAX_DIGITS) {
                    inputText.setText(input + number);
                    numLockPanel.setOper(true);
                }
            }

            @Override
            public void onDeleteClick() {
            }

            @Override
            public void onCloseClick() {
                String input = inputText.getText().toString();
                if (input.length() > 0) {
                    inputText.setText(input.substring(0, input.length() - 1));
                }
                // Uses the length before the deletion: "12" becomes "1" and gives true, while "1"
                // becomes "" and gives false.
                numLockPanel.setOper(input.length() > 1);
            }

            @Override
            public void onTickClick() {
                // The tick key saves and leaves exactly like the back key.
                goBack();
            }
        });
    }

    /**
     * Leaving saves: the typed number becomes the password and RESULT_OK carries the task JSON.
     * With nothing typed the previous password is kept; with none, RESULT_CANCELED leaves the task
     * as it was.
     */
    private void goBack() {
        try {
            // Stops any sound a preview may have started; a failure here does not block saving.
            AlarmSoundPlayer.getInstance(this).stop();
        } catch (Exception e) {
        }
        if (taskContent == null) {
            taskContent = new ClockTaskContent();
        }
        if (inputText.getText().length() > 0) {
            // The typed text is parsed as a number, so "1234" stores 1234.
            taskContent.count = TypeUtil.parseInt(inputText.getText().toString());
        } else if (taskContent.count == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent();
        // The whole task object is serialized, so any other fields parsed from key_task_value go
        // back as they came.
        intent.putExtra("key_task_value", new Gson().toJson(taskContent));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (v.getId() == R.id.rl_title_right) {// 预览
            IggAgent.getInstance().onEvent(new TagClick("task_preview"));
            // The typed digits are applied to taskContent here too, so if the field is later
            // emptied, goBack returns the previewed password.
            if (taskContent == null) {
                taskContent = new ClockTaskContent();
            }
            if (inputText.getText().length() > 0) {
                taskContent.count = TypeUtil.parseInt(inputText.getText().toString());
            }
            // Both the JSON string and the object on the clock are updated, so the preview sees
            // the new password in either form.
            clockInfo.setTask_content(new Gson().toJson(taskContent));
            clockInfo.clockTaskContentObj = taskContent;
            // Same preview routes as the other task editors: notification, dialog or full screen.
            int remindWay = clockInfo.getType() == 3 ? clockInfo.getRemind_way() : 1;
            // Route 0 applies the clock's volume and cover setting, restarts the ringtone and
            // posts a reminder notification marked as a preview.
            if (remindWay == 0) {
                AlarmSoundPlayer.getInstance(this).initVolume(this, clockInfo.getVolume());
                AlarmSoundPlayer.getInstance(this).applyTargetVolume(clockInfo.getCover_volume());
                RemindAlarmHelper.restartRingtone(this, clockInfo, false);
                NotifiBean notifiBean = new NotifiBean();
                notifiBean.setClockInfoJson(new Gson().toJson(clockInfo));
                notifiBean.setPreview(true);
                notifiBean.setTaskIsMute(ClockHelper.isTaskMuted());
                // The reminder ids and time are fixed values and the memo is empty, since a
                // preview has no real reminder behind it.
                notifiBean.setRemindLaterId(-1);
                notifiBean.setClientId(0);
                notifiBean.setReMindId(0);
                notifiBean.setReMindTime(0);
                notifiBean.setReMindMemo("");
                NotificationHelper.showRemindNotification(this, notifiBean);
            } else if (remindWay == 2) {
                RemindDialogClockActivity.launchPreview(this, new Gson().toJson(clockInfo));
            } else {
                RemindClockActivity.launch(this, new Gson().toJson(clockInfo));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and saves like the other exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Task settings screen with two persisted values: a task time in seconds (default 40,
 * key_task_time) and a mute flag (default true, key_task_ismute). Both are loaded and shown in
 * onCreate. They are written back through ConfigMng with a synchronous commit each time the user
 * changes them, from the time dialog or the switch.
 */
package com.syvitia.android.clock.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.clock.dialog.SingSettingDialog;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

public class TaskSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView timeValueText;
    private SwitchCompat muteSwitch;
    /**
     * Cached copy of the stored time; the dialog opens on it and new values are compared against
     * it.
     */
    private int taskTime;
    boolean taskMute;

    public static void start(Context context) {
        Intent starter = new Intent(context, TaskSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_task_setting);
        setTitle(getString(R.string.menu_btn_task));
        getTitleBarView().setBackClickFinish(this);
        timeValueText = (TextView) findViewById(R.id.tv_time_value);
        muteSwitch = (SwitchCompat) findViewById(R.id.sc_mute);
        taskTime = ConfigMng.getInstance().loadIntKey("key_task_time", 40);
        taskMute = ConfigMng.getInstance().loadBooleanKey("key_task_ismute", true);
        // The label is the number followed by the localized seconds suffix, for example 40
        // followed by that suffix.
        timeValueText.setText(taskTime + getResources().getString(R.string.alarm_txt_second));
        muteSwitch.setChecked(taskMute);
        findViewById(R.id.ll_time).setOnClickListener(this);
        muteSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // Only react to changes made by the user
            if (!compoundButton.isPressed()) {
                return;
            }
            // Analytics is sent only when mute is turned off; turning it on is saved without an
            // event.
            if (!b) {
                IggAgent.getInstance().onEvent(new TagClick("srtting_task_mute"));
            }
            taskMute = b;
            ConfigMng.getInstance().saveBooleanKey("key_task_ismute", taskMute);
            ConfigMng.getInstance().commitSync();
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_time:
                SingSettingDialog dialog = SingSettingDialog.createDialog(this);
                dialog.setValue(taskTime, SingSettingDialog.TYPE_TIME);
                dialog.listener = value -> {
                    // The event fires only for a changed value, but the value is still saved and
                    // the label redrawn when the same time is picked again.
                    if (taskTime != value) {
                        IggAgent.getInstance().onEvent(new TagClick("srtting_task_time"));
                    }
                    taskTime = value;
                    timeValueText.setText(taskTime + getResources().getString(R.string.alarm_txt_second));
                    ConfigMng.getInstance().saveIntKey("key_task_time", taskTime);
                    ConfigMng.getInstance().commitSync();
                };
                dialog.show();
                break;
        }
    }
}

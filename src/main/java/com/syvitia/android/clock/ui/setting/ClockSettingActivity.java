/*
 * Edits the global alarm ring settings: ring time, ring interval, repeat count, reminder type, and
 * switches for the speaker, the upcoming-alarm notification and a persistent notification bar.
 * onCreate loads each value from ConfigMng with a default, shows it in a label or switch, then
 * attaches the listeners. Row clicks open SingSettingDialog for the three numbers or
 * RemindSettingDialog for the reminder type. Each choice updates the field, the label and the
 * ConfigMng key, then calls commitSync. The switch listeners save only user-pressed changes, and
 * two of them also update notifications.
 */
package com.syvitia.android.clock.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.dialog.RemindSettingDialog;
import com.syvitia.android.clock.ui.clock.dialog.SingSettingDialog;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

import android.app.NotificationManager;

public class ClockSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Switch states mirrored from ConfigMng; each switch listener updates its field before saving
     * it.
     */
    boolean speakerEnabled;
    boolean upcomingEnabled;
    boolean notifBarEnabled;
    private TextView ringTimeText;
    private TextView intervalText;
    private TextView repeatCountText;
    private TextView remindText;
    private SwitchCompat speakerSwitch;
    private SwitchCompat upcomingSwitch;
    private SwitchCompat notifBarSwitch;
    /**
     * The ring time, interval and count are displayed with the minutes or times suffix; a ring
     * time of zero or less shows the clock_txt_ring1 text instead.
     */
    private int ringTime;
    private int ringInterval;
    private int ringCount;
    /**
     * 1 and 2 map to clock_txt_remind2 and clock_txt_remind3; any other value shows
     * clock_txt_remind4.
     */
    private int remindType;

    public static void start(Context context) {
        Intent intent = new Intent(context, ClockSettingActivity.class);
        // Unlike AboutActivity.start, no FLAG_ACTIVITY_NEW_TASK is added, so callers pass an
        // Activity context.
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_clock_setting);
        setTitle(getString(R.string.menu_btn_clock));
        getTitleBarView().setBackClickFinish(this);
        ringTimeText = findViewById(R.id.tv_time_value);
        intervalText = findViewById(R.id.tv_interval_value);
        repeatCountText = findViewById(R.id.tv_timecount_value);
        remindText = findViewById(R.id.tv_remind_value);
        speakerSwitch = findViewById(R.id.sc_speaker);
        upcomingSwitch = findViewById(R.id.sc_upcoming);
        notifBarSwitch = findViewById(R.id.sc_bar);
        // Defaults apply when a key has never been saved: ring time 0, interval 10, count 3,
        // reminder type 1, and all three switches off.
        ringTime = ConfigMng.getInstance().loadIntKey("key_ring_time", 0);
        ringInterval = ConfigMng.getInstance().loadIntKey("key_ring_time_interval", 10);
        ringCount = ConfigMng.getInstance().loadIntKey("key_again_ring_count", 3);
        remindType = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
        speakerEnabled = ConfigMng.getInstance().loadBooleanKey("key_clock_speaker", false);
        upcomingEnabled = ConfigMng.getInstance().loadBooleanKey("key_upcoming_notifi", false);
        notifBarEnabled = ConfigMng.getInstance().loadBooleanKey("key_clock_notifi_bar", false);
        // A stored value of zero or less, including the -1 the dialog saves, shows
        // clock_txt_ring1; for example 5 shows "5" followed by the minutes suffix.
        if (ringTime <= 0) {
            ringTimeText.setText(getResources().getString(R.string.clock_txt_ring1));
        } else {
            ringTimeText.setText(String.valueOf(ringTime) + getResources().getString(R.string.alarm_txt_minutes));
        }
        // Each label concatenates the number with a localized suffix, so the default interval 10
        // becomes "10" plus alarm_txt_minutes.
        intervalText.setText(String.valueOf(ringInterval) + getResources().getString(R.string.alarm_txt_minutes));
        repeatCountText.setText(String.valueOf(ringCount) + getResources().getString(R.string.alarm_txt_times));
        // Same mapping as in the reminder dialog callback in onClick; both branches must change
        // together when a type is added.
        if (remindType == 1) {
            remindText.setText(getResources().getString(R.string.clock_txt_remind2));
        } else if (remindType == 2) {
            remindText.setText(getResources().getString(R.string.clock_txt_remind3));
        } else {
            remindText.setText(getResources().getString(R.string.clock_txt_remind4));
        }
        // setChecked runs before the listeners are attached, so these initial states trigger none
        // of them.
        speakerSwitch.setChecked(speakerEnabled);
        upcomingSwitch.setChecked(upcomingEnabled);
        notifBarSwitch.setChecked(notifBarEnabled);
        findViewById(R.id.ll_ring_time).setOnClickListener(this);
        findViewById(R.id.ll_interval).setOnClickListener(this);
        findViewById(R.id.ll_timecount).setOnClickListener(this);
        findViewById(R.id.ll_remind).setOnClickListener(this);
        speakerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic setChecked calls, so only touch-driven
                // changes are saved and reported.
                if (!buttonView.isPressed()) {
                    return;
                }
                // Only turning the switch off reports a TagClick event through IggAgent; turning
                // it on is saved without one.
                if (!isChecked) {
                    IggAgent.getInstance().onEvent(new TagClick("srtting_alarm_speaker"));
                }
                speakerEnabled = isChecked;
                // The new value is saved and committed with commitSync.
                ConfigMng.getInstance().saveBooleanKey("key_clock_speaker", speakerEnabled);
                ConfigMng.getInstance().commitSync();
            }
        });
        upcomingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (!isChecked) {
                    IggAgent.getInstance().onEvent(new TagClick("srtting_alarm_upcoming"));
                }
                upcomingEnabled = isChecked;
                ConfigMng.getInstance().saveBooleanKey("key_upcoming_notifi", upcomingEnabled);
                ConfigMng.getInstance().commitSync();
                // The refresh is posted to a Handler on this thread's Looper, so it runs after the
                // click callback returns and after the new value has been committed.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        RemindAlarmHelper.noop();
                        RemindAlarmHelper.refreshUpcomingNotification();
                    }
                });
            }
        });
        notifBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (!isChecked) {
                    IggAgent.getInstance().onEvent(new TagClick("srtting_alarm_notification"));
                }
                notifBarEnabled = isChecked;
                ConfigMng.getInstance().saveBooleanKey("key_clock_notifi_bar", notifBarEnabled);
                ConfigMng.getInstance().commitSync();
                // Turning the switch on shows the tool notification through NotificationHelper;
                // turning it off cancels the notification whose id is
                // R.layout.view_notification_ongoing_tool.
                if (isChecked) {
                    NotificationHelper.showToolNotification(ClockSettingActivity.this);
                } else {
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(R.layout.view_notification_ongoing_tool);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row opens its editor; the three numeric rows share show(), keyed by a
        // SingSettingDialog type constant.
        switch (v.getId()) {
            case R.id.ll_ring_time:
                show(SingSettingDialog.TYPE_RING);
                break;
            case R.id.ll_interval:
                show(SingSettingDialog.TYPE_INTERVAL);
                break;
            case R.id.ll_timecount:
                show(SingSettingDialog.TYPE_TIME_ALT);
                break;
            case R.id.ll_remind:
                // The dialog starts with the current remindType selected; the listener applies the
                // pick to the field, the label and key_remind_type.
                RemindSettingDialog remindDialog = RemindSettingDialog.createDialog(this);
                remindDialog.setSelected(remindType);
                remindDialog.listener = new RemindSettingDialog.OnRemindSelectedListener() {
                    @Override
                    public void onSelected(int type) {
                        remindType = type;
                        if (remindType == 1) {
                            remindText.setText(getResources().getString(R.string.clock_txt_remind2));
                        } else if (remindType == 2) {
                            remindText.setText(getResources().getString(R.string.clock_txt_remind3));
                        } else {
                            remindText.setText(getResources().getString(R.string.clock_txt_remind4));
                        }
                        ConfigMng.getInstance().saveIntKey("key_remind_type", remindType);
                        ConfigMng.getInstance().commitSync();
                    }
                };
                remindDialog.show();
                break;
        }
    }

    /**
     * Preloads the dialog with the current value for the given type; a type matching no branch
     * leaves the value unset. type is final so the anonymous listener can read it and route the
     * picked value to the right field and key.
     */
    private void show(final int type) {
        SingSettingDialog dialog = SingSettingDialog.createDialog(ClockSettingActivity.this);
        if (type == SingSettingDialog.TYPE_RING) {
            dialog.setValue(ringTime, SingSettingDialog.TYPE_RING);
        } else if (type == SingSettingDialog.TYPE_INTERVAL) {
            dialog.setValue(ringInterval, SingSettingDialog.TYPE_INTERVAL);
        } else if (type == SingSettingDialog.TYPE_TIME_ALT) {
            dialog.setValue(ringCount, SingSettingDialog.TYPE_TIME_ALT);
        }
        dialog.listener = new SingSettingDialog.OnSingValueSelectedListener() {
            @Override
            public void onSelected(int value) {
                if (type == SingSettingDialog.TYPE_RING) {
                    // The TagClick event is reported only when the pick differs from the current
                    // value, so this check must run before the field is overwritten.
                    if (ringTime != value) {
                        IggAgent.getInstance().onEvent(new TagClick("srtting_alarm_time"));
                    }
                    // Any value of zero or less is stored as -1; for example, picking 0 saves -1
                    // and shows clock_txt_ring1, which onCreate renders the same way.
                    if (value <= 0) {
                        ringTime = -1;
                        ringTimeText.setText(getResources().getString(R.string.clock_txt_ring1));
                    } else {
                        ringTime = value;
                        ringTimeText.setText(String.valueOf(ringTime) + getResources().getString(R.string.alarm_txt_minutes));
                    }
                    ConfigMng.getInstance().saveIntKey("key_ring_time", ringTime);
                    ConfigMng.getInstance().commitSync();
                } else if (type == SingSettingDialog.TYPE_INTERVAL) {
                    // The interval and count are stored exactly as picked, without the -1 rule
                    // used for ring time.
                    if (ringInterval != value) {
                        IggAgent.getInstance().onEvent(new TagClick("srtting_alarm_interval"));
                    }
                    ringInterval = value;
                    intervalText.setText(String.valueOf(ringInterval) + getResources().getString(R.string.alarm_txt_minutes));
                    ConfigMng.getInstance().saveIntKey("key_ring_time_interval", ringInterval);
                    ConfigMng.getInstance().commitSync();
                } else if (type == SingSettingDialog.TYPE_TIME_ALT) {
                    if (ringCount != value) {
                        IggAgent.getInstance().onEvent(new TagClick("srtting_alarm_times"));
                    }
                    ringCount = value;
                    repeatCountText.setText(String.valueOf(ringCount) + getResources().getString(R.string.alarm_txt_times));
                    ConfigMng.getInstance().saveIntKey("key_again_ring_count", ringCount);
                    ConfigMng.getInstance().commitSync();
                }
            }
        };
        dialog.show();
    }
}

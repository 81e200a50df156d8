/*
 * Lets the user pick how many shakes a shake-to-dismiss task needs, from 1 to 50 on a wheel, and
 * hands the choice back to the caller as an activity result. The caller passes the current task
 * and clock as JSON extras, and onCreate decodes them to preselect the wheel. goBack parses the
 * selected item and returns it under key_shake_value. The preview path in onClick writes the
 * chosen count into the clock and shows it the way that clock would remind. The title-bar back and
 * the hardware back key both go through goBack, so leaving the screen returns RESULT_OK with the
 * current selection.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.main.dialog.BackSaveTipsDialog;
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

import java.util.ArrayList;

public class TaskShakeActivity extends BaseActivity implements View.OnClickListener{


    private final String TAG = TaskShakeActivity.class.getSimpleName();

    private WheelView wheelView;
    private int shakeCount;
    private ArrayList<String> countItems = new ArrayList<>();
    private ClockTaskContent taskContent;
    private ClockInfo clockInfo;

    /**
     * Both extras are JSON strings, and either may be null or empty. The caller gets the result in
     * onActivityResult under request code 221, with the count in key_shake_value.
     */
    public static void start(Activity activity, String task_value, String clock_value) {
        Intent intent = new Intent();
        intent.putExtra("key_task_value", task_value);
        intent.putExtra("key_clock_value", clock_value);
        intent.setClass(activity, TaskShakeActivity.class);
        activity.startActivityForResult(intent, 221);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.general_color_5)
                .init();
        setContentView(R.layout.activity_task_shake);
        setTitle(R.string.task_txt_shake);
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);
        // The preview action is offered only when the stored remind type is non-zero; when no
        // value is stored, the default 1 shows it.
        int app_remind_type = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
        if (app_remind_type != 0) {
            getTitleBarView().setTitleRightText(getResources().getString(R.string.index_btn_preview));
            getTitleBarView().setTitleRightTextClickListener(this);
        }
        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t2));
        wheelView = (WheelView) findViewById(R.id.wv_count);
        // The tips dialog appears only while this flag is unset. The flag is saved and committed
        // synchronously right after showing it, so later visits skip the dialog.
        boolean b = ConfigMng.getInstance().loadBooleanKey("key_clock_back_save", false);
        if(!b){
           BackSaveTipsDialog.createAndShow(this).show();
           ConfigMng.getInstance().saveBooleanKey("key_clock_back_save", true);
           ConfigMng.getInstance().commitSync();
       }

        // Wheel items are the strings "1" through "50", so an item's index is its count minus one.
        for (int i = 1; i < 51; i++)
            countItems.add(String.valueOf(i));

        String json_task = getIntent().getStringExtra("key_task_value");
        if (!TextUtils.isEmpty(json_task)) {
            taskContent = GsonUtil.getInstance().fromJson(json_task, new TypeToken<ClockTaskContent>() {
            }.getType());
            // A stored count of zero or less falls back to 3. For example, count 5 selects index 4
            // ("5"), and count 0 selects index 2 ("3"), the same default used when no task JSON
            // was passed.
            int count = taskContent.count;
            if (count <= 0) count = 3;
            wheelView.setData(countItems, count - 1);
        } else {
            wheelView.setData(countItems, 2);
        }
        String json_clock = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(json_clock)) {
            // clockInfo stays null when no clock JSON was passed. The preview path in onClick
            // dereferences it, so preview relies on this extra.
            clockInfo = GsonUtil.getInstance().fromJson(json_clock, new TypeToken<ClockInfo>() {
            }.getType());
        }
    }


    private void goBack() {
        // The selected item is one of the numeric strings built in onCreate, so parsing yields a
        // value from 1 to 50.
        shakeCount = TypeUtil.parseInt(wheelView.getSelectedItem());
        try {
            // Stops any sound a preview may have started. Failures are ignored, so the result is
            // still returned and the screen still closes.
            AlarmSoundPlayer.getInstance(this).stop();
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.putExtra("key_shake_value", shakeCount);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (v.getId() == R.id.rl_title_right) {//预览
            IggAgent.getInstance().onEvent(new TagClick("task_preview"));
            if (taskContent == null)
                taskContent = new ClockTaskContent();

            // The preview uses the wheel's current value rather than the saved one. The updated
            // task is stored both as JSON in task_content and as clockTaskContentObj, which
            // TaskShakeUnLockActivity reads its required count from.
            taskContent.count = TypeUtil.parseInt(wheelView.getSelectedItem());
            String json_task = new Gson().toJson(taskContent).toString();
            clockInfo.setTask_content(json_task);
            clockInfo.clockTaskContentObj = taskContent;
            // Only clocks of type 3 use their own remind way. Every other type previews as way 1,
            // which takes the full-screen branch.
            int reminder_way = clockInfo.getType() == 3 ? clockInfo.getRemind_way() : 1;
            if (reminder_way == 0) {//通知栏
                // The clock's volume is applied before the ringtone restarts, so the preview plays
                // at that clock's level. The notification is marked as a preview, with zero or -1
                // for its reminder ids and time and an empty memo.
                AlarmSoundPlayer.getInstance(this).initVolume(this, clockInfo.getVolume());
                AlarmSoundPlayer.getInstance(this).applyTargetVolume(clockInfo.getCover_volume());
                RemindAlarmHelper.restartRingtone(this, clockInfo, false);
                NotifiBean notifiBean = new NotifiBean();
                notifiBean.setClockInfoJson(new Gson().toJson(clockInfo).toString());
                notifiBean.setPreview(true);
                notifiBean.setTaskIsMute(ClockHelper.isTaskMuted());
                notifiBean.setRemindLaterId(-1);
                notifiBean.setClientId(0);
                notifiBean.setReMindId(0);
                notifiBean.setReMindTime(0);
                notifiBean.setReMindMemo("");
                NotificationHelper.showRemindNotification(this, notifiBean);
            } else if (reminder_way == 2) {//弹窗提示
                RemindDialogClockActivity.launchPreview(this, new Gson().toJson(clockInfo).toString());
            } else {//全屏提示/手机锁屏
                RemindClockActivity.launch(this, new Gson().toJson(clockInfo).toString());

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed and handled like the title-bar back, so it returns the
        // selection instead of cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

/*
 * Setup screen for an alarm's math task. The user picks a question count from 1 to 5 on a wheel
 * and a difficulty on a five-tick slider. The task and clock arrive as JSON extras. Leaving
 * through the title-bar back button or the back key writes the task back as JSON under
 * key_task_value with RESULT_OK. The preview action stores the current choices into the shared
 * taskContent and clockInfo, then fires the alarm in one of three ways, chosen from the clock's
 * remind way.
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
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.main.dialog.BackSaveTipsDialog;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.fontsliderbar.FontSliderBar;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 数学题
 *
 */
public class TaskMathActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = TaskMathActivity.class.getSimpleName();

    /**
     * Number of ticks on the difficulty slider. It matches the five index cases handled by the
     * slider listener.
     */
    private int defaultCount = 5;

    private WheelView countWheel;
    private FontSliderBar difficultyBar;

    private int selectedCount;
    /**
     * Set in onCreate to the slider index taken from the stored level (0 to 4). The slider
     * listener replaces it with a level from 1 to 5. goBack and preview save whichever value it
     * holds at that moment.
     */
    int difficulty;
    TextView memoText;
    private ClockTaskContent taskContent;

    private ArrayList<String> countOptions = new ArrayList<>();

    private ClockInfo clockInfo;

    /**
     * Opens the screen for a result with request code 321, passing the task JSON and clock JSON as
     * extras.
     */
    public static void start(Activity activity, String jsonContent, String clockContent) {
        Intent intent = new Intent();
        intent.putExtra("key_task_value", jsonContent);
        intent.putExtra("key_clock_value", clockContent);
        intent.setClass(activity, TaskMathActivity.class);
        activity.startActivityForResult(intent, 321);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(TaskMathActivity.this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();

        setContentView(R.layout.activity_task_math);

        setTitle(R.string.task_txt_math);
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);
        // The preview text and its click listener are added only when the stored remind type
        // (default 1) is nonzero. The text color is set either way.
        int remindType = ConfigMng.getInstance().loadIntKey("key_remind_type", 1);
        if (remindType != 0) {
            getTitleBarView().setTitleRightText(getResources().getString(R.string.index_btn_preview));
            getTitleBarView().setTitleRightTextClickListener(this);
        }
        getTitleBarView().setTitleRightTextColor(getResources().getColor(R.color.text_color_t2));

        countWheel = (WheelView) findViewById(R.id.wv_count);
        difficultyBar = (FontSliderBar) findViewById(R.id.bar_fontsize);
        memoText = findViewById(R.id.tv_memo);

        // The back-saves tip dialog appears only once ever, because the flag is committed
        // synchronously right after it is shown.
        if (!ConfigMng.getInstance().loadBooleanKey("key_clock_back_save", false)) {
            BackSaveTipsDialog.createAndShow(this).show();

            ConfigMng.getInstance().saveBooleanKey("key_clock_back_save", true);
            ConfigMng.getInstance().commitSync();
        }

        // Wheel options are the strings "1" to "5", so a count maps to wheel index count - 1.
        for (int i = 1; i <= 5; i++) {
            countOptions.add(String.valueOf(i));
        }

        String clockTaskValue = getIntent().getStringExtra("key_task_value");
        if (!TextUtils.isEmpty(clockTaskValue)) {
            Type bannerType = new TypeToken<ClockTaskContent>() {
            }.getType();
            taskContent = GsonUtil.getInstance().fromJson(clockTaskValue, bannerType);
            int count = taskContent.count;
            // A missing or non-positive stored count falls back to 3. That is index 2, the same
            // default used when there is no task extra.
            if (count <= 0) {
                count = 3;
            }
            countWheel.setData(countOptions, count - 1);
            // Turns the stored level 1 to 5 into a slider index 0 to 4: for example, 3 becomes 2.
            // Zero or negative becomes 0.
            difficulty = taskContent.difficulty <= 0 ? 0 : taskContent.difficulty - 1;
        } else {
            countWheel.setData(countOptions, 2);
            difficulty = 0;
        }

        String clockValue = getIntent().getStringExtra("key_clock_value");
        if (!TextUtils.isEmpty(clockValue)) {
            Type bannerType = new TypeToken<ClockInfo>() {
            }.getType();
            clockInfo = GsonUtil.getInstance().fromJson(clockValue, bannerType);
        }

        // Gives the slider five ticks with start, middle and end labels for easiest, medium and
        // hardest.
        difficultyBar.setTickCount(defaultCount).setThumbResource(R.drawable.seekbar);
        difficultyBar.lineColor = getResources().getColor(R.color.pb_c2);
        difficultyBar.barHalfHeight = getResources().getDimension(R.dimen.set_font_size_bar_height);
        difficultyBar.tickColor = getResources().getColor(R.color.pb_c2);
        difficultyBar.tickRadius = getResources().getDimension(R.dimen.set_point_font_size_bar_height);
        difficultyBar.middleLabel = getString(R.string.math_txt_medium);
        difficultyBar.startLabel = getString(R.string.math_txt_easiest);
        difficultyBar.endLabel = getString(R.string.math_txt_hardest);
        difficultyBar.mTextColor = getResources().getColor(R.color.text_color_t1);
        difficultyBar.textSize = DimensionUtil.dp2px(36.0F);
        difficultyBar.textPadding = DimensionUtil.dp2px(12.0F);
        // Maps tick index 0 to 4 to level 1 to 5 and shows a sample expression of that level. For
        // example, index 2 shows "45+38" and sets level 3.
        difficultyBar.listener = (slider, index) -> {
                    switch (index) {
                        case 0:
                            memoText.setText("2+6");
                            difficulty = 1;
                            break;
                        case 1:
                            memoText.setText("2*9");
                            difficulty = 2;
                            break;
                        case 2:
                            memoText.setText("45+38");
                            difficulty = 3;
                            break;
                        case 3:
                            memoText.setText("150-111+35");
                            difficulty = 4;
                            break;
                        case 4:
                            memoText.setText("16*9+75");
                            difficulty = 5;
                            break;
                        default:
                            break;
                    }
                };
        // Uses difficulty as a slider index here, before any listener has changed it to a level.
        difficultyBar.setCurrentIndex(difficulty);
        difficultyBar.relayout();
    }

    /**
     * Stops any preview alarm sound and ignores failures, so a sound error cannot block leaving
     * the screen. It then saves the wheel count and current difficulty into taskContent and
     * returns RESULT_OK. Both back paths go through here, so leaving by back always returns a
     * result.
     */
    private void goBack() {
        try {
            AlarmSoundPlayer.getInstance(TaskMathActivity.this).stop();
        } catch (Exception e) {

        }

        // Parses the selected wheel string, so "4" becomes 4.
        selectedCount = TypeUtil.parseInt(countWheel.getSelectedItem());
        if (taskContent == null) {
            taskContent = new ClockTaskContent();
        }
        taskContent.difficulty = difficulty;
        taskContent.count = selectedCount;
        Intent intent = new Intent();
        String clockTaskContent = new Gson().toJson(taskContent);
        intent.putExtra("key_task_value", clockTaskContent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();

        } else if (v.getId() == R.id.rl_title_right) {// 预览
            IggAgent.getInstance().onEvent(new TagClick("task_preview"));
            // Defaults to way 1, the full-screen activity. Only a clock of type 3 supplies its own
            // remind way.
            int remindWay = 1;
            if (taskContent == null) {
                taskContent = new ClockTaskContent();
            }
            // The preview uses the current selections that have not been saved yet. They are also
            // written into taskContent.
            taskContent.count = TypeUtil.parseInt(countWheel.getSelectedItem());
            taskContent.difficulty = TypeUtil.parseInt(difficulty);
            // Sets the task both as a JSON string and as an object on clockInfo, so readers of
            // either form see the previewed task.
            clockInfo.setTask_content(new Gson().toJson(taskContent));
            clockInfo.clockTaskContentObj = taskContent;
            if (clockInfo.getType() == 3) {
                remindWay = clockInfo.getRemind_way();
            }
            // Way 0 sets the clock's volume, restarts the ringtone and posts a preview
            // notification. Way 2 opens the dialog-style preview. Any other value opens
            // RemindClockActivity.
            if (remindWay == 0) {
                AlarmSoundPlayer.getInstance(TaskMathActivity.this).initVolume(this, clockInfo.getVolume());
                AlarmSoundPlayer.getInstance(TaskMathActivity.this).applyTargetVolume(clockInfo.getCover_volume());
                RemindAlarmHelper.restartRingtone(this, clockInfo, false);
                NotifiBean notifiBean = new NotifiBean();
                notifiBean.setClockInfoJson(new Gson().toJson(clockInfo));
                notifiBean.setPreview(true);
                notifiBean.setTaskIsMute(ClockHelper.isTaskMuted());
                notifiBean.setRemindLaterId(-1);
                notifiBean.setClientId(0l);
                notifiBean.setReMindId(0);
                notifiBean.setReMindTime(0l);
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
        // Handles back on ACTION_DOWN and returns true to consume the key, so the default back
        // handling cannot finish the screen without goBack setting the result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Stopwatch screen: it drives a StopwatchView through start, pause and stop, and copies each tick
 * the view reports into the hour, minute, second and millisecond labels. It also records laps into
 * a RecyclerView adapter. Two button rows, layoutOne and layoutTwo, plus the stop button change
 * visibility to show whether the watch is idle, running or paused. Stop clears both the view and
 * the lap list. Laps are capped at 100, and the first start ever made sends an analytics event
 * once, gated by a persisted flag.
 */
package com.syvitia.android.clock.ui.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.adapter.StopWatchAdapter;
import com.syvitia.android.clock.ui.clock.model.StopWatchInfo;
import com.syvitia.android.clock.ui.widget.StopwatchView;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

/**
 * 秒表页
 *
 */
public class StopWatchActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = StopWatchActivity.class.getSimpleName();

    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutStart;
    private LinearLayout layoutStop;
    private LinearLayout layoutNote;
    private LinearLayout layoutPause;

    TextView hoursText, hoursSpText, minutesText, secondsText, millisecText;
    private StopwatchView stopwatchView;

    private StopWatchAdapter stopWatchAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Launches the screen with a plain Intent that carries no extras, so the screen always opens
     * idle with no laps.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, StopWatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(StopWatchActivity.this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();

        setContentView(R.layout.activity_stopwatch);

        setTitle(R.string.tool_txt_stopwatch);
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);

        layoutOne = findViewById(R.id.ll_one);
        layoutTwo = findViewById(R.id.ll_two);
        layoutStart = findViewById(R.id.ll_start);
        layoutStop = findViewById(R.id.ll_stop);
        layoutNote = findViewById(R.id.ll_note);
        layoutPause = findViewById(R.id.ll_pause);
        hoursText = findViewById(R.id.tv_hours);
        hoursSpText = findViewById(R.id.tv_hours_sp);
        minutesText = findViewById(R.id.tv_minutes);
        secondsText = findViewById(R.id.tv_seconds);
        millisecText = findViewById(R.id.tv_millisec);
        stopwatchView = findViewById(R.id.stopwatchView);
        mRecyclerView = findViewById(R.id.recycler_view);
        layoutManager= new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        stopWatchAdapter = new StopWatchAdapter(this);
        mRecyclerView.setAdapter(stopWatchAdapter);
        // Puts the layout in its idle state before any click listener can fire.
        resetLayout();

        layoutStart.setOnClickListener(this);
        layoutStop.setOnClickListener(this);
        layoutNote.setOnClickListener(this);
        layoutPause.setOnClickListener(this);

        // 监听秒表计时并更新页面
        stopwatchView.setListener((hours, minutes, seconds, millisec) -> {

            // An empty hours string from the view hides both the hours field and its separator, so
            // short times show only minutes, seconds and milliseconds.
            if (!TextUtils.isEmpty(hours)) {
                hoursText.setVisibility(View.VISIBLE);
                hoursSpText.setVisibility(View.VISIBLE);
            } else {
                hoursText.setVisibility(View.GONE);
                hoursSpText.setVisibility(View.GONE);
            }
            hoursText.setText(hours);
            minutesText.setText(minutes);
            secondsText.setText(seconds);
            millisecText.setText(millisec);
        });
    }

    /**
     * Restores the idle layout. It also re-enables the lap button, which is the only way to undo
     * the 100-lap cap set in onClick.
     */
    private void resetLayout() {
        layoutOne.setVisibility(View.VISIBLE);
        layoutTwo.setVisibility(View.GONE);
        layoutStop.setVisibility(View.GONE);
        layoutNote.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_bar_back) {
            finish();

        } else if (v.getId() == R.id.ll_start) {// 开始

            // The flag is committed synchronously, so the click event is sent only on the first
            // start across all app launches, not on each start.
            if (!ConfigMng.getInstance().loadBooleanKey("key_tool_stopwatch_click", false)) {
                IggAgent.getInstance().onEvent(new TagClick("tool_stopwatch_click"));
                AppInitializer.logEvent("tool_stopwatch_click", "");
                ConfigMng.getInstance().saveBooleanKey("key_tool_stopwatch_click", true);
                ConfigMng.getInstance().commitSync();
            }
            // Switches to the running layout and shows the stop button before the view starts
            // ticking.
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutStop.setVisibility(View.VISIBLE);
            stopwatchView.start();

        } else if (v.getId() == R.id.ll_stop) {// 停止

            // Resets the layout, the view and the lap list together, so the next lap's index
            // starts again at 1.
            resetLayout();
            stopwatchView.reset();
            stopWatchAdapter.clearData();

        } else if (v.getId() == R.id.ll_note) {// 记录时间

            // The lap time is read at the moment of the click.
            int millisec = stopwatchView.getMillisec();

            StopWatchInfo info = new StopWatchInfo();
            // The index is computed before the item is added, so the first lap is 1 and the fifth
            // is 5.
            info.setIndex(stopWatchAdapter.getItemCount() + 1);// 从1开始

            // 与上一条记录的时间差
            if (stopWatchAdapter.getItemCount() > 0) {
                int itemMillis = stopWatchAdapter.getFirstSTime();
                info.setDifferMilliseconds(millisec - itemMillis);
                info.setMilliseconds(millisec);

            } else {
                info.setDifferMilliseconds(millisec);
                info.setMilliseconds(millisec);
            }

            stopWatchAdapter.addItem(info, true);
            // Scrolls to the top so the lap just added is visible.
            mRecyclerView.scrollToPosition(0);

            // At 100 laps the lap button is disabled until stop calls resetLayout.
            if (stopWatchAdapter.getItemCount() >= 100) {
                layoutNote.setEnabled(false);
            }

        } else if (v.getId() == R.id.ll_pause) {// 暂停

            // Pausing shows the first row again but keeps stop visible, so the user can start
            // again or stop and clear.
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.GONE);
            layoutStop.setVisibility(View.VISIBLE);
            stopwatchView.pause();
        }
    }

}

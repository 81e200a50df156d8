/*
 * Shows a bottom dialog with a seven-column grid of days 1 to 31 for a monthly repeat and reports
 * the chosen days. selectedDays is the dialog's own record of chosen days: setSelectedDays() seeds
 * it, and each tap the adapter reports updates it. After every change, all 31 cells are rebuilt
 * and linked to their selected neighbours, so adjacent picks render as one run. create() shows the
 * dialog, and onCreate builds the adapter, so setSelectedDays() must follow create(). Confirm
 * passes adapter.getSelectedDays() to the listener and dismisses.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.adapter.ClockRepeatDayAdapter;
import com.syvitia.android.clock.ui.clock.model.WeekInfo;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public final class DaySelector extends BaseDialog  {
    /**
     * Instance field set by create() before show(), so that onCreate can use it for the layout
     * manager and the adapter.
     */
    private Context mContext;

    //响应监听
    public DaysSelectedListener listener;
    public interface DaysSelectedListener {
        void onDaysSelected(List<Long> days);
    }


    private RecyclerView mRecyclerView;
    private ClockRepeatDayAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView cancelView;
    private TextView okView;

    /**
     * Starts empty, and setSelectedDays only appends to it, so repeated calls add to the earlier
     * days.
     */
    private List<Long> selectedDays = new ArrayList<>();

    /**
     * Copies days, which must be non-null, into selectedDays. It then builds 31 cells, marks those
     * whose value matches, sets the link flags and hands the cells to the adapter.
     */
    public void setSelectedDays(Context context, List<Long> days) {
        for (Long day :days){
            selectedDays.add(day);
        }

        List<WeekInfo> weekInfos = new ArrayList<WeekInfo>();

        for (int i = 1; i < 32; i++) {
            WeekInfo weekInfo = new WeekInfo();
            weekInfo.setPos(i);
            for (Long date : selectedDays) {
                if (date.intValue() == i) {
                    weekInfo.setSel(true);
                    break;
                }
            }
            weekInfos.add(weekInfo);
        }

        // A cell links left or right only when it and that neighbour are both selected. Example:
        // with days 3, 4 and 5 chosen, day 4 links both ways, day 3 links only right and day 5
        // links only left. Day 1 never has its left flag set and day 31 never has its right one,
        // so those keep WeekInfo's default.
        for (int i = 0; i < 31; i++) {
            WeekInfo weekInfo = weekInfos.get(i);
            if(i-1>=0){
                if(weekInfos.get(i-1).isSel() && weekInfo.isSel()){
                    weekInfo.setLeftShow(true);
                }else {
                    weekInfo.setLeftShow(false);
                }
            }

            if(i+1<weekInfos.size()){
                if(weekInfos.get(i+1).isSel() && weekInfo.isSel()){
                    weekInfo.setRightShow(true);
                }else {
                    weekInfo.setRightShow(false);
                }
            }
        }
        adapter.setWeekInfos(weekInfos);
    }

    private DaySelector(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_repeat_day_menu);

        cancelView = findViewById(R.id.btnCancel);
        okView = findViewById(R.id.btnOk);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Seven columns, so the 31 cells wrap into rows of seven.
        layoutManager = new GridLayoutManager(mContext, 7);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ClockRepeatDayAdapter(mContext);
        // Runs when the user toggles a cell. It updates selectedDays and then repeats the same
        // 31-cell rebuild as setSelectedDays, so the link flags reflect the whole set after each
        // tap.
        adapter.dayChangeListener = new ClockRepeatDayAdapter.DayChangeListener() {
            @Override
            public void onDayChanged(WeekInfo weekInfo) {
                boolean hadAdd = false;
                for (Long date : selectedDays) {
                    if (date.intValue() == weekInfo.getPos()) {
                        if (weekInfo.isSel()) {
                            selectedDays.add(TypeUtil.parseLong(weekInfo.getPos()));
                        } else {
                            selectedDays.remove(TypeUtil.parseLong(weekInfo.getPos()));
                        }
                        hadAdd = true;
                        break;
                    }
                }

                if (!hadAdd) {
                    selectedDays.add(TypeUtil.parseLong(weekInfo.getPos()));
                }


                // Creates fresh cell objects each time, so no flag from the previous state carries
                // over.
                List<WeekInfo> weekInfos = new ArrayList<WeekInfo>();

                for (int i = 1; i < 32; i++) {
                    WeekInfo info = new WeekInfo();
                    info.setPos(i);
                    for (Long date : selectedDays) {
                        if (date.intValue() == i) {
                            info.setSel(true);
                            break;
                        }
                    }
                    weekInfos.add(info);
                }

                for (int i = 0; i < 31; i++) {
                    WeekInfo info = weekInfos.get(i);

                    if(i-1>=0){
                        if(weekInfos.get(i-1).isSel() && info.isSel()){
                            info.setLeftShow(true);
                        }else {
                            info.setLeftShow(false);
                        }
                    }

                    if(i+1<weekInfos.size()){
                        if(weekInfos.get(i+1).isSel() && info.isSel()){
                            info.setRightShow(true);
                        }else {
                            info.setRightShow(false);
                        }
                    }
                }
                adapter.setWeekInfos(weekInfos);
            }
        };
        mRecyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    DaySelector.this.dismiss();
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener != null) {
                        listener.onDaysSelected(adapter.getSelectedDays());
                    }
                    DaySelector.this.dismiss();
                }
            }
        });

        // Cell width is the screen width minus 44dp, divided over the 7 columns with integer
        // division, plus 2. Example: on a 1080px screen where dp2px(44) gives 132, this yields 948
        // / 7 = 135, then 137.
        int itemW = (DimensionUtil.getScreenWidth() - DimensionUtil.dp2px(44)) / 7;
        itemW+= 2;
        adapter.mWidth = itemW;
    }

    /**
     * Stores the context on the instance before show(), since show() runs onCreate on first
     * display. It then places the window at the bottom, full width and wrap height, with 20dp of
     * bottom padding.
     */
    public static DaySelector create(Context context) {
        DaySelector dialog = new DaySelector(context);
        dialog.mContext = context;
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20));
        window.setAttributes(params);
        return dialog;
    }

}

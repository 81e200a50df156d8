/*
 * Shows a bottom-anchored dialog that lists the seven weekdays for an alarm's repeat setting and
 * reports the ones the user ticked. create() builds and shows the dialog. show() runs onCreate,
 * which builds the adapter, so setSelectedWeeks() must be called after create(). The confirm
 * button passes adapter.getSelectedWeekDays() to the listener and then dismisses the dialog.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.adapter.ClockRepeatWeekAdapter;
import com.syvitia.android.clock.ui.clock.model.WeekInfo;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public final class AlarmSelector extends BaseDialog  {
    /**
     * Static so that onCreate can read it. create() sets it before show() and clears it right
     * after, because Dialog.show() runs onCreate synchronously on first display.
     */
    private static Context mContext;

    //响应监听
    public SelectedListListener listener;
    public interface SelectedListListener {
        void onWeeksSelected(List<Long> weeks);
    }


    private RecyclerView mRecyclerView;
    private ClockRepeatWeekAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView cancelView;
    private TextView okView;

    private List<Long> selectedWeeks;

    /**
     * Marks each weekday position from 1 to 7 as selected when that value appears in weeks, then
     * replaces the adapter's list and refreshes it. It needs the adapter built in onCreate and a
     * non-null list, and values outside 1 to 7 select nothing. Example: weeks [1, 3] gives seven
     * entries, with positions 1 and 3 selected.
     */
    public void setSelectedWeeks(Context context, List<Long> weeks) {
        // Keeps the caller's list itself rather than a copy.
        this.selectedWeeks = weeks;

        List<WeekInfo> weekInfos = new ArrayList<WeekInfo>();

        for (int i = 1; i < 8; i++) {
            WeekInfo weekInfo = new WeekInfo();
            weekInfo.setPos(i);
            for (Long date : selectedWeeks) {
                if (date.longValue() == i) {
                    weekInfo.setSel(true);
                    break;
                }
            }
            weekInfos.add(weekInfo);
        }
        adapter.weekList.clear();
        adapter.weekList.addAll(weekInfos);
        adapter.notifyDataSetChanged();
    }

    private AlarmSelector(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_repeat_week_menu);

        cancelView = findViewById(R.id.btnCancel);
        okView = findViewById(R.id.btnOk);
        mRecyclerView = findViewById(R.id.recycler_view);
        // mContext is still set here because create() clears it only after show() returns.
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ClockRepeatWeekAdapter(mContext);
        mRecyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AlarmSelector.this.dismiss();
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener != null) {
                        listener.onWeeksSelected(adapter.getSelectedWeekDays());
                    }
                    AlarmSelector.this.dismiss();
                }
            }
        });
    }

    /**
     * Sets mContext before show() so that onCreate can use it. After show() has created the
     * content, it makes the window full width and wrap height at the bottom, with a slide style
     * and 20dp of bottom padding.
     */
    public static AlarmSelector create(Context context) {
        mContext = context;
        AlarmSelector dialog = new AlarmSelector(context);
        dialog.show();
        mContext = null;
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

/*
 * Adapter for a grid of day-of-month cells used to pick monthly repeat days. setWeekInfos copies
 * items into the adapter's own list; each WeekInfo's pos is the number shown and its sel flag is
 * the selection. Cells are square, sized by the public mWidth, which callers set before binding.
 * Connector lines on either side follow the item's left and right flags. A tap toggles an item
 * only when a DayChangeListener is set, and never clears the last selected day.
 */
package com.syvitia.android.clock.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.model.WeekInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟-每月循环的天数选择
 */

public class ClockRepeatDayAdapter extends BaseRecyclerAdapter {

    /**
     * The adapter owns this list, and setWeekInfos replaces its contents instead of keeping the
     * caller's list. The WeekInfo objects themselves are shared, so a toggle here also changes the
     * caller's items.
     */
    private List<WeekInfo> weekList;
    /**
     * Side length in pixels for both the background and check layouts; it is 0 until a caller sets
     * it.
     */
    public int mWidth;
    private Context mContext;

    public ClockRepeatDayAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.weekList = new ArrayList<>();
    }

    /**
     * Receives each toggled item; without it, taps do nothing.
     */
    public DayChangeListener dayChangeListener;

    public interface DayChangeListener {
        void onDayChanged(WeekInfo weekInfo);
    }

    public final void setWeekInfos(List<WeekInfo> weekInfos) {
        this.weekList.clear();
        this.weekList.addAll(weekInfos);
        notifyDataSetChanged();
    }

    /**
     * Returns the pos of each selected item in list order, as Long. For example, days 3 and 15
     * selected give [3, 15], and no selection gives an empty list.
     */
    public final List<Long> getSelectedDays() {
        List<Long> selectedDays = new ArrayList<>();
        for (WeekInfo info : weekList) {
            if (info.isSel()) {
                selectedDays.add(TypeUtil.parseLong(Integer.valueOf(info.getPos())));
            }
        }
        return selectedDays;
    }

    @Override
    public int getItemCount() {
        return this.weekList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View minuteSelectView = LayoutInflater.from(mContext).inflate(R.layout.item_repeat_day, parent, false);
        DayViewHolder dayViewHolder = new DayViewHolder(minuteSelectView);
        return dayViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug(String.valueOf(position), viewHolder.itemView.getLayoutParams().toString());
        DayViewHolder minuteViewHolder = (DayViewHolder) viewHolder;
        final WeekInfo info = this.weekList.get(position);
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) minuteViewHolder.bgMainLayout.getLayoutParams();
        FrameLayout.LayoutParams checkParams = (FrameLayout.LayoutParams) minuteViewHolder.checkLayout.getLayoutParams();
        // Width and height both use mWidth, so every cell is square whatever the layout file says.
        bgParams.width = mWidth;
        bgParams.height = mWidth;
        checkParams.width = mWidth;
        checkParams.height = mWidth;
        minuteViewHolder.dayText.setText(String.valueOf(info.getPos()));
        // Selection is shown only through the number's background drawable.
        if (info.isSel()) {
            minuteViewHolder.dayText.setBackground(mContext.getResources().getDrawable(R.drawable.bg_selecte_day_item_selected));
        } else {
            minuteViewHolder.dayText.setBackground(mContext.getResources().getDrawable(R.drawable.bg_selete_day_item));
        }
        // INVISIBLE rather than GONE keeps the line's space, so cells stay aligned whether or not
        // a connector shows.
        if (info.isLeftShow()) {
            minuteViewHolder.leftLine.setVisibility(View.VISIBLE);
        } else {
            minuteViewHolder.leftLine.setVisibility(View.INVISIBLE);
        }
        if (info.isRightShow()) {
            minuteViewHolder.rightLine.setVisibility(View.VISIBLE);
        } else {
            minuteViewHolder.rightLine.setVisibility(View.INVISIBLE);
        }
        minuteViewHolder.dayText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // 至少保留一个选中的日期
                        if (getSelectedDays().size() == 1 && getSelectedDays().get(0) == info.getPos()) {
                            return;
                        }
                        // The adapter does not call notifyDataSetChanged here, so the new
                        // background appears only once the listener or something else rebinds the
                        // cells.
                        if (dayChangeListener != null) {
                            info.setSel(!info.isSel());
                            dayChangeListener.onDayChanged(info);
                        }
                    }
                }
        );
    }

    /**
     * Holds the five views a day cell binds to, looked up once when the holder is created.
     */
    final class DayViewHolder extends RecyclerView.ViewHolder {
        View checkLayout;
        TextView dayText;
        LinearLayout bgMainLayout;
        View leftLine;
        View rightLine;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            checkLayout = itemView.findViewById(R.id.rl_check);
            dayText = itemView.findViewById(R.id.tv_num);
            bgMainLayout = itemView.findViewById(R.id.ll_bgMain);
            leftLine = itemView.findViewById(R.id.vi_left);
            rightLine = itemView.findViewById(R.id.vi_right);
        }
    }
}

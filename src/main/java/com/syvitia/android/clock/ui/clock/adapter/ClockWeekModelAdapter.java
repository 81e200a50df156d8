/*
 * Shows weekday chips from the public weekList. Each ClockWeekModelInfo is identified by its pos
 * and displayed by its abbreviation. Several days can be selected at once: toggle flips days,
 * setSelectedPositions replaces the whole selection, and clearSelection unselects all, each
 * redrawing every row. A click only reports the day to the listener, so the caller must call
 * toggle for the chip to change.
 */
package com.syvitia.android.clock.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.Logger;
import com.syvitia.android.clock.ui.clock.model.ClockWeekModelInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClockWeekModelAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    public List<ClockWeekModelInfo> weekList;

    public ClockWeekModelAdapter(Context context) {
        super(context);
        this.mContext = context;
        weekList = new ArrayList();
    }

    /**
     * Flips isSel on each entry whose pos equals info.pos. Toggling the same day twice restores
     * its first state.
     */
    public final void toggle(ClockWeekModelInfo info) {
        for (ClockWeekModelInfo e : weekList) {
            if (info.pos == e.pos) {
                if (e.isSel) {
                    e.isSel = false;
                } else {
                    e.isSel = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects a day when its pos appears in positions and unselects it otherwise, so the result
     * matches the given list. Example: [1, 3] over days with pos 0 to 6 selects only pos 1 and 3.
     * Values with no matching day are ignored, and an empty list clears all days.
     */
    public final void setSelectedPositions(List<Long> positions) {
        for (ClockWeekModelInfo e : weekList) {
            // Stays true only when no position matched this day, which is then unselected.
            boolean isFind = true;
            for(Long l : positions) {
                if(l.longValue() == e.pos) {
                    e.isSel = true;
                    isFind = false;
                    break;
                }
            }
            if(isFind) {
                e.isSel = false;
            }
        }
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        for (ClockWeekModelInfo e : weekList) {
            e.isSel = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return weekList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.item_add_clock_sel_week, parent, false);
        return new WeekViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(String.valueOf(position), holder.itemView.getLayoutParams().toString());
        WeekViewHolder weekViewHolder = (WeekViewHolder) holder;
        ClockWeekModelInfo info = weekList.get(position);

        weekViewHolder.memoView.setText(info.abbreviation);

        // Selected chips get the chip background and t1 text color. Unselected chips have no
        // background and t3 text. Both are set on each bind because holders are recycled.
        if (info.isSel) {
            weekViewHolder.memoView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sel_week));
            weekViewHolder.memoView.setTextColor(mContext.getResources().getColor(R.color.text_color_t1));
        } else {
            weekViewHolder.memoView.setBackground(null);
            weekViewHolder.memoView.setTextColor(mContext.getResources().getColor(R.color.text_color_t3));
        }

        // Captures this row's day. The chip's look changes only when the caller updates isSel and
        // redraws.
        weekViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onWeekClick(info);
                }
            }
        });

    }

    /**
     * While this is null, chip clicks do nothing.
     */
    public OnWeekSelectListener listener;

    public interface OnWeekSelectListener {
        void onWeekClick(final ClockWeekModelInfo weekInfo);
    }

    final class WeekViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        TextView memoView;

        public WeekViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            memoView = itemView.findViewById(R.id.tv_memo);
        }
    }
}

/*
 * Shows task-type choices as rows backed by the public taskList of ClockTaskModelInfo. Selection
 * is single: select marks the entry whose icon matches and clears all others, and selectDefault
 * does the same for the home icon; each call redraws every row. A row click only passes its entry
 * to the listener, leaving the caller to decide whether to call select or updateCount. A selected
 * row gets the highlighted background, and the caption depends on taskType, isSel and count.
 */
package com.syvitia.android.clock.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.Logger;
import com.syvitia.android.clock.ui.clock.model.ClockTaskModelInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClockTaskModelAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    public List<ClockTaskModelInfo> taskList;

    public ClockTaskModelAdapter(Context context) {
        super(context);
        this.mContext = context;
        taskList = new ArrayList();
    }

    /**
     * Writes count into the first entry with the given taskType and stops there. If no entry has
     * that type, nothing changes, but the list still redraws.
     */
    public final void updateCount(int count, int taskType) {
        for (ClockTaskModelInfo info : taskList) {
            if (info.taskType == taskType) {
                info.count = count;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Entries are matched by icon resource id rather than by identity, so entries sharing an icon
     * all become selected together.
     */
    public final void select(ClockTaskModelInfo info) {
        for(ClockTaskModelInfo e : taskList) {
            if(info.icon == e.icon) {
                e.isSel = true;
            } else {
                e.isSel = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the entry with the home drawable as icon and clears all others. If no entry has that
     * icon, no row ends up selected.
     */
    public final void selectDefault() {
        for(ClockTaskModelInfo e : taskList) {
            if(e.icon == R.drawable.ic_clock_task_home) {
                e.isSel = true;
            } else {
                e.isSel = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.item_add_clock_sel_task, parent, false);
        return new TaskViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(String.valueOf(position), holder.itemView.getLayoutParams().toString());
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        ClockTaskModelInfo info = taskList.get(position);

        taskViewHolder.memoView.setText(info.memo);
        // The row always shows selicon, whether or not the entry is selected.
        taskViewHolder.iconView.setImageResource(info.selicon);

        //选择数量
        if (info.taskType == 1) {
            // Type 1 shows this fixed caption whether or not it is selected.
            taskViewHolder.countView.setText(mContext.getResources().getString(R.string.recommend_txt_recommend5));
        } else if (info.isSel) {
            // Example: a selected entry with taskType 3 and count 5 shows the shake caption filled
            // with "5". The same entry with count 0 shows an empty caption.
            if (info.taskType == 3 && info.count > 0) {
                taskViewHolder.countView.setText(mContext.getResources().getString(R.string.shake_txt_shake2, String.valueOf(info.count)));
            } else if (info.taskType == 4 && info.count > 0) {
                taskViewHolder.countView.setText(mContext.getResources().getString(R.string.timer_txt_total, String.valueOf(info.count)));
            } else {
                taskViewHolder.countView.setText("");
            }
        } else {
            // Every branch sets the text, so a recycled holder never keeps an earlier row's
            // caption.
            taskViewHolder.countView.setText("");
        }

        if (info.isSel) {
            // The background is set in both branches because holders are recycled.
            taskViewHolder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_common_c3_round_sel_20dp));
        } else {
            taskViewHolder.backgroundLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_common_c3_round_20dp));
        }

        // Captures this row's entry. Whether selection changes is up to the listener.
        taskViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTaskSelected(info);
                }
            }
        });

    }

    /**
     * While this is null, row clicks have no effect.
     */
    public OnTaskSelectListener listener;

    public interface OnTaskSelectListener {
        void onTaskSelected(final ClockTaskModelInfo taskInfo);
    }

    final class TaskViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        LinearLayout backgroundLayout;
        ImageView iconView;
        TextView memoView;
        TextView countView;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            backgroundLayout = itemView.findViewById(R.id.rl_bg);
            iconView = itemView.findViewById(R.id.iv_icon);
            memoView = itemView.findViewById(R.id.tv_memo);
            countView = itemView.findViewById(R.id.tv_count);
        }
    }
}

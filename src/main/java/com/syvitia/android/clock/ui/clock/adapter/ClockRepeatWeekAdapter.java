/*
 * Adapter for the weekday rows used to pick weekly repeat days. Callers fill the public weekList
 * directly. Each WeekInfo's pos, 1 for Monday through 7 for Sunday, picks the label, and its sel
 * flag picks the check style. Tapping a row flips its selection and redraws the whole list, except
 * that the last selected day cannot be cleared. getSelectedWeekDays returns the selected pos
 * values.
 */
package com.syvitia.android.clock.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.model.WeekInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟-每周循环的星期选择
 */

public class ClockRepeatWeekAdapter extends BaseRecyclerAdapter {

    private Context mContext;

    /**
     * Public and read on every bind; after changing it from outside, callers must notify the
     * adapter themselves for the rows to update.
     */
    public List<WeekInfo> weekList;

    public ClockRepeatWeekAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.weekList = new ArrayList<>();
    }

    /**
     * Returns the selected pos values in list order, e.g. Monday and Friday selected give [1, 5];
     * it is called twice on every tap by the guard below.
     */
    public final List<Long> getSelectedWeekDays(){
        List<Long> days = new ArrayList<>();
        for(WeekInfo w : weekList){
            if(w.isSel()){
                days.add(TypeUtil.parseLong(Integer.valueOf(w.getPos())));
            }
        }
        return days;
    }

    @Override
    public int getItemCount() {
        return this.weekList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View minuteSelectView = LayoutInflater.from(mContext).inflate(R.layout.item_repeat_week, parent, false);
        WeekViewHolder weekViewHolder = new WeekViewHolder(minuteSelectView);
        return weekViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug(String.valueOf(position), viewHolder.itemView.getLayoutParams().toString());
        WeekViewHolder weekViewHolder = (WeekViewHolder) viewHolder;
        final WeekInfo info = this.weekList.get(position);
        // Selected rows get the t4 oval and a visible check icon; unselected rows get the c5 oval
        // and the icon is removed from layout with GONE.
        if(info.isSel()){
            weekViewHolder.checkLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_oval_t4_round_12dp));
            weekViewHolder.checkIcon.setVisibility(View.VISIBLE);
        }
        else{
            weekViewHolder.checkLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_oval_c5_round_12dp));
            weekViewHolder.checkIcon.setVisibility(View.GONE);
        }
        // A pos outside 1 to 7 matches no case and leaves whatever label the recycled holder last
        // showed.
        switch (info.getPos()){
            case 1:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_monday));
                break;
            case 2:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_tuesday));
                break;
            case 3:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_wednesday));
                break;
            case 4:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_thursday));
                break;
            case 5:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_friday));
                break;
            case 6:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_saturday));
                break;
            case 7:
                weekViewHolder.dayLabel.setText(mContext.getResources().getString(R.string.repeat_txt_sunday));
                break;
        }
        weekViewHolder.itemLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // 至少保留一个选中的星期
                        if(getSelectedWeekDays().size() == 1 && getSelectedWeekDays().get(0) == info.getPos()){
                            return;
                        }
                        // Unlike the day adapter, this toggles without any listener and refreshes
                        // the whole list itself, so the new style shows at once.
                        info.setSel(!info.isSel());
                        notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Holds the row's clickable layout, check icon, check background and label, looked up once per
     * holder.
     */
    final class WeekViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        AppCompatImageView checkIcon;
        View checkLayout;
        TextView dayLabel;

        public WeekViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_main);
            checkIcon = itemView.findViewById(R.id.ai_check);
            checkLayout = itemView.findViewById(R.id.rl_check);
            dayLabel = itemView.findViewById(R.id.tv_model1);
        }
    }
}

/*
 * Shows stopwatch laps from the public itemList, each row with a two-digit index, the time added
 * since the previous lap prefixed with "+", and the running total. Both times are int milliseconds
 * rendered by formatTime. addItem places laps at the top or the end, getFirstSTime reads the top
 * entry's total, and each change redraws the whole list.
 */
package com.syvitia.android.clock.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.Logger;
import com.syvitia.android.clock.ui.clock.model.StopWatchInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StopWatchAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    public List<StopWatchInfo> itemList = new ArrayList();

    public StopWatchAdapter(Context context) {
        super(context);
        this.mContext = context;
        itemList = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /** Adds a lap, at the top when atTop is true (the newest lap first), else at the end. */
    public final void addItem(StopWatchInfo info, boolean atTop) {
        if (atTop) {
            itemList.add(0, info);
        } else {
            itemList.add(info);
        }
        notifyDataSetChanged();
    }

    /** Total time of the first (newest) lap; call only when the list is not empty. */
    public final int getFirstSTime() {
        return itemList.get(0).getMilliseconds();
    }

    /**
     * Empties the list and redraws. getFirstSTime must not be called again until a lap is added.
     */
    public final void clearData() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.item_stopwatch, parent, false);
        return new StopWatchViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(String.valueOf(position), holder.itemView.getLayoutParams().toString());
        StopWatchViewHolder weekViewHolder = (StopWatchViewHolder) holder;
        StopWatchInfo info = itemList.get(position);

        // The index goes through twoDigitString, so 7 shows "07" and 123 shows "123".
        weekViewHolder.indexView.setText(twoDigitString(info.getIndex()));
        weekViewHolder.diffView.setText("+" + formatTime(info.getDifferMilliseconds()));
        weekViewHolder.millisecondView.setText(formatTime(info.getMilliseconds()));
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and hundredths (ms / 10, truncated).
     * Example: 3,725,340 ms gives h 1, remainder 125,340, m 2; then 3,725,340 − 3,600,000 −
     * 120,000 = 5,340, so s 5 and ms 340, shown as "01:02:05.34".
     */
    private static String formatTime(int milliseconds) {
        int h = milliseconds / (1000 * 60 * 60);
        int remain = milliseconds % (1000 * 60 * 60);
        int m = remain / (1000 * 60);
        // Recomputed from the full value rather than the earlier remainder, which gives the same
        // seconds-and-milliseconds rest for non-negative input.
        remain = milliseconds - (1000 * 60 * 60) * h - (1000 * 60) * m;
        int s = remain / 1000;
        int ms = milliseconds % 1000;

        String timeTxt = "";
        // The hours field is dropped under one hour. Example: 65,070 ms gives m 1, s 5, ms 70,
        // shown as "01:05.07".
        if (h == 0) {
            timeTxt = twoDigitString(m) + ":" + twoDigitString(s) + "."
                    + twoDigitString(ms / 10);
        } else {
            timeTxt = twoDigitString(h) + ":" + twoDigitString(m) + ":"
                    + twoDigitString(s) + "."
                    + twoDigitString(ms / 10);
        }
        return timeTxt;
    }

    // Pads values below 10 with a leading zero
    private static String twoDigitString(int number) {
        if (number < 10) {
            return "0" + number;
        }
        // Values of 10 or more are returned unpadded and uncapped, so 123 gives "123".
        return String.valueOf(number);
    }

    /**
     * Caches the views of one lap row, found once when the row is inflated.
     */
    final class StopWatchViewHolder extends RecyclerView.ViewHolder {
        private View mainView;
        TextView indexView;
        TextView diffView;
        TextView millisecondView;

        public StopWatchViewHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.ll_main);
            indexView = itemView.findViewById(R.id.tv_index);
            diffView = itemView.findViewById(R.id.tv_diff);
            millisecondView = itemView.findViewById(R.id.tv_millisecond);
        }
    }
}

/*
 * Feeds the more-clocks list from ClockInfo items. Every item is drawn with one content layout and
 * a DiscoveryMoreContentViewHolder, and each is bound with its position and the shared
 * MoreClockClickListener.
 */
package com.syvitia.android.clock.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.viewholder.DiscoveryMoreContentViewHolder;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryMoreClockAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    /**
     * Public and filled by callers, who must notify the adapter after changing it.
     */
    public List<ClockInfo> items;
    public MoreClockClickListener listener;

    public DiscoveryMoreClockAdapter(Context context) {
        super(context);
        mContext = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This only splits the recycling pools, because every type code still gets the same layout
        // and holder.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // One layout serves all view types, so the cast in onBindViewHolder always holds.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_discover_clock_content_sub, viewGroup, false);
        return new DiscoveryMoreContentViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((DiscoveryMoreContentViewHolder) viewHolder).bind(items.get(i), i, listener);
    }

    public interface MoreClockClickListener {
        void onClockClick(ClockInfo info); // 时钟点击
    }
}

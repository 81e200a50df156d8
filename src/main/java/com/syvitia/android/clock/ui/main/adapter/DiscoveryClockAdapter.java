/*
 * Feeds the discovery list from a list of DiscoveryDataInfo, where each item's own type code picks
 * its layout and holder: 1 head, 2 content, 3 foot and 9 tips. Binding hands each holder the item,
 * its position and the shared click listener, so clicks from every row reach one
 * DiscoveryClickListener.
 */
package com.syvitia.android.clock.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.viewholder.DiscoveryContentViewHolder;
import com.syvitia.android.clock.ui.main.adapter.viewholder.DiscoveryFootViewHolder;
import com.syvitia.android.clock.ui.main.adapter.viewholder.DiscoveryHeadTopViewHolder;
import com.syvitia.android.clock.ui.main.adapter.viewholder.DiscoveryHeadViewHolder;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryClockAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    /**
     * Public and mutable. Callers fill it directly and must notify the adapter themselves, as it
     * has no setter.
     */
    public List<DiscoveryDataInfo> items;
    /**
     * Read at bind time, so it must be set before rows are bound for the holders to receive it.
     */
    public DiscoveryClickListener listener;

    public DiscoveryClockAdapter(Context context) {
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
        // The item's type code is returned unchanged, so only 1, 2, 3 and 9 have a layout below.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1: // 标题
                view = LayoutInflater.from(mContext).inflate(R.layout.item_discover_clock_head, viewGroup, false);
                return new DiscoveryHeadViewHolder(view, mContext);
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_discover_clock_content, viewGroup, false);
                return new DiscoveryContentViewHolder(view, mContext);
            case 9:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_discovery_tips, viewGroup, false);
                return new DiscoveryHeadTopViewHolder(view, mContext);
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_discover_clock_foot, viewGroup, false);
                return new DiscoveryFootViewHolder(view, mContext);
            default: return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the same type as onCreateViewHolder, so each cast matches the holder
        // created for that type.
        switch (getItemViewType(i)) {
            case 1: // 标题
                ((DiscoveryHeadViewHolder) viewHolder).bind(items.get(i), i, listener);
                break;
            case 2:
                ((DiscoveryContentViewHolder) viewHolder).bind(items.get(i), i, listener);
                break;
            case 9:
                ((DiscoveryHeadTopViewHolder) viewHolder).bind(items.get(i), i, listener);
                break;
            case 3:
                ((DiscoveryFootViewHolder) viewHolder).bind(items.get(i), i, listener);
                break;
        }
    }

    /**
     * Implemented by the screen and passed through the adapter to every holder's bind.
     */
    public interface DiscoveryClickListener {
        void onMoreClick(); // 更多按钮点击
        void onItemClick(DiscoveryDataInfo info); // 每个时钟单个点击
        void onTagClick(String tag, int id); // tag点击
    }
}

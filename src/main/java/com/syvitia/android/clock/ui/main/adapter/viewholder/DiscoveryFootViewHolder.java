/*
 * Footer row holder for the discovery list. It looks up no child views and sets no click handlers,
 * so bind only records the data, position and listener of the current row.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.android.clock.ui.main.adapter.DiscoveryClockAdapter;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;

public class DiscoveryFootViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    public int position;
    public DiscoveryDataInfo discoveryData;
    protected DiscoveryClockAdapter.DiscoveryClickListener listener;

    public DiscoveryFootViewHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
    }

    /**
     * Only stores values; nothing on screen changes when this is called.
     */
    public final void bind(DiscoveryDataInfo discoveryData, int position, DiscoveryClockAdapter.DiscoveryClickListener listener) {
        this.position = position;
        this.discoveryData = discoveryData;
        this.listener = listener;
    }
}

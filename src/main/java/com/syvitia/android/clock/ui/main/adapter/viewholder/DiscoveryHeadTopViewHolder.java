/*
 * Top header holder for the discovery list. Its rl_close view forwards a tap to the listener's
 * onMoreClick. bind records the row data and sets the click handler again on each call.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.DiscoveryClockAdapter;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;

public class DiscoveryHeadTopViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    public int position;
    public DiscoveryDataInfo discoveryData;
    protected DiscoveryClockAdapter.DiscoveryClickListener listener;
    private View mClose;

    public DiscoveryHeadTopViewHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        // Looked up once here so each later bind of a recycled row can reuse it.
        mClose = itemView.findViewById(R.id.rl_close);
    }

    public final void bind(DiscoveryDataInfo discoveryData, int position, DiscoveryClockAdapter.DiscoveryClickListener listener) {
        this.position = position;
        this.discoveryData = discoveryData;
        this.listener = listener;
        // The handler uses the listener passed to this bind call. A tap is ignored when that
        // listener is null.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }
}

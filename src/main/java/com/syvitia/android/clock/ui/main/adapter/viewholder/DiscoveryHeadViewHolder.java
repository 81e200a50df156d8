/*
 * Category header holder in the discovery list. It shows the category name and, when the category
 * holds more than two items, a more area. A tap on that area hands the category name and id to the
 * listener's onTagClick.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.DiscoveryClockAdapter;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;

public class DiscoveryHeadViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    private TextView titleText;
    private View moreLayout;
    public int position;
    public DiscoveryDataInfo discoveryData;
    protected DiscoveryClockAdapter.DiscoveryClickListener listener;

    public DiscoveryHeadViewHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        titleText = itemView.findViewById(R.id.tv_head);
        moreLayout = itemView.findViewById(R.id.ll_more);
    }

    public final void bind(DiscoveryDataInfo discoveryData, int position, DiscoveryClockAdapter.DiscoveryClickListener listener) {
        this.position = position;
        this.discoveryData = discoveryData;
        this.listener = listener;
        titleText.setText(discoveryData.getCategory_name());
        // Example: a total of 3 shows the more area, while a total of 2 or less hides it with GONE
        // so it takes no space. Both branches set visibility because a recycled holder keeps its
        // previous state.
        if (discoveryData.getTotal() > 2) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
        // The handler is set even when the area is hidden, but a GONE view receives no taps. It
        // captures this bind's data and skips the call when the listener is null.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(discoveryData.getCategory_name(), discoveryData.getCategory_id());
                }
            }
        });
    }
}

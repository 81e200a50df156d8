/*
 * Holder for a discovery card that shows a clock's image with rounded corners and its note, and
 * reports taps to the discovery click listener. bind chooses left or right side margins from the
 * item's sub index so that neighbouring cards alternate. When there is no clock data, it hides the
 * card but keeps its space.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.DimensionUtil;
import com.syvitia.android.clock.ui.main.adapter.DiscoveryClockAdapter;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;
import com.syvitia.android.clock.ui.widget.AnimationShowUtils;
import com.syvitia.imageshow.ImageShow;

public class DiscoveryContentViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    public int position;
    public DiscoveryDataInfo discoveryData;
    protected DiscoveryClockAdapter.DiscoveryClickListener listener;
    private LinearLayout contentLayout;
    private ImageView bgImage;
    private TextView memoText;

    public DiscoveryContentViewHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        contentLayout = itemView.findViewById(R.id.ll_centent);
        bgImage = itemView.findViewById(R.id.iv_bg);
        memoText = itemView.findViewById(R.id.tv_memo);
    }

    public final void bind(DiscoveryDataInfo discoveryData, int position, DiscoveryClockAdapter.DiscoveryClickListener listener) {
        this.position = position;
        this.discoveryData = discoveryData;
        this.listener = listener;

        // The layout params object is changed in place. Both branches set every margin, so a
        // recycled view never keeps the previous item's values.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Even sub index gets 5dp start and 16dp end; odd gets 16dp start and 5dp end. For
        // example, sub index 0 gets 5dp/16dp and sub index 1 gets 16dp/5dp. setMargins sets left
        // and right, and the start/end calls set the layout-direction-aware values.
        if (discoveryData.getSubIndex() % 2 == 0) {
            layoutParams.setMargins(DimensionUtil.dp2px(5), 0, DimensionUtil.dp2px(16), 0);
            layoutParams.setMarginStart(DimensionUtil.dp2px(5));
            layoutParams.setMarginEnd(DimensionUtil.dp2px(16));
        } else {
            layoutParams.setMargins(DimensionUtil.dp2px(16), 0, DimensionUtil.dp2px(5), 0);
            layoutParams.setMarginStart(DimensionUtil.dp2px(16));
            layoutParams.setMarginEnd(DimensionUtil.dp2px(5));
        }

        if (discoveryData != null && discoveryData.getClockInfo() != null) {
            contentLayout.setVisibility(View.VISIBLE);
            ImageShow.getInstance().displayImageByRound(mContext, discoveryData.getClockInfo().images, bgImage, DimensionUtil.dp2px(1));
            memoText.setText(discoveryData.getClockInfo().getNote());
            // A new handler is set on each bind, so the captured discoveryData and listener belong
            // to the row now shown. It plays a pulse animation on the card, then forwards the tap
            // only if a listener was given.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationShowUtils.pulse(contentLayout, 400);
                    if (listener != null) {
                        listener.onItemClick(discoveryData);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the card's space in the layout.
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Card holder for the clocks inside one discovery category. It shows a clock's image and note and
 * alternates side margins by adapter position. On a tap it plays a pulse animation, then passes
 * the ClockInfo to the listener's onClockClick. Unlike the discovery card, it takes a ClockInfo
 * directly and never hides the card.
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
import com.syvitia.android.clock.ui.main.adapter.DiscoveryMoreClockAdapter;
import com.syvitia.android.clock.ui.widget.AnimationShowUtils;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.imageshow.ImageShow;

public class DiscoveryMoreContentViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    public int position;
    protected DiscoveryMoreClockAdapter.MoreClockClickListener listener;
    private LinearLayout contentLayout;
    private ImageView bgImage;
    private TextView memoText;

    public DiscoveryMoreContentViewHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        contentLayout = itemView.findViewById(R.id.ll_centent);
        bgImage = itemView.findViewById(R.id.iv_bg);
        memoText = itemView.findViewById(R.id.tv_memo);
    }

    public final void bind(ClockInfo clockInfo, int position, DiscoveryMoreClockAdapter.MoreClockClickListener listener) {
        this.position = position;
        this.listener = listener;
        ImageShow.getInstance().displayImage(mContext, clockInfo.images, bgImage);
        memoText.setText(clockInfo.getNote());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Parity uses position + 1, so odd positions (1, 3, …) get 5dp start and 16dp end, and
        // even positions (0, 2, …) get 16dp start and 5dp end. Both left/right and start/end are
        // set, overwriting whatever a recycled view held.
        if ((position + 1) % 2 == 0) {
            layoutParams.setMargins(DimensionUtil.dp2px(5), 0, DimensionUtil.dp2px(16), 0);
            layoutParams.setMarginStart(DimensionUtil.dp2px(5));
            layoutParams.setMarginEnd(DimensionUtil.dp2px(16));
        } else {
            layoutParams.setMargins(DimensionUtil.dp2px(16), 0, DimensionUtil.dp2px(5), 0);
            layoutParams.setMarginStart(DimensionUtil.dp2px(16));
            layoutParams.setMarginEnd(DimensionUtil.dp2px(5));
        }

        // The handler is set again on each bind and captures this call's clockInfo and listener.
        // The callback is skipped when the listener is null.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationShowUtils.pulse(contentLayout, 400);
                if (listener != null) {
                    listener.onClockClick(clockInfo);
                }
            }
        });
    }
}

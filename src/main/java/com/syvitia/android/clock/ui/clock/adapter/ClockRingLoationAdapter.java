/*
 * Shows the ring choices (RingInfo) in a RecyclerView, one row per entry in the public ringList,
 * which callers fill and edit directly. A selected row shows a tick icon. Other rows show their id
 * in a text view, except row 0, which always shows an icon (a tick when selected, a random-style
 * icon otherwise) and uses its own margins. A row click only hands its RingInfo to the listener
 * and does not change any selection flag. Selection therefore changes only through the caller, for
 * example clearSelection followed by setSel and a redraw.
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
import com.syvitia.device.DimensionUtil;
import com.syvitia.device.Logger;
import com.syvitia.android.clock.ui.clock.model.RingInfo;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClockRingLoationAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    /**
     * Read by getItemCount and onBindViewHolder. Callers that replace or edit it must call
     * notifyDataSetChanged themselves; of the methods here, only clearSelection redraws.
     */
    public List<RingInfo> ringList;

    public ClockRingLoationAdapter(Context context) {
        super(context);
        this.mContext = context;
        ringList = new ArrayList();
    }

    /**
     * Unselects every entry and redraws all rows. On an empty list it only triggers the redraw.
     */
    public final void clearSelection() {
        for (RingInfo info : ringList) {
            info.setSel(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected entry in list order, or null when nothing is selected or the list
     * is empty. If several entries are flagged, the later ones are ignored.
     */
    public final RingInfo findSelected() {
        RingInfo ring = null;
        for(RingInfo info : ringList) {
            if(info.isSel()) {
                ring = info;
                break;
            }
        }
        return ring;
    }

    @Override
    public int getItemCount() {
        return ringList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.item_ring_location, parent, false);
        return new RingViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(String.valueOf(position), holder.itemView.getLayoutParams().toString());
        // The cast holds because onCreateViewHolder only creates RingViewHolder instances.
        RingViewHolder ringViewHolder = (RingViewHolder) holder;
        RingInfo ring = ringList.get(position);

        // Row 0 gets its own margins; other rows get back the margins the layout first had.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ringViewHolder.contentLayout.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = DimensionUtil.dp2px(10.0F);
            layoutParams.bottomMargin = DimensionUtil.dp2px(6.0F);
        } else {
            // Restoring these is needed because holders are recycled: a holder that last showed
            // row 0 would otherwise keep the 10dp/6dp margins on another row.
            layoutParams.topMargin = ringViewHolder.defaultTopMargin;
            layoutParams.bottomMargin = ringViewHolder.defaultBottomMargin;
        }
        ringViewHolder.contentLayout.setLayoutParams(layoutParams);

        // Row 0 never shows the index text. It swaps only between the tick and the random icon.
        if(position == 0) {
            ringViewHolder.iconView.setVisibility(View.VISIBLE);
            ringViewHolder.indexView.setVisibility(View.GONE);
            if(ring.isSel()) {
                ringViewHolder.iconView.setImageResource(R.drawable.ic_clock_titlebar_tick_t4);
            } else {
                ringViewHolder.iconView.setImageResource(R.drawable.ic_clock_random);
            }
        } else {
            // Both visibilities are set in each branch so that a recycled holder does not keep the
            // previous row's icon or index.
            if(ring.isSel()) {
                ringViewHolder.iconView.setVisibility(View.VISIBLE);
                ringViewHolder.indexView.setVisibility(View.GONE);
                ringViewHolder.iconView.setImageResource(R.drawable.ic_clock_titlebar_tick_t4);
            } else {
                ringViewHolder.iconView.setVisibility(View.GONE);
                ringViewHolder.indexView.setVisibility(View.VISIBLE);
                ringViewHolder.indexView.setText(ring.getId());
            }
        }

        ringViewHolder.titleView.setText(ring.getResourcesName());

        // A new listener is set on each bind and captures this row's RingInfo, so a recycled
        // holder reports the entry it now shows. The listener field is read at click time, so it
        // may be assigned after binding.
        ringViewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRingSelected(ring);
                }
            }
        });
    }

    /**
     * Receives row clicks. While it is null, clicks do nothing.
     */
    public OnRingSelectListener listener;

    public interface OnRingSelectListener {
        void onRingSelected(final RingInfo ring);
    }

    final class RingViewHolder extends RecyclerView.ViewHolder {
        View mainView;
        LinearLayout contentLayout;
        ImageView iconView;
        TextView indexView;
        TextView titleView;
        int defaultTopMargin;
        int defaultBottomMargin;

        public RingViewHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.ll_main);
            contentLayout = itemView.findViewById(R.id.ll_centent);
            iconView = itemView.findViewById(R.id.iv_icon);
            indexView = itemView.findViewById(R.id.tv_index);
            titleView = itemView.findViewById(R.id.tv_title);
            // Records the margins from the inflated layout before any bind changes them. The cast
            // requires the content layout to sit inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            defaultTopMargin = params.topMargin;
            defaultBottomMargin = params.bottomMargin;
        }
    }
}

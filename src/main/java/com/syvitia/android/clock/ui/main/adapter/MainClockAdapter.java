/*
 * Shows the user's clocks in one of three row layouts and relays row actions to a single
 * ClockActionListener. Holders report through itemCallback, which maps menu to edit and ignore to
 * delete, and checks the listener on each event. The list can be replaced whole with setClocks,
 * shrunk by removeById, or patched in place by updateClock, and each of these ends with the
 * matching notify call.
 */
package com.syvitia.android.clock.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.interfaces.ClockItemListener;
import com.syvitia.android.clock.ui.main.adapter.viewholder.ItemClockFastViewHolder;
import com.syvitia.android.clock.ui.main.adapter.viewholder.ItemClockOrdinaryMultipleViewHolder;
import com.syvitia.android.clock.ui.main.adapter.viewholder.ItemClockOrdinaryViewHolder;
import com.syvitia.android.clock.ui.widget.switchbutton.SwitchButton;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.device.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainClockAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    public List<ClockInfo> items;
    /**
     * Passed to every bind, so after changing it the adapter must be notified for visible rows to
     * pick it up.
     */
    public boolean editMode = false;
    public ClockActionListener listener;

    /**
     * Reads listener on each event, so it may be set or replaced after rows are bound; while it is
     * null, events are dropped.
     */
    private ClockItemListener itemCallback = new ClockItemListener() {
        @Override
        public final void onItemClick(ClockInfo clockInfo) {
            if (listener != null) {
                listener.onClockClick(clockInfo);
            }
        }

        @Override
        public final void onMenuClick(ClockInfo clockInfo) {
            if (listener != null) {
                listener.onClockEdit(clockInfo);
            }
        }

        @Override
        public final void onSwitchChanged(ClockInfo clockInfo, boolean isOpen, SwitchButton switchButton) {
            if (listener != null) {
                listener.onSwitchChanged(clockInfo, isOpen, switchButton);
            }
        }

        @Override
        public final void onIgnoreClick(ClockInfo clockInfo) {
            if (listener != null) {
                listener.onClockDelete(clockInfo);
            }
        }
    };

    public MainClockAdapter(Context context) {
        super(context);
        mContext = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 1 gives 1, type 2 or 3 with model type 1 gives 2, and everything else gives 3. For
     * example, type 2 with model type 2 falls through to 3, the multiple layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getType() == 1) { // 极速时钟
            return 1;
        }
        if (items.get(position).getType() == 2 && items.get(position).getModel_type() == 1) { // 普通时钟
            return 2;
        }
        if (items.get(position).getType() == 3 && items.get(position).getModel_type() == 1) {
            return 2;
        }
        return 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_main_clock_type_fast, viewGroup, false);
                return new ItemClockFastViewHolder(view, mContext);
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_main_clock_type_ordinary, viewGroup, false);
                return new ItemClockOrdinaryViewHolder(view, mContext);
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_main_clock_type_ordinary_multiple, viewGroup, false);
                return new ItemClockOrdinaryMultipleViewHolder(view, mContext);
            // Not reached, since getItemViewType only returns 1, 2 or 3.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Logs the position and the row's layout params on every bind.
        Logger.debug(String.valueOf(i), viewHolder.itemView.getLayoutParams().toString());
        switch (getItemViewType(i)) {
            case 1:
                ((ItemClockFastViewHolder) viewHolder).bind(items.get(i), i, editMode, itemCallback);
                break;
            case 2:
                ((ItemClockOrdinaryViewHolder) viewHolder).bind(items.get(i), i, editMode, itemCallback);
                break;
            case 3:
                ((ItemClockOrdinaryMultipleViewHolder) viewHolder).bind(items.get(i), i, editMode, itemCallback);
                break;
        }
    }

    /**
     * Elements are copied into the adapter's own list. Passing items itself would leave it empty,
     * since it is cleared first.
     */
    public final void setClocks(List<ClockInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void removeById(long clientId) {
        // Removes only the first clock with that client id. Breaking right after the removal keeps
        // the for-each iterator from failing on the changed list.
        for (ClockInfo next : items) {
        if (next.getClient_id() == clientId) {
            items.remove(next);
            break;
        }
    }
        // Runs even when no clock matched.
        notifyDataSetChanged();
    }

    public final void updateClock(ClockInfo clockInfo) {
        // Counts the rows before the match. For client ids 5, 8 and 9 and a clock with id 9, it
        // reaches 2 and refreshes that row alone.
        int itemPos = 0;
        for (ClockInfo clock : items) {
            // Compares long values, because == on two Long objects would compare references.
            if (clock.getClient_id().longValue() == clockInfo.getClient_id().longValue()) {
                // Only the id, update time and upload flag are copied, and the rest of the stored
                // clock stays as it was. If nothing matches, no row is refreshed.
                clock.setId(clockInfo.getId());
                clock.setUpdate_time(clockInfo.getUpdate_time());
                clock.setIs_upload(clockInfo.getIs_upload());
                notifyItemChanged(itemPos);
                break;
            } else {
                itemPos++;
            }
        }
    }

    public interface ClockActionListener {
        void onClockClick(ClockInfo clockInfo);
        void onClockEdit(ClockInfo clockInfo);
        void onClockDelete(ClockInfo clockInfo);
        void onSwitchChanged(ClockInfo clockInfo, boolean isOpen, SwitchButton switchButton);
    }
}

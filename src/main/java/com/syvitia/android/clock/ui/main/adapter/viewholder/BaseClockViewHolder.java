/*
 * Base holder for clock rows. bind stores the clock, its position, the display mode and the
 * listener, and the click handlers forward taps on the main area and the menu area to that
 * listener. The subclasses shown call super.bind first and then register this holder as the click
 * and long-click handler on their own views.
 */
package com.syvitia.android.clock.ui.main.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.adapter.interfaces.ClockItemListener;
import com.syvitia.clock.core.dao.model.ClockInfo;

public class BaseClockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected Context mContext;
    public int position;
    public ClockInfo clockInfo;
    public boolean simpleMode = false;
    protected ClockItemListener listener;

    public BaseClockViewHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
    }

    /**
     * Must run before any click arrives, since onClick and onLongClick read the listener and
     * clockInfo stored here.
     */
    public void bind(ClockInfo clockInfo, int position, boolean simpleMode, ClockItemListener listener) {
        this.position = position;
        this.clockInfo = clockInfo;
        this.listener = listener;
        this.simpleMode = simpleMode;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        if (v.getId() == R.id.rl_main) {
            listener.onItemClick(clockInfo);
        } else if (v.getId() == R.id.rl_menu) {
            listener.onMenuClick(clockInfo);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press opens the same menu as rl_menu. It returns true, so the event is
        // reported as consumed.
        listener.onMenuClick(clockInfo);
        return true;
    }
}

/*
 * Holds the item list behind a ListView and answers count, item and id from it; subclasses build
 * rows with mInflater, and setItems swaps the data and asks the list to redraw.
 */
package com.syvitia.app.framework.wl.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses supply getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 before the first setItems.
     */
    private List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setItems(List<T> items) {
        // The caller's list is kept as given; it must not be null, since getCount calls size on
        // it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

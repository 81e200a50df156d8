/*
 * Abstract RecyclerView adapter base that keeps a context and a list of items of type T, and
 * reports the list size as the item count; subclasses create and bind the view holders.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }


    /*
     *  返回列表项的数量
     */
    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than a NullPointerException.
        return items != null ? items.size() : 0;
    }
}

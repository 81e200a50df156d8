/*
 * ExtendAdapter that adds headers and footers around an existing RecyclerView adapter by passing
 * each hook straight to it. Counts, view types, holder creation and binding all come from the
 * wrapped adapter, with positions already reduced by the header count. An observer on the wrapped
 * adapter forwards each insert, remove and change to this adapter as a full refresh.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class WrapAdapter<T extends RecyclerView.Adapter>
        extends ExtendAdapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter is raw-typed, so its holder calls are unchecked and each holder it
     * creates is bound back by the same adapter.
     */
    final T adapter;

    public WrapAdapter(T adapter) {
        super();
        this.adapter = adapter;
        // Changes of the wrapped rows shift by the headers, so the whole list is redrawn.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected final RecyclerView.ViewHolder createExtraViewHolder(View view) {
        // ViewHolder is abstract, so an empty anonymous subclass just holds the header or footer
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected final int getWrappedItemCount() {
        return adapter.getItemCount();
    }

    @Override
    protected final RecyclerView.ViewHolder createWrappedViewHolder(ViewGroup parent, int viewType) {
        // Types reaching here fall outside the header and footer ranges, so they are passed
        // through unchanged.
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected final void bindWrappedViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is already shifted past the headers, so the wrapped adapter sees its own
        // indexes from 0.
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected final void bindWrappedViewHolderWithPayloads(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected final int getWrappedItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

}

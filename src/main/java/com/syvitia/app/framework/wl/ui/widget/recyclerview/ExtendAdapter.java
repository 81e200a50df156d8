/*
 * Adapter that puts header views before and footer views after the rows of a wrapped data source.
 * Positions are split into three ranges: headers first, then the wrapped rows shifted by the
 * header count, then the footers. Headers and footers get negative view types built from their
 * index, and onCreateViewHolder decodes those back to the stored view. Subclasses supply the
 * wrapped count, view types, holders and binding through the abstract hooks.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ExtendAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Header types run upward from here as -1024 + index, and footers from -2048 + index; the
     * wrapped adapter's own view types must stay outside both ranges.
     */
    private static final int BASE_HEADER_TYPES = -1024;
    private static final int BASE_FOOTER_TYPES = -2048;

    ArrayList<ExtraViewInfo> headers = new ArrayList<>(2);

    ArrayList<ExtraViewInfo> footers = new ArrayList<>(2);

    protected abstract VH createWrappedViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindWrappedViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindWrappedViewHolderWithPayloads(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads);

    protected abstract int getWrappedItemViewType(int position);

    protected abstract int getWrappedItemCount();

    /**
     * The view type is fixed at insertion, so the third header added gets -1024 + 2 = -1022.
     */
    public final void addHeader(View view) {
        ExtraViewInfo info = new ExtraViewInfo();
        info.view = view;
        info.viewType = BASE_HEADER_TYPES + headers.size();
        headers.add(info);
        notifyDataSetChanged();
    }

    public final List<View> getHeadersView() {
        List<View> list = new ArrayList<>(headers.size());
        for (ExtraViewInfo info : headers) {
            list.add(info.view);
        }
        return list;
    }

    public final List<View> getFootersView() {
        List<View> list = new ArrayList<>(headers.size());
        for (ExtraViewInfo info : footers) {
            list.add(info.view);
        }
        return list;
    }

    /**
     * GONE only hides the views; the header rows still count in getItemCount.
     */
    public final void setHeaderVisibility(boolean visible) {
        for (ExtraViewInfo info : headers) {
            info.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    public final void setFooterVisibility(boolean visible) {
        for (ExtraViewInfo info : footers) {
            info.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    final boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    /**
     * Any position at or after the header count plus the wrapped count counts as a footer.
     */
    final boolean isFooterPosition(int position) {
        return position >= headers.size() + getWrappedItemCount();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Decodes the index from the type, e.g. -1022 - (-1024) = 2 selects the third header; the
        // difference is never negative inside the range, so abs leaves it unchanged.
        if (viewType >= BASE_HEADER_TYPES && viewType < (headers.size() + BASE_HEADER_TYPES)) {
            int index = Math.abs(viewType - BASE_HEADER_TYPES);
            return createHolderForView(headers.get(index).view);
        } else if (viewType >= BASE_FOOTER_TYPES
                && viewType < footers.size() + BASE_FOOTER_TYPES) {
            int index = Math.abs(viewType - BASE_FOOTER_TYPES);
            return createHolderForView(footers.get(index).view);
        } else {
            return createWrappedViewHolder(parent, viewType);
        }
    }

    /**
     * With fullSpan set, the view's layout params are replaced by staggered-grid params spanning
     * every column, at full width and wrap-content height.
     */
    private VH createHolderForView(View view) {
        if (fullSpan) {
            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(
                            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            view.setLayoutParams(params);
        }
        return createExtraViewHolder(view);
    }

    boolean fullSpan;

    protected abstract VH createExtraViewHolder(View view);

    /**
     * Header and footer rows are never bound, since their views are already built; wrapped rows
     * get their position minus the header count.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headerCount = headers.size();
        if (position >= headerCount && position < headerCount + getWrappedItemCount()) {
            int adjPosition = position - headerCount;
            bindWrappedViewHolder(holder, adjPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        final int headerCount = headers.size();
        if (position >= headerCount && position < (headerCount + getWrappedItemCount())) {
            final int adjPosition = position - headerCount;
            bindWrappedViewHolderWithPayloads(holder, adjPosition, payloads);
        } else {
            // The base adapter sends this on to the two-argument onBindViewHolder, which ignores
            // header and footer rows.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + getWrappedItemCount() + footers.size();
    }

    /**
     * With 2 headers, 5 wrapped rows and 1 footer, position 7 maps to footer 7 - 2 - 5 = 0, and
     * position 3 maps to wrapped row 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headers.get(position).viewType;
        } else if (isFooterPosition(position)) {
            return footers.get(position - headers.size() - getWrappedItemCount()).viewType;
        } else {
            int pos = position - headers.size();
            return getWrappedItemViewType(pos);
        }
    }

    /**
     * Holds an extra view together with the view type it was given when added.
     */
    public final class ExtraViewInfo {
        public View view;
        public int viewType;
    }
}

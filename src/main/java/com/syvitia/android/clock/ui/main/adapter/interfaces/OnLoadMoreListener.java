/*
 * Scroll listener that calls onLoadMore when the last adapter item becomes fully visible, for grid
 * and linear layout managers; with any other layout manager it does nothing. It remembers the item
 * count at which it last fired, so the next request comes only after the item count changes.
 * Subclasses supply what onLoadMore does.
 */
package com.syvitia.android.clock.ui.main.adapter.interfaces;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private int lastVisiblePosition = 0;
    /**
     * Item count when onLoadMore last fired. It starts at 0, which also keeps an empty list from
     * ever triggering a load.
     */
    private int lastLoadedCount = 0;
    private int itemCount = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            itemCount = gridLayoutManager.getItemCount();
            lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            itemCount = linearLayoutManager.getItemCount();
            lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } else {
            return;
        }

        // Load once per item count, when the last item is fully visible
        if (lastLoadedCount != itemCount) {
            // Example: with 20 items, a load fires once position 19 is fully visible. Further
            // scrolling while the count is still 20 does nothing until the adapter grows or
            // shrinks.
            if (lastVisiblePosition == itemCount - 1) {
                lastLoadedCount = itemCount;
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}

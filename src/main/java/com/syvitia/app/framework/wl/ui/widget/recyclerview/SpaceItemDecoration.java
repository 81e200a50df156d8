/*
 * Item decoration for a GridLayoutManager that sets the left inset to zero for every item. For
 * items at even layout positions, and for items whose span size is 2, it also sets the right inset
 * to zero.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These fields are overwritten on each call and carry no state between items.
     */
    private int position;
    private GridLayoutManager layoutManager;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = 0;
            outRect.right = 0;
        }

        position = parent.getChildAdapterPosition(view);
        // The layout manager must be a GridLayoutManager, otherwise this cast throws
        // ClassCastException.
        layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager.getSpanSizeLookup().getSpanSize(position) == 2){
            outRect.left = 0;
            outRect.right = 0;
        }

    }

}

package com.syvitia.android.clock.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads the week chips of a horizontal list: each item gets half of space on either side, and
 * vertical above and below it.
 */
public class WeekModelSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int vertical;

    public WeekModelSpaceItemDecoration(int space, int vertical) {
        this.space = space;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space / 2;
        outRect.right = space - space / 2;
        outRect.top = vertical;
        outRect.bottom = vertical;
    }
}

/*
 * Item decoration that draws the theme's list divider as a grid: each item gets a right and a
 * bottom gap the size of the divider, except items in the last row or column, which lose one of
 * them. The offsets are chosen per adapter position from the span count and orientation of a
 * GridLayoutManager or StaggeredGridLayoutManager. onDraw then paints a horizontal strip under and
 * a vertical strip to the right of every visible child. The drawable is resolved lazily and shared
 * by both paths.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The single theme attribute read, so index 0 of the styled array is the list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    /**
     * getItemOffsets or onDraw may run first, so both call this; the drawable is loaded once from
     * the theme, cached, and the TypedArray is recycled right after.
     */
    private void ensureDivider(RecyclerView parent) {
        if (mDivider == null) {
            final TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        ensureDivider(parent);
        // The total adapter count, not the visible child count, decides which row or column is
        // last.
        int childCount = parent.getAdapter().getItemCount();
        // Stays -1 for any other layout manager; the later branches only use it inside the grid
        // cases.
        int columnCount = -1;
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            columnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        final RecyclerView.LayoutManager layoutManager1 = parent.getLayoutManager();
        final boolean skipFirstItem;
        if (layoutManager1 instanceof GridLayoutManager) {
            final int finalChildCount = childCount;
            final int finalColumnCount = columnCount;
            // True for items in the final partial row. With 10 items in 3 columns, 10 - 10 % 3 =
            // 9, so only position 9 qualifies. With 9 items, 9 - 0 = 9, so no position qualifies.
            skipFirstItem = itemPosition >= finalChildCount - finalChildCount % finalColumnCount;
        } else if (layoutManager1 instanceof StaggeredGridLayoutManager) {
            final int orientation = ((StaggeredGridLayoutManager) layoutManager1).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                skipFirstItem = itemPosition >= childCount - childCount % columnCount;
            } else {
                // In a horizontal staggered grid the spans are rows, so an item closing a span
                // column is the one whose position plus one is a multiple of the span count.
                skipFirstItem = ((itemPosition + 1) % columnCount == 0);
            }

        } else {
            skipFirstItem = false;
        }

        if (skipFirstItem) {
            // These items keep only the right gap and get no bottom gap.
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            return;
        }

        final RecyclerView.LayoutManager layoutManager2 = parent.getLayoutManager();
        final boolean skipLastItem;
        if (layoutManager2 instanceof GridLayoutManager) {
            // Last column of a vertical grid. With 3 columns, positions 2, 5 and 8 give (p + 1) %
            // 3 == 0.
            skipLastItem = (itemPosition + 1) % columnCount == 0;
        } else if (layoutManager2 instanceof StaggeredGridLayoutManager) {
            final int orientation = ((StaggeredGridLayoutManager) layoutManager2).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                skipLastItem = (itemPosition + 1) % columnCount == 0;
            } else {
                skipLastItem = itemPosition >= childCount - childCount % columnCount;
            }
        } else {
            skipLastItem = false;
        }

        if (skipLastItem) {
            // These items keep only the bottom gap and get no right gap.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            return;
        }

        // Every other item, including every item under a plain linear layout, reserves both gaps.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    /**
     * Draws for every attached child, whatever offsets that child was given, so strips can overlap
     * neighbouring space.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        ensureDivider(parent);

        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // The horizontal strip is extended by the divider width so it also covers the corner
            // where it meets the vertical strip.
            final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }


        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts just past the child's right margin and spans the child's
            // height including its vertical margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

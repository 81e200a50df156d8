/*
 * Item decoration whose offsets all compute to zero: the position modulo 1 is always 0, so left,
 * right and bottom end at 0 and top is never set.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {


    public GridItemDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left, right, bottom;
        int mSize = parent.getChildAdapterPosition(view) % 1;
        left = mSize*0/1;
        right = 0 - (mSize+1)*0/1;
        bottom = 0;
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}

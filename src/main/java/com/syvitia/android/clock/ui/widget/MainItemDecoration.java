/*
 * Item decoration that adds bottom spacing under the last item of a list only.
 */
package com.syvitia.android.clock.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MainItemDecoration extends RecyclerView.ItemDecoration {
    private int bottom = 0;

    public MainItemDecoration(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The layout manager is cast to LinearLayoutManager. The offset applies when the view's
        // adapter position equals the item count minus one, such as position 9 of 10 items.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int adapterPos = parent.getChildAdapterPosition(view);
        if (adapterPos == layoutManager.getItemCount() - 1) {
            outRect.bottom = bottom;
        }
    }
}

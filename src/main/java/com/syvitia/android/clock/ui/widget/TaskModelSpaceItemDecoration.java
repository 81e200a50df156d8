/*
 * Horizontal item spacing: 7dp before the first item and after the last, and none between. For the
 * language codes "ar" and "arb" the first and last items swap sides, and top and bottom offsets
 * are always zero.
 */
package com.syvitia.android.clock.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitia.device.DimensionUtil;
import com.syvitia.clock.core.module.system.ConfigMng;

public class TaskModelSpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The list must use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager linearLayoutManger = (LinearLayoutManager) parent.getLayoutManager();
        int itemCount = linearLayoutManger.getItemCount();
        // A single item is both last and first, and the first-item branch runs second. Without
        // Arabic it gets 7dp on both sides; with Arabic, left is reset and only right keeps 7dp.
        if (parent.getChildAdapterPosition(view) == (itemCount - 1)) {
            if (ConfigMng.getAppLanguage().equals("arb") || ConfigMng.getAppLanguage().equals("ar"))
                outRect.left = DimensionUtil.dp2px(7);
            else
                outRect.right = DimensionUtil.dp2px(7);
        }
        if (parent.getChildAdapterPosition(view) == 0) {
            if (ConfigMng.getAppLanguage().equals("arb") || ConfigMng.getAppLanguage().equals("ar")) {
                outRect.right = DimensionUtil.dp2px(7);
                outRect.left = 0;
            }
            else
                outRect.left = DimensionUtil.dp2px(7);
        } else if (parent.getChildAdapterPosition(view) != (itemCount - 1))
            outRect.left = 0;
        outRect.top = 0;
        outRect.bottom = 0;
    }
}

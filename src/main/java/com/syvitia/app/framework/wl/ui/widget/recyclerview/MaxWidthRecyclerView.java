/*
 * RecyclerView that caps its measured width at the screen width minus 250 pixels and keeps the
 * height spec unchanged.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.syvitia.device.DimensionUtil;

public class MaxWidthRecyclerView extends WrapRecyclerView {
    public MaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int screenWidth = DimensionUtil.getScreenWidth();
        // The parent's width spec is ignored and replaced by an AT_MOST limit. On a
        // 1080-pixel-wide screen, the view can be at most 830 pixels wide.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((screenWidth-250), View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}

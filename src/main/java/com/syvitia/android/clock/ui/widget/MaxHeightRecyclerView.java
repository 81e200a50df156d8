/*
 * RecyclerView whose measured height is capped by a maxHeight attribute.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;

public class MaxHeightRecyclerView  extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public MaxHeightRecyclerView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // match_parent and wrap_content read as negative values, and an unset attribute keeps 0,
        // so any of these leaves the cap off.
        maxHeight = typedArray.getLayoutDimension(0,maxHeight);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if(maxHeight > 0){
            // The parent's height spec is replaced by AT_MOST maxHeight, so taller content is cut
            // to the cap and shorter content keeps its own height.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

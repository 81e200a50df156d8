/*
 * A LinearLayoutManager whose smooth scroll to a position runs a LinearSmoothScroller at a fixed
 * speed per screen density.
 */
package com.syvitia.android.clock.ui.widget;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller smoothScroller = new
                LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel are 150 / densityDpi. At 480 dpi that is about
                        // 0.31 ms per pixel, so 1000px take about 312 ms.
                        return 150.0F / (float) displayMetrics.densityDpi;
                    }
                };
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }

    protected SmoothScrollLayoutManager() {
        // Calls the Context-taking super constructor with null. Being protected, this constructor
        // is reachable only from subclasses and this package.
        super(null);
    }
}

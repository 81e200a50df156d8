/*
 * A ScrollView that stores an OnScrollListener through its setter. Its onScrollChanged override
 * only passes the event on to ScrollView, and the OnScrollListener interface declares no methods.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RLScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public RLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super keeps ScrollView's normal handling of scroll changes.
        super.onScrollChanged(l, t, oldl, oldt);

    }

    public interface OnScrollListener {

    }
}

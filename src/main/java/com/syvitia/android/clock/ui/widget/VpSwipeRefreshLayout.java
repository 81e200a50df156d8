/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns clearly horizontal, so a
 * horizontally scrolling child keeps the drag. A down event records the start point and clears the
 * flag. Moves compare horizontal with vertical travel, and up or cancel clears the flag.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float startY, startX;

    private boolean isHorizontalDrag;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration conf = ViewConfiguration.get(context);
        // Touch slop is the density-scaled distance in pixels before a movement counts as a drag.
        mTouchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                isHorizontalDrag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag)
                    return false;
                float dy = ev.getY();
                float dx = ev.getX();
                float xDiff = Math.abs(dx - startX);
                float yDiff = Math.abs(dy - startY);
                // Example with slop 24: 30px across and 10px down marks the gesture horizontal and
                // refuses it until the next down; 30px across and 40px down leaves the decision to
                // the superclass.
                if (xDiff > mTouchSlop && xDiff > yDiff) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

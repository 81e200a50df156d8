/*
 * RecyclerView that decides on each touch event whether its parent may intercept, based on
 * horizontal direction.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private float lastX;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event first blocks parent interception, and a move re-allows it unless the finger
        // is left of the down point. After a down at x 200, a move to 150 keeps the gesture here,
        // while a move to 210 lets the parent take it.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (event.getX() < lastX) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}

/*
 * Scroll view that, after the finger lifts, keeps reading the scroll position until it stops
 * changing. lastScrollY is shared by the touch handler and a Handler on the thread that created
 * the view.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    private int lastScrollY;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listner) {
        scrollListener = listner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            lastScrollY = getScrollY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The first reading runs 20 ms after the finger lifts.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);
        }
        return super.onTouchEvent(ev);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While the current position differs from the last one, it is stored and read again 5
            // ms later. Two equal readings in a row end the polling, so readings of 300, 340 and
            // 340 stop after the third.
            int scrollY = getScrollY();
            if(lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(),5);
            }
            if(scrollListener != null) {
                // the listener declares no callback to invoke
                OnScrollListener listener = scrollListener;
            }
        };
    };

    public interface OnScrollListener{
    }
}

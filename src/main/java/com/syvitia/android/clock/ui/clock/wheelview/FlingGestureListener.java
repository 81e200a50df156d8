/*
 * Turns a fling on the wheel into a repeating FlingTask that runs every 15 ms on the wheel's
 * scheduler.
 */
package com.syvitia.android.clock.ui.clock.wheelview;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;

    FlingGestureListener(WheelView wheel) {
        wheelView = wheel;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Cancels any running scroll first, so only one task moves scrollOffset at a time.
        wheelView.cancelScroll();
        wheelView.scheduledTask = wheelView.scheduler.scheduleWithFixedDelay(new FlingTask(wheelView, velocityY), 0L, 15L, TimeUnit.MILLISECONDS);
        Log.i("zhangsan", "scrollBy: ");
        // Returning true makes the detector report the fling as handled, and
        // WheelView.onTouchEvent then skips its own snap on release.
        return true;
    }

}

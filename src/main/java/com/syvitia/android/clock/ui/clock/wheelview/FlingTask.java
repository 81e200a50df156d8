/*
 * Moves the wheel by a decaying velocity each time the scheduler runs it, then asks the UI thread
 * to redraw. When the speed fades out, the task cancels itself and hands over to a snap scroll.
 */
package com.syvitia.android.clock.ui.clock.wheelview;

import java.util.TimerTask;

final class FlingTask extends TimerTask {
    float currentVelocity;
    final float velocity;
    final WheelView wheelView;

    FlingTask(WheelView wheel, float velocityY) {
        wheelView = wheel;
        velocity = velocityY;
        // Float form of Integer.MAX_VALUE marks a task that has not run yet. The first run
        // replaces it with the clamped fling velocity.
        currentVelocity = 2147483647.0F;
    }

    @Override
    public final void run() {
        // On the first run only, the start speed is capped at 2000 px/s in either direction, so
        // -3500 becomes -2000 and 1500 stays 1500.
        if (currentVelocity == 2147483647.0F) {
            //判断velocity是否大于2000，是的话用+x,-y方向2000单位速度距离
            if (Math.abs(velocity) > 2000.0F) {
                if (velocity > 0.0F)
                    currentVelocity = 2000.0F;
                else
                    currentVelocity = -2000.0F;
            } else {
                currentVelocity = velocity;
            }
        }
        //判断速度绝对值是否小于20，是的话跳到2000
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20.0F) {
            // At 20 or less in magnitude the fling ends: the task stops repeating, and message
            // 2000 makes the handler snap to the nearest row.
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // Travel for one tick is the velocity times 10 ms, so 2000 gives 20 px. Subtracting it
        // means an upward fling (negative velocityY) increases the offset.
        int now = (int) (10.0F * currentVelocity / 1000.0F);
        //坐标-距离
        wheelView.scrollOffset -= now;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.rowHeight;
            // Without looping, reaching either end pins the offset there and sets a small speed
            // pointing back inward (40 at the top, -40 at the bottom). After the decay below this
            // is 20, so the next tick ends the fling.
            if (wheelView.scrollOffset <= (int) ((float) (-wheelView.startIndex) * itemHeight)) {
                currentVelocity = 40F;
                wheelView.scrollOffset = (int) ((float) (-wheelView.startIndex) * itemHeight);
            } else if (wheelView.scrollOffset >= (int) ((float) (wheelView.items.size() - 1 - wheelView.startIndex) * itemHeight)) {
                wheelView.scrollOffset = (int) ((float) (wheelView.items.size() - 1 - wheelView.startIndex) * itemHeight);
                currentVelocity = -40F;
            }
        }
        //速度逐步向零衰减
        if (currentVelocity < 0.0F) {
            // Each tick takes 20 off the magnitude, so a 2000 start runs 99 moving ticks before
            // the stop check fires.
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
}

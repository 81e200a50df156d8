/*
 * WheelView.smoothScrollTo runs this task repeatedly on the scheduler thread. Each run moves
 * scrollOffset by a tenth of the remaining distance, never less than one pixel, and asks for a
 * redraw. When nothing remains, the task cancels itself and sends message 3000 so the selection
 * gets reported.
 */
package com.syvitia.android.clock.ui.clock.wheelview;

import java.util.TimerTask;

/**
 * 按给定偏移量逐步滚动
 */
final class SmoothScrollTask extends TimerTask {
    final WheelView wheelView;

    int offset;
    int remaining;
    int step;

    SmoothScrollTask(WheelView wheel, int off) {
        wheelView = wheel;
        offset = off;
        // MAX_VALUE marks the first run, when remaining is loaded from offset.
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remaining == Integer.MAX_VALUE) {
            remaining = offset;
        }
        // A remaining distance of 37 gives a step of 3. Any remainder under 10 in magnitude
        // truncates to 0 and is raised to ±1, so the last pixels are covered exactly.
        step = (int) ((float) remaining * 0.1F);
        if (step == 0) {
            if (remaining < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        // The check comes after the step is computed, so a zero offset finishes on the first run
        // without moving.
        if (Math.abs(remaining) <= 0) {
            wheelView.cancelScroll();
            wheelView.handler.sendEmptyMessage(3000);
            return;
        }
        wheelView.scrollOffset += step;
        wheelView.handler.sendEmptyMessage(1000);
        remaining -= step;
    }
}

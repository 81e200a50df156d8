package com.syvitia.android.clock.ui.widget;

import java.util.TimerTask;

public final class StopwatchView$1 extends TimerTask {
    final StopwatchView stopwatch;

    public StopwatchView$1(StopwatchView stopwatchView) {
        this.stopwatch = stopwatchView;
    }

    @Override
    public final void run() {
        if (!stopwatch.isPause) {
            // Each run adds a fixed 50ms, so the time matches only if the task is scheduled every
            // 50ms. postInvalidate is used because a Timer runs off the UI thread.
            this.stopwatch.elapsedMillis = this.stopwatch.elapsedMillis + 50;
            this.stopwatch.postInvalidate();
        }
    }
}

/*
 * Runs on the thread that created it and turns the integer codes sent from the scheduler thread
 * into view work: 1000 redraws, 2000 starts a snap after a fling, and 3000 posts the selection
 * report. The codes must match those sent by FlingTask and SmoothScrollTask.
 */
package com.syvitia.android.clock.ui.clock.wheelview;

import android.os.Handler;
import android.os.Message;

final class WheelHandler extends Handler {
    final WheelView wheelView;

    WheelHandler(WheelView wheel) {
        super();
        wheelView = wheel;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                wheelView.invalidate();
                break;
            }
            case 2000: {
                wheelView.smoothScrollTo(WheelView.ACTION.FLING);
                break;
            }
            case 3000: {
                if (wheelView.onItemSelectedListener != null) {
                    // The report waits 200 ms. With no listener set, nothing is posted.
                    wheelView.postDelayed(new SelectionNotifier(wheelView), 200);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}

/*
 * Wheel listener for a ClockQuiteTimeDialogView that, after any minute change, reports to that
 * view's listener whether getAddMinuteTime is above zero.
 */
package com.syvitia.android.clock.ui.clock.widget;

import com.syvitia.android.clock.ui.clock.wheelview.WheelView;

public final class MinuteChangeListener implements WheelView.OnItemSelectedListener {

    final ClockQuiteTimeDialogView view;

    public MinuteChangeListener(ClockQuiteTimeDialogView view) {
        this.view = view;
    }

    @Override
    public final void onItemSelected(int i, String value) {
        // Does nothing while the view has no listener.
        if (view.listener != null) {
            view.listener.onValidChanged(view.getAddMinuteTime() > 0);
        }
    }

}

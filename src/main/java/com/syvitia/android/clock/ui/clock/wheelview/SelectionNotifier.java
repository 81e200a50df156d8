/*
 * Runnable that WheelHandler posts after a scroll settles. It reports the wheel's selected
 * position and item to the listener, skipping negative positions and a repeat of the last position
 * it reported.
 */
package com.syvitia.android.clock.ui.clock.wheelview;

final class SelectionNotifier implements Runnable {
    final WheelView wheelView;
    /**
     * Starts at -1, which no position passing the negative check can equal, so a new instance
     * reports on its first run.
     */
    public int lastPosition = -1;

    SelectionNotifier(WheelView wheel) {
        wheelView = wheel;
    }

    @Override
    public final void run() {
        if (wheelView.getSelectedPosition() < 0)
            return;
        if (wheelView.getSelectedPosition() == lastPosition)
            return;
        lastPosition = wheelView.getSelectedPosition();
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getSelectedPosition(), wheelView.getSelectedItem());
    }
}

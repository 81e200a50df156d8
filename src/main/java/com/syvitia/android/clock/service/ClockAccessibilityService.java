/*
 * Accessibility service whose event and interrupt callbacks are both empty, so receiving events
 * has no effect here.
 */
package com.syvitia.android.clock.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class ClockAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }
}

package com.crashlytics.android.answers;

import android.os.Bundle;

/**
 * Logs events by name together with a bundle of parameters.
 */
public interface EventLogger {
    /**
     * Both methods take the event name first; only this one also takes an item name.
     */
    void logEvent(String eventName, String itemName, Bundle eventBundle);

    void logPredefinedEvent(String eventName, Bundle eventBundle);
}

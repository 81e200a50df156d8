package com.crashlytics.android.answers;

import android.os.Bundle;

/**
 * Immutable pairing of an event name with its parameter bundle.
 */
public final class EventData {
    final String name;
    final Bundle parameters;

    /**
     *
     * @param name event name
     * @param parameters additional event parameters
     */
    EventData(String name, Bundle parameters) {
        this.name = name;
        this.parameters = parameters;
    }
}

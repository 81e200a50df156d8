/*
 * Generic base type whose subclasses share one event payload field.
 */
package com.crashlytics.android.answers;

public abstract class EventBuilder<T extends EventBuilder> {
    EventPayload payload;
}

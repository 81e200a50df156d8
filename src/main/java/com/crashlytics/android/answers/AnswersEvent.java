/*
 * Base for typed events that pairs predefined attributes with the builder's custom payload.
 */
package com.crashlytics.android.answers;

public abstract class AnswersEvent<T extends AnswersEvent> extends EventBuilder<T> {
    EventPayload predefinedAttributes;

    abstract String getEventType();

    @Override
    public String toString() {
        // The type comes from the subclass; unset attributes print as null.
        return "{type:\"" + getEventType() + "\", predefinedAttributes:" + predefinedAttributes + ", customAttributes:" + payload + "}";
    }
}

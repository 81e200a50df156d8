/*
 * Holds the context and an event sanitizer. The event logger is the only non-final field, and
 * neither constructor sets it.
 */
package com.crashlytics.android.answers;

import android.content.Context;

final class AnswersCore {

    final Context context;
    final EventSanitizer sanitizer;
    EventLogger eventLogger;

    /**
     * Supplies a new EventSanitizer to the private constructor.
     */
    public AnswersCore(Context context) {
        this(context, new EventSanitizer());
    }

    private AnswersCore(Context context, EventSanitizer sanitizer) {
        this.context = context;
        this.sanitizer = sanitizer;
    }

}

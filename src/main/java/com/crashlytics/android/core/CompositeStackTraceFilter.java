/*
 * Shortens stack traces longer than 1024 frames by running the configured filters in turn,
 * stopping once a result fits, then truncating whatever is still too long.
 */
package com.crashlytics.android.core;

final class CompositeStackTraceFilter implements StackTraceFilter {
    private final StackTraceFilter[] filters;
    private final int maxFrames;
    private final StackTraceTruncator truncator;

    public CompositeStackTraceFilter(int maxSizeHint, StackTraceFilter... filters2) {
        this.maxFrames = 1024;
        this.filters = filters2;
        this.truncator = new StackTraceTruncator(1024);
    }

    @Override
    public final StackTraceElement[] filter(StackTraceElement[] stackTraceElements) {
        // Traces of 1024 frames or fewer are returned unchanged, so no filter runs on them.
        if (stackTraceElements.length <= 1024) {
            return stackTraceElements;
        }
        StackTraceElement[] elements = stackTraceElements;
        StackTraceFilter[] filters2 = this.filters;
        for (StackTraceFilter filter : filters2) {
            if (elements.length <= 1024) {
                break;
            }
            elements = filter.filter(stackTraceElements);
        }
        // If more than 1024 frames remain after the filters, the truncator cuts them down.
        return elements.length > 1024 ? this.truncator.truncate(elements) : elements;
    }
}

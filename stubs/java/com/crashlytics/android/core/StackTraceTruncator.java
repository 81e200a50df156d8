// Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android:crashlytics 2.10.1), which no
// registry serves; written from the calls of the app's Fabric/Crashlytics files.
package com.crashlytics.android.core;

/**
 * Cuts a stack trace down to its first and last frames, at most maxFrames in all.
 */
class StackTraceTruncator {
    private final int maxFrames;

    StackTraceTruncator(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    StackTraceElement[] truncate(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements.length <= maxFrames) {
            return stackTraceElements;
        }
        int back = maxFrames / 2;
        int front = maxFrames - back;
        StackTraceElement[] truncated = new StackTraceElement[maxFrames];
        System.arraycopy(stackTraceElements, 0, truncated, 0, front);
        System.arraycopy(stackTraceElements, stackTraceElements.length - back, truncated, front, back);
        return truncated;
    }
}

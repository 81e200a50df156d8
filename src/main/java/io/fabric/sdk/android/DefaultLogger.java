/*
 * Logger backed by android.util.Log. It prints a message when the message's priority is at least
 * the fixed threshold of 4 (INFO), or when Log.isLoggable enables the tag at that priority.
 */
package io.fabric.sdk.android;

import android.util.Log;

public final class DefaultLogger implements Logger {
    private int logLevel = 4;

    public final boolean isLoggable(String tag, int level) {
        // With threshold 4, warn (5) and error (6) always pass, while debug (3) and verbose (2)
        // pass only if the platform enables them for the tag.
        return this.logLevel <= level || Log.isLoggable(tag, level);
    }

    public final void d(String tag, String text) {
        d(tag, text, null);
    }

    public final void d(String tag, String text, Throwable throwable) {
        if (isLoggable(tag, 3)) {
            Log.d(tag, text, throwable);
        }
    }

    public final void w(String tag, String text) {
        w(tag, text, null);
    }

    public final void w(String tag, String text, Throwable throwable) {
        if (isLoggable(tag, 5)) {
            Log.w(tag, text, throwable);
        }
    }

    public final void e(String tag, String text) {
        e(tag, text, null);
    }

    public final void e(String tag, String text, Throwable throwable) {
        if (isLoggable(tag, 6)) {
            Log.e(tag, text, throwable);
        }
    }

    public final void v(String tag, String msg) {
        if (isLoggable(tag, 2)) {
            Log.v(tag, msg, null);
        }
    }

    public final void i(String tag, String msg) {
        if (isLoggable(tag, 4)) {
            Log.i(tag, msg, null);
        }
    }

    @Override
    public final void log(int priority, String tag, String msg) {
        if (isLoggable(tag, priority)) {
            // Messages go out at the given priority.
            Log.println(priority, tag, msg);
        }
    }
}

// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android;

/**
 * The Fabric logging facade.
 */
public interface Logger {
    boolean isLoggable(String tag, int level);

    void d(String tag, String text);

    void d(String tag, String text, Throwable throwable);

    void w(String tag, String text);

    void e(String tag, String text, Throwable throwable);

    void log(int priority, String tag, String msg);
}

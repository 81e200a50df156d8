// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.settings;

/**
 * The texts of the crash report prompt from the Fabric settings; no caller reads one, so the
 * stand-in holds nothing.
 */
public class PromptSettingsData {
}

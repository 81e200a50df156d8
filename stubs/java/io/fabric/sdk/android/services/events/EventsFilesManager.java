// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android.services.events;

import android.content.Context;

import io.fabric.sdk.android.services.common.CurrentTimeProvider;

/**
 * Base of the managers that write events to rolling files; the stand-in only holds what it is
 * given and the file limits.
 */
public abstract class EventsFilesManager<T> {
    protected final Context context;
    protected final EventTransform<T> transform;
    protected final CurrentTimeProvider currentTimeProvider;
    protected final EventsStorage eventStorage;
    private final int defaultMaxFilesToKeep;

    public EventsFilesManager(Context context, EventTransform<T> transform, CurrentTimeProvider currentTimeProvider, EventsStorage eventStorage, int defaultMaxFilesToKeep) {
        this.context = context;
        this.transform = transform;
        this.currentTimeProvider = currentTimeProvider;
        this.eventStorage = eventStorage;
        this.defaultMaxFilesToKeep = defaultMaxFilesToKeep;
    }

    protected abstract String generateUniqueRollOverFileName();

    protected int getMaxFilesToKeep() {
        return defaultMaxFilesToKeep;
    }

    protected int getMaxByteSizePerFile() {
        // 8000 bytes until the settings give another size.
        return 8000;
    }
}

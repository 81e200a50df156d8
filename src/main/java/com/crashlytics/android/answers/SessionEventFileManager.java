/*
 * Manages session event files on disk. Each rolled-over file is named with a random UUID and the
 * current time. File-count and per-file size limits come from analytics settings when those are
 * set.
 */
package com.crashlytics.android.answers;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

final class SessionEventFileManager extends io.fabric.sdk.android.services.events.EventsFilesManager<SessionEvent> {
    /**
     * Stays null until assigned; while null, both limits fall back to the superclass defaults.
     */
    io.fabric.sdk.android.services.settings.AnalyticsSettingsData settingsData;

    SessionEventFileManager(Context context, EventFileStore eventFileStore, io.fabric.sdk.android.services.common.CurrentTimeProvider itemTransform, io.fabric.sdk.android.services.events.EventsStorage rollOverListener) throws IOException {
        super(context, eventFileStore, itemTransform, rollOverListener, 100);
    }

    @Override
    public final String generateUniqueRollOverFileName() {
        // Produces names such as sa_<uuid>_<millis>.tap. The UUID keeps names distinct even when
        // two roll-overs happen in the same millisecond.
        return "sa_" + UUID.randomUUID().toString() + "_" + this.currentTimeProvider.getCurrentTimeMillis() + ".tap";
    }

    @Override
    public final int getMaxFilesToKeep() {
        // The field is copied to a local so the null check and the return read the same reference.
        io.fabric.sdk.android.services.settings.AnalyticsSettingsData settingsData = this.settingsData;
        if (settingsData == null) {
            return super.getMaxFilesToKeep();
        }
        return settingsData.maxPendingSendFileCount;
    }

    @Override
    public final int getMaxByteSizePerFile() {
        io.fabric.sdk.android.services.settings.AnalyticsSettingsData settingsData = this.settingsData;
        if (settingsData == null) {
            return super.getMaxByteSizePerFile();
        }
        return settingsData.maxByteSizePerFile;
    }
}

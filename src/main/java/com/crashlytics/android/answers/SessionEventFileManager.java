package com.crashlytics.android.answers;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

final class SessionEventFileManager extends io.fabric.sdk.android.services.b.b<SessionEvent> {
    io.fabric.sdk.android.services.settings.b settingsData;

    SessionEventFileManager(Context context, EventFileStore eventFileStore, io.fabric.sdk.android.services.common.j itemTransform, io.fabric.sdk.android.services.b.c rollOverListener) throws IOException {
        // 100 is passed to the base class as a fixed construction value.
        super(context, eventFileStore, itemTransform, rollOverListener, 100);
    }

    @Override
    public final String au() {
        // The random UUID keeps names unique even when two files roll over at the same instant.
        return "sa_" + UUID.randomUUID().toString() + "_" + this.aDi.pE() + ".tap";
    }

    @Override
    public final int av() {
        // Read into a local once so a concurrent reassignment cannot cause a null dereference
        // between check and use.
        io.fabric.sdk.android.services.settings.b settingsData = this.settingsData;
        if (settingsData == null) {
            // Falls back to the base value until settings have been assigned.
            return super.av();
        }
        return settingsData.aDZ;
    }

    @Override
    public final int aw() {
        io.fabric.sdk.android.services.settings.b settingsData = this.settingsData;
        if (settingsData == null) {
            return super.aw();
        }
        return settingsData.aDX;
    }
}

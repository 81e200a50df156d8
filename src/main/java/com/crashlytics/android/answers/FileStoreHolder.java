package com.crashlytics.android.answers;

/**
 * Holds the file store.
 */
final class FileStoreHolder {
    final io.fabric.sdk.android.services.persistence.PreferenceStore fileStore;

    FileStoreHolder(io.fabric.sdk.android.services.persistence.PreferenceStore fileStore) {
        this.fileStore = fileStore;
    }
}

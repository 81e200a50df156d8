package com.crashlytics.android.answers;

/**
 * Holds the file store.
 */
final class FileStoreHolder {
    final io.fabric.sdk.android.services.c.c fileStore;

    FileStoreHolder(io.fabric.sdk.android.services.c.c fileStore) {
        this.fileStore = fileStore;
    }
}

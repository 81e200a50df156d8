/*
 * Pairs an Android context with a file store in final fields, so both can be passed around
 * together as one object.
 */
package com.crashlytics.android.answers;

import android.content.Context;

final class AnswersContext {
    final Context context;
    final io.fabric.sdk.android.services.persistence.FileStore settingsProvider;

    public AnswersContext(Context context, io.fabric.sdk.android.services.persistence.FileStore settingsProvider) {
        this.context = context;
        this.settingsProvider = settingsProvider;
    }
}

/*
 * Groups the Android context, the id manager, an API key and the app's version name into one
 * object with final fields, passed on as a unit.
 */
package com.crashlytics.android.answers;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

final class AnswersMetadata {
    final String apiKey;
    final Context context;
    final IdManager idManager;
    final String versionName;

    public AnswersMetadata(Context context, IdManager idManager, String apiKey, String versionName) {
        this.context = context;
        this.idManager = idManager;
        this.apiKey = apiKey;
        this.versionName = versionName;
    }
}

/*
 * Answers the InitFilter check by asking the data-collection arbiter for the given context whether
 * data collection is enabled.
 */
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.DataCollectionArbiter;

final class InitProviderFilter implements CrashlyticsInitProvider.InitFilter {
    @Override
    public final boolean isEnabled(Context context) {
        return DataCollectionArbiter.getInstance(context).isDataCollectionEnabled();
    }
}

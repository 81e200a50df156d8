/*
 * A TypeToken subclass that tells Gson to parse the decrypted model content in
 * SyncListCallback.applyClockFields as a ClockModelContent.
 */
package com.syvitia.android.clock.ui.main.presenter;

import com.google.gson.reflect.TypeToken;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;

final class ClockModelContentToken extends TypeToken<ClockModelContent> {

    final IndexPresenter presenter;

    ClockModelContentToken(IndexPresenter presenter) {
        this.presenter = presenter;
    }
}

/*
 * Mutable holder pairing a retry state with the last send time, which starts at zero.
 */
package com.crashlytics.android.answers;

final class SendState {
    io.fabric.sdk.android.services.concurrency.internal.RetryState analytics;
    long lastSendTime;

    public SendState(io.fabric.sdk.android.services.concurrency.internal.RetryState analytics) {
        this.analytics = analytics;
    }
}

/*
 * Wraps a session file sender with backoff, tracked in a shared SendState. A send is tried only
 * once the delay for the current retry count has passed since the last failure. Success resets the
 * count and the failure time; failure records the time and raises the count, so the next try comes
 * later.
 */
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

final class RetryingFileSender implements io.fabric.sdk.android.services.events.FilesSender {
    private final SessionFileSender filesSender;
    private final SendState retryState;

    RetryingFileSender(SessionFileSender sessionFileSender, SendState sendState) {
        this.filesSender = sessionFileSender;
        this.retryState = sendState;
    }

    @Override
    public final boolean send(List<File> list) {
        long nanoTime = System.nanoTime();
        SendState sendState = this.retryState;
        io.fabric.sdk.android.services.concurrency.internal.RetryState retry = sendState.analytics;
        // The backoff gives milliseconds for the current retry count, and multiplying by 1,000,000
        // turns them into nanoseconds to match System.nanoTime; a 2000 ms delay becomes
        // 2,000,000,000 ns.
        long n = retry.getBackoff().getDelayMillis(retry.getRetryCount()) * 1000000L;
        // Only try again once the backoff delay since the last failure has passed
        boolean readyToSend = nanoTime - sendState.lastSendTime >= n;
        if (readyToSend) {
            if (this.filesSender.send(list)) {
                SendState sentState = this.retryState;
                sentState.lastSendTime = 0;
                io.fabric.sdk.android.services.concurrency.internal.RetryState sentRetry = sentState.analytics;
                sentState.analytics = new io.fabric.sdk.android.services.concurrency.internal.RetryState(sentRetry.getBackoff(), sentRetry.getRetryPolicy());
                return true;
            }
            SendState failedState = this.retryState;
            failedState.lastSendTime = nanoTime;
            io.fabric.sdk.android.services.concurrency.internal.RetryState failedRetry = failedState.analytics;
            // Replacing the state with one whose count is one higher lengthens the wait before the
            // next allowed try.
            failedState.analytics = new io.fabric.sdk.android.services.concurrency.internal.RetryState(failedRetry.getRetryCount() + 1, failedRetry.getBackoff(), failedRetry.getRetryPolicy());
        }
        return false;
    }
}

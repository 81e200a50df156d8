package com.crashlytics.android.answers;

import java.util.Random;

final class JitteredBackoff implements io.fabric.sdk.android.services.concurrency.internal.Backoff {
    final io.fabric.sdk.android.services.concurrency.internal.Backoff backoff;
    final double randomizationFactor;
    final Random random;

    public JitteredBackoff(io.fabric.sdk.android.services.concurrency.internal.Backoff backoff, double randomizationFactor) {
        // Delegates with the supplied randomizationFactor and a fresh Random.
        this(backoff, randomizationFactor, new Random());
    }

    private JitteredBackoff(io.fabric.sdk.android.services.concurrency.internal.Backoff backoff, double randomizationFactor, Random random) {
        if (backoff == null) {
            throw new NullPointerException("backoff must not be null");
        }
        this.backoff = backoff;
        // Delays land within plus or minus this fraction of the base delay.
        this.randomizationFactor = randomizationFactor;
        this.random = random;
    }

    @Override
    public final long getDelayMillis(int attempt) {
        // Scale the delay by a random multiplier in [1 - factor, 1 + factor)
        double lowerBound = 1.0d - this.randomizationFactor;
        // For factor 0.1 the multiplier spans [0.9, 1.1); a base of 1000 ms yields 900 to 1099 ms.
        double range = (1.0d + this.randomizationFactor) - lowerBound;
        double multiplier = this.random.nextDouble() * range + lowerBound;
        return (long) (multiplier * this.backoff.getDelayMillis(attempt));
    }
}

/*
 * Decides, per installation, whether lifecycle session events are sampled out. Only events with a
 * START, RESUME, PAUSE or STOP type and no beta device token can match.
 */
package com.crashlytics.android.answers;

import java.util.HashSet;
import java.util.Set;

final class SamplingFilter implements EventFilter {
    static final Set<SessionEvent.Type> lifecycleEventTypes = new HashSet<SessionEvent.Type>() {
        {
            add(SessionEvent.Type.START);
            add(SessionEvent.Type.RESUME);
            add(SessionEvent.Type.PAUSE);
            add(SessionEvent.Type.STOP);
        }
    };
    final int samplingModulus;

    public SamplingFilter(int modulus) {
        this.samplingModulus = modulus;
    }

    @Override
    public final boolean filter(SessionEvent event) {
        // Lifecycle events carrying a beta device token are never sampled out.
        boolean isLifecycleEvent = lifecycleEventTypes.contains(event.type) && event.details.betaDeviceToken == null;
        // An installation is kept only when its id hash divides by the modulus. For example, hash
        // -7 with modulus 3 gives remainder -1, abs 1, so it is sampled out. A modulus of 1 keeps
        // every installation, and a modulus of 0 throws.
        boolean isSampledOut = Math.abs(event.details.installationId.hashCode() % this.samplingModulus) != 0;
        return isLifecycleEvent && isSampledOut;
    }
}

// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The pseudo-kit every kit waits for; the real one fetches Fabric settings, the stand-in has none
 * to fetch and only completes.
 */
class Onboarding extends Kit<Boolean> {
    private final Future<Map<String, String>> kitsFinder;
    private final Collection<Kit> providedKits;

    Onboarding(Future<Map<String, String>> kitsFinder, Collection<Kit> providedKits) {
        this.kitsFinder = kitsFinder;
        this.providedKits = providedKits;
    }

    @Override
    protected Boolean doInBackground() {
        return Boolean.TRUE;
    }

    @Override
    public String getIdentifier() {
        return "io.fabric.sdk.android:fabric";
    }

    @Override
    public String getVersion() {
        return "1.4.8.32";
    }
}

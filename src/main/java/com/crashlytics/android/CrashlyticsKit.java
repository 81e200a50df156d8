/*
 * Bundles three kits into one kit that can act as a container: the public constructor builds an
 * answers kit, an event kit and a core kit, and getKits hands them out as one fixed collection.
 * The bundle does no background work of its own and reports a fixed identifier and version string.
 */
package com.crashlytics.android;

import com.crashlytics.android.answers.AnswersKit;
import com.crashlytics.android.core.CoreKit;
import com.crashlytics.android.kit.EventKit;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitContainer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class CrashlyticsKit extends Kit implements KitContainer {
    public final AnswersKit answersKit;
    public final EventKit analyticsKit;
    public final CoreKit coreKit;
    public final Collection<? extends Kit> kits;

    public CrashlyticsKit() {
        this(new AnswersKit(), new EventKit(), new CoreKit());
    }

    private CrashlyticsKit(AnswersKit answersKit, EventKit analyticsKit, CoreKit coreKit) {
        this.answersKit = answersKit;
        this.analyticsKit = analyticsKit;
        this.coreKit = coreKit;
        // Arrays.asList keeps the order answers, event, core, and the unmodifiable wrapper makes
        // any add or remove through getKits throw UnsupportedOperationException.
        this.kits = Collections.unmodifiableCollection(Arrays.asList(new Kit[]{answersKit, analyticsKit, coreKit}));
    }

    @Override
    public final Collection<? extends Kit> getKits() {
        return this.kits;
    }

    @Override
    public final Object doInBackground() {
        return null;
    }

    @Override
    public final String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public final String getVersion() {
        return "2.10.1.34";
    }
}

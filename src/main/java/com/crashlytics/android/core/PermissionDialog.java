/*
 * Holds a dialog builder together with the latch that carries the user's choice from the click
 * handlers to whoever waits on it.
 */
package com.crashlytics.android.core;

import android.app.AlertDialog;

import java.util.concurrent.CountDownLatch;

final class PermissionDialog {
    final ChoiceLatch decision;
    final AlertDialog.Builder dialogBuilder;

    interface ChoiceListener {
        void onResult(boolean allowsAnalytics);
    }

    /**
     * One-shot holder: setOptedIn stores the choice and counts the latch from one to zero, so
     * later calls release nothing more.
     */
    static final class ChoiceLatch {
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Stays false until a handler sets it.
         */
        boolean optedIn = false;

        final void setOptedIn(boolean optedIn2) {
            this.optedIn = optedIn2;
            this.latch.countDown();
        }
    }

    PermissionDialog(AlertDialog.Builder dialogBuilder2, ChoiceLatch decision2) {
        this.decision = decision2;
        this.dialogBuilder = dialogBuilder2;
    }
}

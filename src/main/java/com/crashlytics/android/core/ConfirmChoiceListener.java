/*
 * Click handler that reports acceptance to the choice listener, records an opt-in on the shared
 * latch, and then closes the dialog.
 */
package com.crashlytics.android.core;

import android.content.DialogInterface;

final class ConfirmChoiceListener implements DialogInterface.OnClickListener {
    final PermissionDialog.ChoiceListener listener;
    final PermissionDialog.ChoiceLatch latch;

    ConfirmChoiceListener(PermissionDialog.ChoiceListener listener2, PermissionDialog.ChoiceLatch latch2) {
        this.listener = listener2;
        this.latch = latch2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener hears the result before the latch releases any waiting thread.
        this.listener.onResult(true);
        this.latch.setOptedIn(true);
        dialog.dismiss();
    }
}

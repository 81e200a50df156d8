/*
 * Click handler that records an opt-out on the shared latch, releasing any waiting thread, then
 * dismisses the dialog.
 */
package com.crashlytics.android.core;

import android.content.DialogInterface;

final class NegativeChoiceListener implements DialogInterface.OnClickListener {
    final PermissionDialog.ChoiceLatch latch;

    NegativeChoiceListener(PermissionDialog.ChoiceLatch latch2) {
        this.latch = latch2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.latch.setOptedIn(false);
        dialog.dismiss();
    }
}

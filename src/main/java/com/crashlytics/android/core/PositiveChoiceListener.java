/*
 * Click handler that records an opt-in on the shared latch and dismisses the dialog, without
 * notifying any choice listener.
 */
package com.crashlytics.android.core;

import android.content.DialogInterface;

final class PositiveChoiceListener implements DialogInterface.OnClickListener {
    final PermissionDialog.ChoiceLatch latch;

    PositiveChoiceListener(PermissionDialog.ChoiceLatch latch2) {
        this.latch = latch2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.latch.setOptedIn(true);
        dialog.dismiss();
    }
}

/*
 * Reacts to ClockEditView events for ClockRmActivity; only the switch change does anything, the
 * repeat and save callbacks are empty.
 */
package com.syvitia.android.clock.ui.clock;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.dao.model.ClockInfo;

final class EditViewCallback implements ClockEditView.Callback {
    EditViewCallback(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRepeatSelected(int mode) {
    }

    @Override
    public void onSwitchChanged(boolean isOff) {
        // The tip toast shows on every switch change, on or off; only turning the switch off
        // closes the activity.
        ToastUtil.show(activity.getResources().getString(R.string.index_txt_tips4));
        if (isOff) {
            activity.finish();
        }
    }

    @Override
    public void onClockSaved(ClockInfo clockInfo) {
    }

    final ClockRmActivity activity;
}

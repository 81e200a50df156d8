/*
 * Asks the core update module for the latest version info and compares its number with the
 * installed version code, then reports the outcome to the callback given to the constructor. A
 * newer version triggers onVersionChecked(true) followed by onNewVersionFound; any other
 * successful result triggers onVersionChecked(false).
 */
package com.syvitia.android.clock.ui.setting.contract.impl;

import com.syvitia.android.clock.ui.setting.contract.UpdateContract;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.system.model.UpdateInfo;
import com.syvitia.device.AppHelper;

public final class UpdatePresenter extends BasePresenterImpl implements UpdateContract {
    UpdateContract.UpdateCallback callback;

    public UpdatePresenter(UpdateContract.UpdateCallback updateCallback) {
        this.callback = updateCallback;
    }

    @Override
    public final void checkUpdate() {
        try {
            ClockCore.getInstance().getUpdateModule().updateVersion(new HttpApiCallBack(this.getRecycler()) {
                @Override
                public final void onResult(int i, String str, Object obj) {
                    UpdateInfo updateInfo = (UpdateInfo) obj;
                    // A non-zero result code or a null callback reports nothing at all; the cast
                    // above runs first in every case.
                    if (i == 0 && UpdatePresenter.this.callback != null) {
                        // Compare the server version number with the installed version code
                        if (Integer.valueOf(updateInfo.version.number).intValue() > AppHelper.getVersionCode(ClockCore.getInstance().getAppContext())) {
                            // Example: a server number "12" against installed code 11 gives true,
                            // then the info is handed on; a non-numeric number makes
                            // Integer.valueOf throw NumberFormatException.
                            UpdatePresenter.this.callback.onVersionChecked(true);
                            UpdatePresenter.this.callback.onNewVersionFound(updateInfo);
                            return;
                        }
                        UpdatePresenter.this.callback.onVersionChecked(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

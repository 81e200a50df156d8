/*
 * Defines the update-check contract: a presenter that runs checkUpdate, and a callback that
 * receives the version-check result and any newer version.
 */
package com.syvitia.android.clock.ui.setting.contract;

import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.clock.core.module.system.model.UpdateInfo;

public interface UpdateContract extends BasePresenter {

    public interface UpdateCallback {
        void onNewVersionFound(UpdateInfo updateInfo);

        void onVersionChecked(boolean hasNewVersion);
    }

    void checkUpdate();
}

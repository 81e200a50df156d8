/*
 * Compares the server version number with the installed version code and tells the view whether to
 * show the update prompt. Nothing happens on error or when the view is null.
 */
package com.syvitia.android.clock.ui.main.presenter;

import com.syvitia.cache.pool.Recycler;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.system.model.UpdateInfo;
import com.syvitia.device.AppHelper;

final class UpdateCallback extends HttpApiCallBack {

    final IndexPresenter presenter;

    UpdateCallback(IndexPresenter presenter, Recycler recycler) {
        super(recycler);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int error, String describe, Object result) {
        UpdateInfo updateInfo = (UpdateInfo) result;
        if (error == 0 && presenter.view != null) {
            // Integer.valueOf throws NumberFormatException for a non-numeric version string. For
            // example, "105" against installed 104 shows the prompt, while "104" only hides the
            // guide.
            int newVersion = Integer.valueOf(updateInfo.version.number);
            int currVersion = AppHelper.getVersionCode(ClockCore.getInstance().getAppContext());
            if (newVersion > currVersion) {
                presenter.view.onGuideVisibilityChanged(true);
                presenter.view.onUpdateAvailable(updateInfo);
            } else {
                presenter.view.onGuideVisibilityChanged(false);
            }
        }
    }
}

/*
 * First step of a server sync started by IndexPresenter.showClockGuideSync. On success it resets
 * the shared paging state and requests the first page of 30 clocks changed since key_sync_time,
 * handing the answer to SyncListCallback. On failure it only reports sync_faild.
 */
package com.syvitia.android.clock.ui.main.presenter;

import com.syvitia.android.clock.AppInitializer;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.clock.model.ISyncCallback;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

final class SyncCallback implements ISyncCallback {

    final IndexPresenter presenter;

    SyncCallback(IndexPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSyncSuccess(Object obj) {
        // syncOffset is set to 0 just before the check, so clockList is always cleared here.
        presenter.syncOffset = 0;
        if (presenter.syncOffset <= 0) {
            presenter.clockList.clear();
        }
        long syncTime = ConfigMng.getInstance().loadLongKey("key_sync_time", 0L);
        ClockCore.getInstance().getClockModule().
            getClockInfoList(syncTime, presenter.syncOffset, 30, new SyncListCallback(presenter, presenter.getRecycler()));
    }

    @Override
    public void onSyncFail(int errCode) {
        IggAgent.getInstance().onEvent(new TagClick("sync_faild"));
        AppInitializer.logEvent("sync_faild" , "");
    }
}

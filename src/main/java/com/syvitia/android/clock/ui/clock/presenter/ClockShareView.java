/*
 * Presenter contract for loading a ClockInfo by id, saving it before it is shared, and listing
 * share guide pages; Callback.onShared hands back the clock with a boolean flag.
 */
package com.syvitia.android.clock.ui.clock.presenter;

import com.syvitia.android.clock.ui.clock.model.ShareGuide;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.List;

public interface ClockShareView  extends BasePresenter {

    ClockInfo getClockInfo(long id);

    void saveClock(final ClockInfo clockInfo, final boolean autoShare);

    List<ShareGuide> getShareGuides();

    interface Callback {
        void onShared(ClockInfo clockInfo, boolean bSuccess);
    }
}

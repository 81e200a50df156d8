/*
 * Handles the server answer for a clock submitted from removeLocationGuide after a repeating clock
 * was switched off. On success the row is read back by client id and given the server id, a fresh
 * update time and is_upload 1. Unlike the inline submit callbacks in IndexPresenter, it does not
 * notify the view. On error the answer text and the /clock/submit request log are reported.
 */
package com.syvitia.android.clock.ui.main.presenter;

import com.syvitia.app.common.ApiConfig;
import com.syvitia.cache.pool.Recycler;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.libs.net.LogInterceptor;

final class ClockSubmitCallback extends HttpApiCallBack {

    /**
     * The submitted clock; only its client id is used, to find the current database row.
     */
    final ClockInfo clockInfo;

    final IndexPresenter presenter;

    ClockSubmitCallback(IndexPresenter presenter, Recycler recycler, ClockInfo clockInfo) {
        super(recycler);
        this.presenter = presenter;
        this.clockInfo = clockInfo;
    }

    @Override
    public void onResult(int error, String describe, Object result) {
        ClockInfoRs clockInfoRs = (ClockInfoRs) result;
        if (error == 0) {
            final ClockInfo clockTemp = ClockCore.getInstance().
                getClockModule().getClockInfoForDatabase(clockInfo.getClient_id(), 0L);
            clockTemp.setId(clockInfoRs.getId());
            clockTemp.setUpdate_time(System.currentTimeMillis() / 1000);
            clockTemp.setIs_upload(1);
            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockTemp);
        } else {
            TagCrashError.reportError("/clock/submit return:" + describe + LogInterceptor.getLog(
                ApiConfig.baseUrl, "/clock/submit"));
        }
    }
}

/*
 * Turns the server banner list into ad cards (TYPE3) inside IndexPresenter.guideList. Stored ads
 * keep their closed state by id, and ads the server no longer sends are deleted. The new list is
 * saved before the ads to show are read back with getClockInfoAd(false). The view always gets
 * onLocationGuidesLoaded, with the unchanged list on error. guideList must already have been built
 * by showEmptyState, because its size is read.
 */
package com.syvitia.android.clock.ui.main.presenter;

import com.syvitia.android.clock.ui.main.model.LocationGuideInfo;
import com.syvitia.cache.pool.Recycler;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ClockInfoAd;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.model.BannerInfoRs;

import java.util.ArrayList;
import java.util.List;

final class BannerCallback extends HttpApiCallBack {

    final IndexPresenter presenter;

    BannerCallback(IndexPresenter presenter, Recycler recycler) {
        super(recycler);
        this.presenter = presenter;
    }

    @Override
    public void onResult(int error, String describe, Object result) {
        BannerInfoRs bannerInfoRs = (BannerInfoRs) result;
        if (error == 0) {
            //从数据库获取上次处理过的广告数据
            List<ClockInfoAd> limitList = ClockCore.getInstance().getClockModule().getClockInfoAd(true);
            List<Long> delids = new ArrayList<>();
            // For each stored ad, isClose is copied onto the server banner with the same id, so
            // saving the new list does not reopen a closed ad. Stored ids missing from the server
            // list are collected and deleted.
            for (ClockInfoAd clockInfoAd : limitList) {
                boolean found = false;
                for (ClockInfoAd _info : bannerInfoRs.getBanner()) {
                    if (clockInfoAd.getId().equals(_info.getId())) {
                        found = true;
                        _info.setIsClose(clockInfoAd.getIsClose());
                        break;
                    }
                }
                if (found == false) {
                    //标记要删除掉的广告
                    delids.add(clockInfoAd.getId());
                }
            }

            ClockCore.getInstance().getClockModule().delClockInfoAds(delids);

            ClockCore.getInstance().getClockModule().addClockInfoAds(bannerInfoRs.getBanner());
            limitList = ClockCore.getInstance().getClockModule().getClockInfoAd(false);

            // The loop walks backwards so that remove(i) does not shift the next card into an
            // index already checked.
            for (int i = presenter.guideList.size() - 1; i >= 0; i--) {
                if (presenter.guideList.get(i).type == LocationGuideInfo.TYPE3) {
                    presenter.guideList.remove(i);
                }
            }

            for (ClockInfoAd _ad : limitList) {
                LocationGuideInfo guideInfo = new LocationGuideInfo();
                guideInfo.type = LocationGuideInfo.TYPE3;
                guideInfo.clockInfoAd = _ad;
                // Each ad is inserted at index 0, ahead of every other card, so the ads appear in
                // reverse order of limitList.
                if (presenter.guideList.size() > 0) {
                    presenter.guideList.add(0, guideInfo);
                } else {
                    presenter.guideList.add(guideInfo);
                }
            }
            presenter.view.onLocationGuidesLoaded(presenter.guideList);
        } else {
            presenter.view.onLocationGuidesLoaded(presenter.guideList);
        }
    }
}

/*
 * Loads alarms, builds the share guide pages and drives a two-step share flow for one ClockInfo
 * through ClockCore's clock module. saveClock branches on the server id. A clock with id <= 0 may
 * log first-save analytics, is stamped and stored locally, and is submitted when it already
 * carried a user id; on success the server id is written back and saveClock calls itself, now
 * taking the share branch. That branch requests a share URL, stores it on the local row and
 * reports the clock to the view callback.
 */
package com.syvitia.android.clock.ui.clock.view.impl;

import android.content.Context;
import android.text.TextUtils;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.model.ShareGuide;
import com.syvitia.android.clock.ui.clock.presenter.ClockShareView;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockInfoShareRs;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.libs.net.LogInterceptor;

import java.util.ArrayList;
import java.util.List;

public final class ClockSharePresenterImpl  extends BasePresenterImpl implements ClockShareView {
    Callback view;
    private Context mContext;

    public ClockSharePresenterImpl(Callback view, Context mContext) {
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public ClockInfo getClockInfo(long id) {
        return ClockCore.getInstance().getClockModule().getClockInfoForDatabase(id, 0);
    }

    @Override
    public List<ShareGuide> getShareGuides() {
        // Builds four guide pages in fixed order (share1 to share4 text with the rec_4, rec_5,
        // rec_3 and rec_2 images); mContext must be non-null because every title and memo is read
        // from its resources.
        List<ShareGuide> guides = new ArrayList<ShareGuide>();
        ShareGuide guide = new ShareGuide();
        guide.setShowImage(R.drawable.clock_rec_4);
        guide.setTitle(mContext.getResources().getString(R.string.share_title_share1));
        guide.setMemo(mContext.getResources().getString(R.string.share_txt_share1));
        guides.add(guide);
        // A fresh ShareGuide per page keeps the four list entries from sharing one object.
        guide = new ShareGuide();
        guide.setShowImage(R.drawable.clock_rec_5);
        guide.setTitle(mContext.getResources().getString(R.string.share_title_share2));
        guide.setMemo(mContext.getResources().getString(R.string.share_txt_share2));
        guides.add(guide);
        guide = new ShareGuide();
        guide.setShowImage(R.drawable.clock_rec_3);
        guide.setTitle(mContext.getResources().getString(R.string.share_title_share3));
        guide.setMemo(mContext.getResources().getString(R.string.share_txt_share3));
        guides.add(guide);
        guide = new ShareGuide();
        guide.setShowImage(R.drawable.clock_rec_2);
        guide.setTitle(mContext.getResources().getString(R.string.share_title_share4));
        guide.setMemo(mContext.getResources().getString(R.string.share_txt_share4));
        guides.add(guide);
        return guides;
    }

    @Override
    public void saveClock(final ClockInfo clockInfo, final boolean autoShare) {
        // An id of 0 or below means the server has not assigned an id yet, so the clock must be
        // submitted before it can be shared.
        if (clockInfo.getId() <= 0) {

            // Analytics fire once per client id and only for clocks with is_def_clock equal to 1;
            // for client id 12 the guard key is key_update_def_clock_12, which is saved as true
            // and committed below so later saves skip this block.
            if(clockInfo.getIs_def_clock()==1&&
                    !ConfigMng.getInstance().loadBooleanKey("key_update_def_clock_"+clockInfo.getClient_id(), false)){
                IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                AppInitializer.logEvent("add_alarm","");
                AppInitializer.logEvent("add_alarm_success","");
                if(clockInfo.getType()==3){//闹钟提醒模块
                    IggAgent.getInstance().onEvent(new TagClick("add_remind"));
                    IggAgent.getInstance().onEvent(new TagClick("add_remind_success"));
                    AppInitializer.logEvent("add_remind","");
                    AppInitializer.logEvent("add_remind_success","");
                }

                if(clockInfo.getModel_type()==1){//普通闹钟
                    IggAgent.getInstance().onEvent(new TagClick("alarm_normal"));
                    AppInitializer.logEvent("alarm_normal","");
                }else{//每日闹钟
                    IggAgent.getInstance().onEvent(new TagClick("alarm_day"));
                    AppInitializer.logEvent("alarm_day","");
                    // One alarm_day_number event is logged per entry in clockModelContentObj's
                    // list, so three entries log it three times; that object must be non-null on
                    // this branch.
                    for (int i=0;i<clockInfo.clockModelContentObj.getList().size();i++){
                        IggAgent.getInstance().onEvent(new TagClick("alarm_day_number"));
                        AppInitializer.logEvent("alarm_day_number","");
                    }
                }
                ConfigMng.getInstance().saveBooleanKey("key_update_def_clock_"+clockInfo.getClient_id(),true);
                ConfigMng.getInstance().commitSync();
            }

            // 新本地闹钟，先提交到服务器
            // 提交服务器失败，后面的流程就不执行了
            try {
                // userid stays empty when the clock already has a user id; otherwise it is filled
                // from the current account or, with no account, from the stored app_useruid value
                // defaulting to "0".
                String userid = "";
                if (clockInfo.getUser_id() <= 0) {
                    // 我的帐号Id
                    AccountInfo accountInfo;
                    accountInfo = ClockCore.getInstance().getCurrAccountInfo();
                    ConfigMng configMng = ConfigMng.getInstance();
                    if (accountInfo != null) {
                        userid = accountInfo.getUserId();
                        clockInfo.setUser_id(TypeUtil.parseLong(userid));
                    } else {
                        userid = configMng.loadStringKey("app_useruid", "0");
                        clockInfo.setUser_id(TypeUtil.parseLong(userid));
                    }
                }

                // The clock is marked not uploaded and stamped in seconds (milliseconds divided by
                // 1000) before being saved locally, so the row exists when the callback reloads it
                // by client id.
                clockInfo.setIs_upload(0);
                clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);
                ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfo);

                // 闹钟原本已有用户Id时才提交到服务器
                if (TextUtils.isEmpty(userid)) {
                    // Submission depends on userid still being empty: a clock with user_id 5 keeps
                    // userid "" and is submitted, while one with user_id 0 gets a filled userid
                    // and is only stored locally, so no share follows.
                    ClockCore.getInstance().getClockModule().clockEditSubmit(clockInfo, new HttpApiCallBack(getRecycler()) {

                        @Override
                        public void onResult(int errorCode, String errMsg,
                                             Object data) {
                            ClockInfoRs info = (ClockInfoRs) data;
                            if (errorCode == 0) {
                                // Reloads the stored row instead of reusing clockInfo, writes the
                                // server id and is_upload 1, then re-enters saveClock; with a
                                // returned id of 57 the recursive call sees id > 0 and goes to the
                                // share branch.
                                ClockInfo newClockInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clockInfo.getClient_id(), 0);

                                newClockInfo.setId(info.getId());
                                newClockInfo.setUpdate_time(System.currentTimeMillis() / 1000);
                                newClockInfo.setIs_upload(1);

                                ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(newClockInfo);
                                saveClock(newClockInfo, autoShare);
                            } else {
                                // On failure the error text and the logged /clock/submit request
                                // are reported, and the view receives no onShared call.
                                TagCrashError.reportError("/clock/submit return:" + errMsg + LogInterceptor.getLog(ApiConfig.baseUrl, "/clock/submit"));
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }

        } else {
            // 服务器已有此闹钟Id，可以分享了
            ClockCore.getInstance().getClockModule()
                    .shareClockInfo(clockInfo.getId(), new HttpApiCallBack(getRecycler()) {

                        // Runs only for clocks that already have a server id; a non-zero errorCode
                        // leaves the local row unchanged and the view uncalled.
                        @Override
                        public void onResult(int errorCode, String errMsg, Object data) {
                            ClockInfoShareRs info = (ClockInfoShareRs) data;
                            if (errorCode == 0) {
                                ClockInfo newClockInfo = ClockCore.getInstance().getClockModule().getClockInfoForDatabase(clockInfo.getClient_id(), 0);
                                newClockInfo.setShare_url(info.getShare_url());
                                ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(newClockInfo);
                                if (view != null) {
                                    // The autoShare argument given to saveClock is passed through
                                    // as the boolean of onShared, together with the row reloaded
                                    // by client id.
                                    view.onShared(newClockInfo, autoShare);
                                }
                            }
                        }
                    });
        }
    }

}

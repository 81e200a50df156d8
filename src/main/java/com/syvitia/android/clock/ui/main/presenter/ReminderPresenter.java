/*
 * Checks for missed and undisplayed reminders and, when allowed, re-initialises the user session.
 * The two reminder queries only set static flags on AppInitializer. The user init request runs its
 * work on a background task, which binds the analytics id, stores the user id and the above-app
 * default, and caches the init info. A chained continuation then calls onSubmitCheck. That
 * callback only fires when init succeeds and returns a user.
 */
package com.syvitia.android.clock.ui.main.presenter;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.main.contract.ReminderView;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.account.LoginModule;
import com.syvitia.clock.core.module.account.model.InitConfig;
import com.syvitia.clock.core.module.account.model.InitInfo;
import com.syvitia.clock.core.module.account.model.UserInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * @ description： 提醒页面的业务功能
 * 1.检查错过提醒的闹钟列表
 */
public class ReminderPresenter extends BasePresenterImpl implements ReminderView {
    private final String TAG = ReminderPresenter.class.getSimpleName();

    // 回调实例
    ReminderView.ReminderCallback view;

    /**
     * 构造函数
     */
    public ReminderPresenter(ReminderView.ReminderCallback view) {
        this.view = view;
    }


    /**
     * 检查闹钟提醒
     */
    @Override
    public final void checkReminders() {
        // Both queries read the clock separately, so they may use slightly different timestamps.
        List<RemindInfo> crashRemindList =
                ClockCore.getInstance().getClockModule().getNoRemindInfo(System.currentTimeMillis());
        List<RemindInfo> notifyRemindList =
                ClockCore.getInstance().getClockModule().getNoDisplayRemindInfo(System.currentTimeMillis());

        // 存在未提醒的闹钟时设置标记
        if (null != crashRemindList && crashRemindList.size() > 0) {
            // These flags are only ever set to true here; this code never clears them.
            AppInitializer.crashReportEnabled = true;
        }
        // 存在未显示的提醒时设置标记
        if (null != notifyRemindList && notifyRemindList.size() > 0) {
            AppInitializer.notificationEnabled = true;
        }

        // 满足请求条件时初始化用户信息
        if (checkNetwork(false)) {
            ClockCore.getInstance().getUserModule().init(new HttpApiCallBack(null) {
                @Override
                public final void onResult(final int resultCode, final String returnMsg,
                                           final Object returnObj) {
                    final InitInfo info = (InitInfo) returnObj;
                    // A non-zero result or a missing user ends the flow silently, without calling
                    // the view.
                    if (0 == resultCode) {
                        if (null == info.getUser())
                            return;

                        // 后台执行
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                UserInfo user = info.getUser();
                                IggAgent.getInstance().bindUserIdentifier(String.valueOf(user.getId()));
                                LoginModule.modifyDevSubmitParams(getAppContext());

                                // 保存UserId与本地数据一致
                                AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
                                ConfigMng config = ConfigMng.getInstance();
                                // The user id is stored when no account exists or the stored id
                                // differs from the server id, which is compared as a decimal
                                // string.
                                if (null == accountInfo
                                        || !accountInfo.getUserId().equals(String.valueOf(user.getId()))) {
                                    config.saveStringKey("app_useruid", String.valueOf(user.getId()));
                                }

                                InitConfig initConfig = info.getConfig();
                                if (null != initConfig) {
                                    // The switch is true only for the exact string "yes"; any
                                    // other value, including null, stores false.
                                    config.saveBooleanKey("key_clock_default_aboveapp_switch",
                                            "yes".equals(initConfig.getAbove_app()));
                                }

                                // Runs after both saves so they are committed before the init info
                                // is cached.
                                config.commitSync();

                                // 缓存初始化信息
                                AppInitializer.initInfo = info;

                                TagClick.reportNoIdSubmit();
                                return null;
                            }
                        }).continueWith(new Continuation<Object, Object>() {
                            @Override
                            public Object then(Task<Object> task)
                                    throws Exception {
                                // 检查完毕回调
                                view.onSubmitCheck();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR, null);
                    }
                }
            });
        }
    }

}

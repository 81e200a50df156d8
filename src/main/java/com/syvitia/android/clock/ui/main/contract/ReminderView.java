/*
 * Contract for a presenter that checks reminders, plus the callback it uses when that check
 * finishes.
 */
package com.syvitia.android.clock.ui.main.contract;

import com.syvitia.app.framework.wl.presenter.BasePresenter;

/**
 * @ description： 提醒页面的方法和回调接口，目前只负责检查闹钟提醒
 */
public interface ReminderView extends BasePresenter {

    void checkReminders();      // 检查闹钟提醒

    /**
     * 提醒页回调
     */
    interface ReminderCallback {
        // 检查闹钟提醒完毕回调
        void onSubmitCheck();
    }
}

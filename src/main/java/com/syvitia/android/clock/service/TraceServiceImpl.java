/*
 * Keep-alive work service. Starting work subscribes a three-second interval whose ticks go to
 * WorkAliveConsumer, and it may also show a tool notification, a float window and register the
 * remind receiver. The static disposable doubles as the working flag that the base class checks.
 * The static stopped flag sends later starts into onStopWork. remindBeans holds pending reminders,
 * which the consumer reads and prunes on each tick, and pendingKeys is its scratch copy of their
 * keys.
 */
package com.syvitia.android.clock.service;

import android.content.Intent;
import android.os.Build;

import com.syvitia.android.clock.model.RemindBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.receiver.RemindReceiver;
import com.syvitia.android.clock.service.wakeup.AbsWorkService;
import com.syvitia.android.clock.ui.setting.helper.PermissionHelper;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.SharePreferenceUtils;
import com.syvitia.device.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TraceServiceImpl extends AbsWorkService {

    /**
     * Shared across instances. It is null until the first start, and its disposed state is what
     * isWorking reports.
     */
    public static Disposable subscription;

    /**
     * Once onStopWork sets this to true it is never reset here, so every later start goes down the
     * base class's stop path.
     */
    public static boolean stopped = false;

    public static Map<String, RemindBean> remindBeans = new HashMap<>();
    static List<String> pendingKeys = new ArrayList<>();

    @Override
    public Boolean isStopped(Intent intent, int flags, int startId) {
        return stopped;
    }

    @Override
    public void onStartWork(Intent intent, int flags, int startId) {
        Logger.debug("TraceServiceImpl", "##############clock start work");
        // Ticks every three seconds, starting from 0. Disposing runs DisposeAction, which cancels
        // the wake-up alarm.
        subscription = Observable
                .interval(3, TimeUnit.SECONDS)
                .doOnDispose(DisposeAction.INSTANCE)
                .subscribe(new WorkAliveConsumer(this));

        //显示工具通知
        if (PermissionHelper.isNotificationEnabled(this) &&
                ConfigMng.getMenuNotificationStatus () && !SharePreferenceUtils.getBooleanPreference(this, "key_remote_crash", false)) {
            // The tool notification is shown only when notifications are permitted, the menu
            // setting is on and the crash flag preference is not set. Any exception while showing
            // it is ignored.
            Logger.debug("TraceServiceImpl", "startNotificationTool");
            try {
                NotificationHelper.showToolNotification(TraceServiceImpl.this);
            } catch (Exception e) {

            }
        }

        ClockHelper.showFloatWindow(TraceServiceImpl.this);
        // The remind receiver is registered only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RemindReceiver.register(this);
        }
    }

    @Override
    public Boolean isWorking(Intent intent, int flags, int startId) {
        // Working means a subscription exists and has not been disposed.
        return subscription != null && !subscription.isDisposed();
    }

    @Override
    public void onServiceKilled(Intent intent) {
        Logger.debug("clock service killed");
        if (subscription != null) {
            // Disposing also runs DisposeAction, which cancels the alarm.
            subscription.dispose();
        }
    }

    @Override
    public void onStopWork(Intent intent, int flags, int startId) {
        // Set before disposing, so later isStopped checks report the work as finished.
        stopped = true;
        if (subscription != null) {
            subscription.dispose();
        }
        cancelAlarm();
    }
}

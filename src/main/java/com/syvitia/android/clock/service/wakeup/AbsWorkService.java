/*
 * Base service for the keep-alive worker. Each start or bind runs handleStart, which binds the
 * watchdog and asks the subclass whether the work is stopped. If it is, the work is stopped and
 * the alarm cancelled; otherwise the work is started unless it is already running. On the first
 * start it also enters the foreground on API 24 and below and enables the watchdog component. When
 * the task is removed or the service destroyed, it notifies the subclass and, if the manager is
 * enabled, rebinds both the work service and the watchdog.
 */
package com.syvitia.android.clock.service.wakeup;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.syvitia.device.Logger;

@SuppressWarnings({"unchecked", "AlibabaServiceOrReceiverMustBeExportedInManifest"})
public abstract class AbsWorkService extends Service {

    /**
     * 是否 任务完成, 不再需要服务运行?
     *
     * @param intent  the intent
     * @param flags   the flags
     * @param startId the start id
     * @return 若任务完成, 则返回true; 若任务要继续, 则返回false;
     */
    public abstract Boolean isStopped(Intent intent, int flags, int startId);

    /**
     * 开始工作, 执行核心逻辑. 若需要请自行开启新线程
     *
     * @param intent  the intent
     * @param flags   the flags
     * @param startId the start id
     */
    public abstract void onStartWork(Intent intent, int flags, int startId);

    /**
     * 是否 正在工作?
     *
     * @param intent  the intent
     * @param flags   the flags
     * @param startId the start id
     * @return 若已经在工作, 则返回true; 若需要重新开始任务, 则返回false
     */
    public abstract Boolean isWorking(Intent intent, int flags, int startId);

    /**
     * 任务结束
     *
     * @param intent  the intent
     * @param flags   the flags
     * @param startId the start id
     */
    public abstract void onStopWork(Intent intent, int flags, int startId);

    public abstract void onServiceKilled(Intent intent);

    public AbsWorkService() {
    }

    // Per instance, so each new service instance repeats the foreground and component-enable steps
    // once.
    protected boolean firstStart = true;

    /**
     * 停止任务
     */
    public static void cancelAlarm() {
        // Until init runs, the manager has no context, so this returns before touching it.
        if (!WakeupManager.enabled) return;
        // WakeUpReceiver handles this action by cancelling the watchdog alarm.
        Intent sendIntent = new Intent("com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB");
        sendIntent.setPackage(WakeupManager.appContext.getPackageName());
        WakeupManager.appContext.sendBroadcast(sendIntent);
    }

    private int handleStart(Intent i0, int i1, int i2) {
        WakeupManager.bindWorker(WatchDogService.class);
        // A null answer skips both branches. The work is left untouched, but the first-start steps
        // below still run.
        Boolean isStopped = isStopped(i0, i1, i2);
        if (isStopped != null) {
            if (isStopped)
            {
                onStopWork(i0, i1, i2);
                cancelAlarm();
            }
            else
            {
                // Asked again before starting, so a flag that flips between the two calls still
                // prevents onStartWork.
                Boolean isStoppedAgain = isStopped(i0, i1, i2);
                if (isStoppedAgain == null || !isStoppedAgain)
                {
                    Boolean isWorking = isWorking(i0, i1, i2);
                    // Null counts as not working, so the work is started.
                    if (isWorking == null || !isWorking)
                    {
                        onStartWork(i0, i1, i2);
                        Logger.debug("service start");
                    }
                }
            }
        }
        if (firstStart) {
            firstStart = false;
            // Only on API 24 and below. The notification service uses the same id 1 and stops
            // itself right after.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                startForeground(1, new Notification());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Intent intent = new Intent(getApplication(), WorkNotificationService.class);
                    WakeupManager.startServiceSafely(intent);
                }
            }
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getPackageName(), WatchDogService.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
        // Sticky, so the system may recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStart(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding also runs the start logic, with zero flags and start id. No binder is returned.
        handleStart(intent, 0, 0);
        return null;
    }

    private void restartWork(Intent i) {
        // The subclass is notified even when the manager is disabled; only the rebinding is
        // skipped.
        onServiceKilled(i);
        if (!WakeupManager.enabled) return;
        Logger.debug("service end and restart");
        WakeupManager.bindWorker(WakeupManager.workServiceClass);
        WakeupManager.bindWorker(WatchDogService.class);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        restartWork(rootIntent);
    }

    @Override
    public void onDestroy() {
        restartWork(null);
    }

    // Service that enters the foreground with id 1 and an empty notification, then stops itself at
    // once.
    public static class WorkNotificationService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1, new Notification());
            stopSelf();
            return START_STICKY;
        }
    }
}

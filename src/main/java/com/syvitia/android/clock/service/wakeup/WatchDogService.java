package com.syvitia.android.clock.service.wakeup;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Keep-alive watchdog: while it runs, a periodic JobSchedulerService job wakes the work service
 * every WakeupManager.getWakeUpInterval() ms. cancelAlarm drops the job.
 */
public class WatchDogService extends Service {

    private static final int JOB_ID = 0x1234;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!WakeupManager.enabled) {
            return START_NOT_STICKY;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobSchedulerService.class))
                .setPeriodic(WakeupManager.getWakeUpInterval())
                .build();
        ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
        // Restarted by the system after it is killed, like the work service.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // WakeupManager.bindWorker binds as well as starts; binding schedules the same way.
        onStartCommand(intent, 0, 0);
        return null;
    }

    /**
     * Called from WakeUpReceiver, which may run before WakeupManager.init.
     */
    public static void cancelAlarm() {
        if (WakeupManager.appContext == null) {
            return;
        }
        ((JobScheduler) WakeupManager.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }
}

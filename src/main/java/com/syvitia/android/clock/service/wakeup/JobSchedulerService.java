/*
 * Job service that binds the work service when a job runs and the manager is enabled. It reports
 * that no work is left running, and a stopped job is not rescheduled.
 */
package com.syvitia.android.clock.service.wakeup;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (!WakeupManager.enabled) return false;
        WakeupManager.bindWorker(WakeupManager.workServiceClass);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}

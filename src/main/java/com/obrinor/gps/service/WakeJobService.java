/*
 * Job service that starts the background service matching the job id, if it is not already
 * running, unless a phone call is active. Each run calls jobFinished with reschedule requested and
 * returns true, so the system treats the work as ended by that call rather than by the return
 * value.
 */
package com.obrinor.gps.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.SystemUtils;

/**
 * Job 触发时按 jobId 拉起对应的后台服务
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WakeJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Any call state other than idle, such as ringing or off-hook, skips the work and asks the
        // scheduler to retry the job later.
        if (TimeTickerSrv.lastCallState != TelephonyManager.CALL_STATE_IDLE) {
            jobFinished(jobParameters, true);
        } else {
            LogUtils.log("JobService");
            // Job ids must match the wackType given to WakeScheduler.schedule: 19 starts
            // TimeTickerSrv and 18 starts ObrinorService. Any other id starts nothing.
            switch (jobParameters.getJobId()) {
                case 19: {
                    if (SystemUtils.isServiceRunning(this, "com.obrinor.gps.service.TimeTickerSrv"))
                        LogUtils.log("TimeTikerService is already running !");
                    else
                        startService(new Intent(this, TimeTickerSrv.class));
                }
                break;

                case 18: {
                    if (SystemUtils.isServiceRunning(this, "com.obrinor.gps.service.ObrinorService"))
                        LogUtils.log("ObrinorService is already running !");
                    else
                        startService(new Intent(this, ObrinorService.class));
                }
                break;
            }
            // Rescheduling is requested after every run, not only when a start was skipped.
            jobFinished(jobParameters, true);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the system not to reschedule a job it stopped early.
        return false;
    }
}

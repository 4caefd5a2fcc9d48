/*
 * Process-wide helper that schedules and cancels wake-ups which end in starting background
 * services. On Lollipop and later, it schedules a job for WakeJobService using the wake type as
 * the job id, either periodic or after a minimum delay. On older versions, a repeating
 * elapsed-realtime alarm broadcasts to WakeJobReceiver with the type as an extra. The scheduler,
 * alarm manager and pending intent are cached in fields so cancel can reuse them.
 */
package com.obrinor.gps.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class WakeScheduler {
    private static WakeScheduler instance;
    private Context context;
    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    JobScheduler jobScheduler;

    private WakeScheduler(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation keeps a single instance, and storing the application context avoids
     * holding on to an activity.
     */
    public static WakeScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (WakeScheduler.class) {
                if (instance == null)
                    instance = new WakeScheduler(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * duration is the first delay in ms and period is the repeat interval in ms. For example,
     * schedule(false, 5000, 60000, 19) gives a one-shot job 19 after at least 5 s on Lollipop and
     * later, but on older versions an alarm first firing 5 s from now and repeating every 60 s.
     */
    public void schedule(boolean isPeriodic, long duration, long period, int wackType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling again with the same job id replaces any pending job with that id.
            JobInfo.Builder jobBuilder = new JobInfo.Builder(wackType, new ComponentName(context.getPackageName(), WakeJobService.class.getName()));
            if (isPeriodic)
                jobBuilder.setPeriodic(period);
            else
                jobBuilder.setMinimumLatency(duration);
            jobScheduler.schedule(jobBuilder.build());
        } else {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, WakeJobReceiver.class);
            intent.setAction("com.obrinor.gps.WakeJobRv");
            intent.putExtra("wakeType", wackType);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every wake type share one
            // PendingIntent, so a later schedule overwrites the wakeType extra of an earlier one.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // ELAPSED_REALTIME alarms do not wake a sleeping device; they are delivered when it
            // next wakes.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + duration, period, alarmIntent);
        }
    }

    public void cancel(int wackType) {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (jobScheduler == null)
                    jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The scheduler handle is cleared after cancelling, so the next call fetches it
                // again.
                jobScheduler.cancel(wackType);
                jobScheduler = null;
            } else {
                if (alarmManager == null)
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // A cached intent from schedule is reused. Otherwise one is rebuilt with the same
                // request code, action and component, which is what PendingIntent matching
                // compares; extras are ignored.
                if (alarmIntent == null) {
                    Intent intent = new Intent(context, WakeJobReceiver.class);
                    // 与 schedule 中的 action 一致，才能匹配到已设置的闹钟
                    intent.setAction("com.obrinor.gps.WakeJobRv");
                    intent.putExtra("wackType", wackType);
                    alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Every wake type shares this one PendingIntent, so this cancels the alarm
                // whatever wake type was passed.
                alarmManager.cancel(alarmIntent);
            }
        }
    }
}

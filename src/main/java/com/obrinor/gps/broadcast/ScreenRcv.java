/*
 * Keeps the static screenOn flag in step with screen events. While a recording runs with no call
 * in progress (mode 0), each screen event schedules two tasks on the application handler. After 1
 * s one task restarts ObrinorService if it is not running. After 2.5 s the other opens
 * ClockShowSportInfo. Pending runs of both are removed first, so quick toggles leave only the
 * latest pair. Either task cancels both if a call has started by the time it runs.
 */
package com.obrinor.gps.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.ClockShowSportInfo;

public class ScreenRcv extends BroadcastReceiver {

    /**
     * Starts as true, so the screen counts as on until a screen-off event arrives. PullMessageRcv
     * reads this flag.
     */
    public static boolean screenOn = true;
    public static boolean clockEnabled = true;
    /**
     * The tasks are kept in fields so that removeCallbacks can match runs posted by earlier events
     * on this instance.
     */
    private ServiceStartTask serviceTask;
    private String networkType;
    private ClockLaunchTask clockTask;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
            // 运动中且不在通话中
            if (ServiceState.isRecording && SportRecorder.mode == 0) {
                // Removing before posting ensures at most one pending run of each task from this
                // instance.
                MyApplication.getInstance().getHandler().removeCallbacks(serviceTask);
                MyApplication.getInstance().getHandler().removeCallbacks(clockTask);
                if (serviceTask == null) {
                    serviceTask = new ServiceStartTask(context);
                }
                if (clockTask == null) {
                    clockTask = new ClockLaunchTask(context);
                }
                clockEnabled = true;
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    ServiceState.screenInteractive = false;
                    MyApplication.getInstance().getHandler().postDelayed(serviceTask, 1000L);
                    MyApplication.getInstance().getHandler().postDelayed(clockTask, 2500L);
                    System.gc();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    ServiceState.screenInteractive = true;
                    MyApplication.getInstance().getHandler().postDelayed(serviceTask, 1000L);
                    MyApplication.getInstance().getHandler().postDelayed(clockTask, 2500L);
                }
            }
        }
    }

    class ServiceStartTask implements Runnable {
        private Context context;

        public ServiceStartTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // 通话中则取消待执行的任务，否则确保服务在运行
            if (SportRecorder.mode != 0) {
                MyApplication.getInstance().getHandler().removeCallbacks(serviceTask);
                MyApplication.getInstance().getHandler().removeCallbacks(clockTask);
            } else {
                networkType = SystemUtils.getTopActivityName(context);
                // The name must match ObrinorService's fully qualified class name for the lookup
                // to find it.
                if (!SystemUtils.isServiceRunning(context, "com.obrinor.gps.service.ObrinorService")) {
                    Intent intent = new Intent(context, ObrinorService.class);
                    context.startService(intent);
                }
            }
        }
    }

    class ClockLaunchTask implements Runnable {
        private Context context;

        public ClockLaunchTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // 通话中则取消待执行的任务，否则显示运动信息界面
            if (SportRecorder.mode != 0) {
                MyApplication.getInstance().getHandler().removeCallbacks(serviceTask);
                MyApplication.getInstance().getHandler().removeCallbacks(clockTask);
            } else {
                SharedPreferences sharePreferences = context.getSharedPreferences("showsportinfo", Context.MODE_PRIVATE);
                // Defaults to true when the preference has never been written.
                boolean hasClockShowValid = sharePreferences.getBoolean("sp_showsportinfo_type", true);
                // On SDK 15 the clockVisible flag is cleared first, so it never blocks the clock
                // screen on that version.
                if (Build.VERSION.SDK_INT == 15) {
                    ServiceState.clockVisible = false;
                }
                // The clock screen opens only when the main activity, clock screen and lock screen
                // are all hidden, clockEnabled is set and the preference allows it.
                if (!ServiceState.mainActivityVisible && !ServiceState.clockVisible && !ServiceState.lockScreenVisible && clockEnabled && hasClockShowValid) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setClass(context, ClockShowSportInfo.class);
                    // NEW_TASK is needed because the activity is started from a non-activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
}

/*
 * Counts started activities other than ClockShowSportInfo, using the counter, flag and task held
 * by BackgroundMonitor. When the count drops to zero while the service runs, BackgroundTask is
 * posted on the application handler to run 180 seconds later. When the count rises from zero after
 * that, the pending task is removed and the background flags are reset.
 */
package com.obrinor.gps.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.view.ClockShowSportInfo;

/**
 * 后台监听生命周期回调
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final BackgroundMonitor monitor;

    LifecycleCallbacks(BackgroundMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities are matched by simple class name, so ClockShowSportInfo never changes the
        // count.
        if (!TextUtils.equals(activity.getClass().getSimpleName(), ClockShowSportInfo.class.getSimpleName())) {
            // The count always increases first. The pending background task is cancelled only on a
            // 0 to 1 change, when the app was background.
            if (monitor.activityCount.getAndAdd(1) == 0 && !monitor.isForeground.getAndSet(true)) {
                if (monitor.backgroundTask != null) {
                    MyApplication.getInstance().getHandler().removeCallbacks(monitor.backgroundTask);
                }
                if (ServiceState.isRunning) {
                    ServiceState.isBackground = false;
                    monitor.userPrefs.put("sp_is_background", false).apply();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!TextUtils.equals(activity.getClass().getSimpleName(), ClockShowSportInfo.class.getSimpleName())) {
            // Because && short-circuits, isForeground turns false only when the count reaches
            // zero, and this happens before the service check, so it is cleared even when the
            // service is stopped. Example: A stops, the count goes 1 to 0 and the task is posted.
            // B starts within 180 s, the count goes 0 to 1, the flag goes false to true, and the
            // task is removed.
            if (monitor.activityCount.addAndGet(-1) == 0 && monitor.isForeground.getAndSet(false) && ServiceState.isRunning) {//180秒以上则认为切到后台
                if (monitor.backgroundTask == null) {
                    // One task instance is reused, so removeCallbacks in onActivityStarted can
                    // find it.
                    monitor.backgroundTask = monitor.new BackgroundTask();
                }
                MyApplication.getInstance().getHandler().postDelayed(monitor.backgroundTask, 180000);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}

/*
 * Process-wide singleton that works with LifecycleCallbacks to detect the app leaving the
 * foreground while the service runs. It owns the shared started-activity counter, the foreground
 * flag and the delayed BackgroundTask. When the task fires, it records the background state in
 * preferences and in ServiceState, and closes every activity except ClockShowSportInfo.
 */
package com.obrinor.gps.application;

import android.content.Context;
import android.os.Build;

import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.view.ClockShowSportInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台监听
 */
public class BackgroundMonitor {

    private static BackgroundMonitor instance;
    AtomicInteger activityCount;
    AtomicBoolean isForeground;
    BackgroundTask backgroundTask;
    /**
     * This is built on the first getInstance(), so MyApplication.getInstance() must already be
     * set. initApp assigns it before registering these callbacks.
     */
    PrefsHelper userPrefs = new PrefsHelper(MyApplication.getInstance(), "user_info", Context.MODE_PRIVATE);

    private BackgroundMonitor() {
    }

    public static BackgroundMonitor getInstance() {
        if (instance == null) {
            synchronized (BackgroundMonitor.class) {
                if (instance == null) {
                    instance = new BackgroundMonitor();
                }
            }
        }
        return instance;
    }

    public void registerLifecycleCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Created before the callbacks are registered so they are never null when the
            // callbacks read them. isForeground starts true, so the first activity start does not
            // look like a return from background.
            if (activityCount == null) {
                activityCount = new AtomicInteger(0);
            }
            if (isForeground == null) {
                isForeground = new AtomicBoolean(true);
            }
            MyApplication.getInstance().registerActivityLifecycleCallbacks(new LifecycleCallbacks(BackgroundMonitor.this));
        }
    }


    class BackgroundTask implements Runnable {

        @Override
        public void run() {
            userPrefs.put("sp_is_background", true).apply();
            ServiceState.isBackground = true;
            // finishActivitiesExcept also clears and nulls the tracked list, including the
            // activity it keeps.
            MyApplication.getInstance().finishActivitiesExcept(ClockShowSportInfo.class.getSimpleName()); //关闭除了显示数据界面以外的其他activity
            System.gc();
        }
    }
}

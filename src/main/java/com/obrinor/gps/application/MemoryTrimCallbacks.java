/*
 * Reacts to memory-trim levels only while the service runs. Some levels briefly wake a dark screen
 * and then request garbage collection, some only request collection, and the background levels
 * first close every tracked activity. onLowMemory wakes a dark screen whatever the service state.
 */
package com.obrinor.gps.application;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;

import com.obrinor.gps.service.ServiceState;

/**
 * 内存警告回调
 */
class MemoryTrimCallbacks implements ComponentCallbacks2 {

    final MyApplication app;

    MemoryTrimCallbacks(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onTrimMemory(int level) {
        if (ServiceState.isRunning) {
            switch (level) {
                // For these three levels, if the screen is off, a dim wake lock with
                // ACQUIRE_CAUSES_WAKEUP turns it on. acquire(2000) releases the lock on its own
                // after 2 seconds.
                case TRIM_MEMORY_RUNNING_MODERATE:
                case TRIM_MEMORY_UI_HIDDEN:
                case TRIM_MEMORY_COMPLETE:
                    PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
                    if (!powerManager.isScreenOn()) { //手机锁屏
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.obrinor.gps.bright");
                        wakeLock.acquire(2000);
                    }
                    System.gc();
                    break;
                case TRIM_MEMORY_RUNNING_LOW:
                case TRIM_MEMORY_RUNNING_CRITICAL:
                    System.gc();
                    break;
                case TRIM_MEMORY_BACKGROUND:
                case TRIM_MEMORY_MODERATE:
                    // This also clears and drops the tracked activity list. Levels not listed here
                    // do nothing.
                    app.finishAllActivities();
                    System.gc();
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) { //手机锁屏
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.obrinor.gps.bright");
            wakeLock.acquire(2000);
        }
    }
}

/*
 * On any non-null broadcast, starts ObrinorService if TimeTickerSrv last saw an idle call state
 * and the service is not found running. isServiceRunning is a static helper. It looks for a class
 * name among the running services that ActivityManager reports.
 */
package com.obrinor.gps.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.TimeTickerSrv;

import java.util.List;

public class TimeTickerRcv extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            startServiceIfStopped(context);
        }
    }

    private void startServiceIfStopped(Context context) {
        // While the phone is ringing or off hook, nothing is started.
        if (TimeTickerSrv.lastCallState == TelephonyManager.CALL_STATE_IDLE) {
            LogUtils.log("AlarmService");
            if (isServiceRunning(context, "com.obrinor.gps.service.ObrinorService")) {
                LogUtils.log("ObrinorService is already running !");
            } else {
                Intent service = new Intent(context, ObrinorService.class);
                context.startService(service);
            }
        }
    }

    public static boolean isServiceRunning(Context context, String apkname) {
        try {
            boolean running = false;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 50 entries are examined, so a service beyond them reads as not
            // running.
            List<ActivityManager.RunningServiceInfo> serviceLists = manager.getRunningServices(50);
            if (serviceLists.size() <= 0) {
                return running;
            }
            for (int serviceIndex = 0; serviceIndex < serviceLists.size(); serviceIndex++) {
                if (serviceLists.get(serviceIndex).service.getClassName().equals(apkname)) {
                    // The result is the entry's started flag. A service that is only bound, never
                    // started, counts as not running.
                    running = serviceLists.get(serviceIndex).started;
                    break;
                }
            }
            return running;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

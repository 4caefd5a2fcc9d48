/*
 * Restarts the workout services on wake broadcasts when they are not running, choosing by the
 * wakeType extra. 18 starts ObrinorService; 19 restarts GPS location when ServiceState.gpsEnabled
 * is set, then starts TimeTickerSrv. Nothing happens while TimeTickerSrv.lastCallState is anything
 * but idle, that is, during a phone call.
 */
package com.obrinor.gps.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.SystemUtils;

public class WakeJobReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if (TimeTickerSrv.lastCallState == TelephonyManager.CALL_STATE_IDLE) {
                LogUtils.log("AlmerService");
                // A missing wakeType counts as 18, and other values are ignored; 18 and 19 are the
                // ids the two services pass to WakeScheduler.
                switch (intent.getIntExtra("wakeType", 18)) {
                    case 18:
                        // These strings are the classes' fully qualified names; a rename or move
                        // leaves them behind.
                        if (SystemUtils.isServiceRunning(context, "com.obrinor.gps.service.ObrinorService")) {
                            LogUtils.log("ObrinorService is already running !");
                        } else {

                            Intent obrinorService = new Intent(context, ObrinorService.class);
                            context.startService(obrinorService);
                        }
                        break;
                    case 19:
                        // The GPS restart does not depend on whether TimeTickerSrv is running.
                        if (ServiceState.gpsEnabled) {
                            SportRecorder.getInstance().startGpsLocation();
                        }
                        if (SystemUtils.isServiceRunning(context, "com.obrinor.gps.service.TimeTickerSrv")) {
                            LogUtils.log("TimeTikerService is already running !");
                        } else {

                            Intent timeSrv = new Intent(context, TimeTickerSrv.class);
                            context.startService(timeSrv);

                        }
                        break;

                }
            }
        }
    }
}

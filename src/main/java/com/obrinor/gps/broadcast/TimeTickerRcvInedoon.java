/*
 * On any non-null broadcast with no call in progress (mode 0), restarts GPS location if
 * ServiceState.gpsAutoStart is set. It then starts TimeTickerSrv unless SystemUtils reports it
 * running. During a call nothing happens.
 */
package com.obrinor.gps.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.service.TimeTickerSrv;

public class TimeTickerRcvInedoon extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            startTickerService(context);
        }
    }

    /**
     * If service is STOPPED, Just start it.
     */
    private void startTickerService(Context context) {
        // PhoneStateRcv sets modes 1 to 3 for call activity. Only mode 0 gets past this check.
        if (SportRecorder.mode == 0) {
            if (ServiceState.gpsAutoStart) {
                SportRecorder.getInstance().startGpsLocation();
            }

            LogUtils.log("AlarmTickerService");
            // The lookup goes by the fully qualified class name, so this string must match
            // TimeTickerSrv.
            if (SystemUtils.isServiceRunning(context, "com.obrinor.gps.service.TimeTickerSrv")) {
                LogUtils.log("TimeTikerService is already running !");
            } else {
                Intent alarmService = new Intent(context, TimeTickerSrv.class);
                context.startService(alarmService);
            }
        }
    }
}

/*
 * Binds the treadmill data screen to the Bluetooth service. On connect it stores the local binder,
 * registers the activity as callback and receiver, fetches the treadmill service, attaches the
 * screen's treadmill listener and starts the treadmill; on disconnect it detaches the listener and
 * drops the binder.
 */
package com.obrinor.gps.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.treadmill.TreadmillBltService;

class TreadMillServiceConnection implements ServiceConnection {
    final TreadMillDataShowActivity activity;
    TreadMillServiceConnection(TreadMillDataShowActivity a){
        activity = a;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.bltService = (BltService.LocalBinder) service;
        if(activity.bltService != null){
            activity.bltService.setCallback(activity);
            activity.bltService.startReceiver(activity);
            activity.treadmillService = (TreadmillBltService) activity.bltService.getService();
            if(activity.treadmillService != null){
                activity.treadmillService.setListener(activity.treadmillListener);
                LogUtils.log("TreadMillSportInfoActivity","蓝牙服务已连接");
                // isMoving is set only when startTreadmill reports true; a false start leaves it
                // as it was.
                if(activity.treadmillService.startTreadmill()){
                    activity.isMoving = true;
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if(activity.treadmillService!=null){
            activity.treadmillService.clearListener();
        }
        // Only bltService is cleared here; treadmillService keeps its reference after its listener
        // is removed.
        activity.bltService = null;
    }
}

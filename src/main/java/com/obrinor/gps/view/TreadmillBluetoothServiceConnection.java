/*
 * Binds the treadmill scan screen to the Bluetooth service: on connect it stores the binder,
 * registers the activity as callback and receiver, fetches the treadmill service and starts
 * scanning once that service exists.
 */
package com.obrinor.gps.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.gps.treadmill.TreadmillBltService;

class TreadmillBluetoothServiceConnection implements ServiceConnection {
    final TreadmillBluetoothScanActivity activity;
    TreadmillBluetoothServiceConnection(TreadmillBluetoothScanActivity a){
        activity = a;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.bltService = (BltService.LocalBinder) service;
        if(activity.bltService!=null){
            activity.bltService.setCallback(activity);
            activity.bltService.startReceiver(activity);
            activity.treadmillService = (TreadmillBltService) activity.bltService.getService();
            // No scan starts when getService returns null.
            if(activity.treadmillService!=null) {
                activity.startScan();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnect stops the receiver before dropping the binder; treadmillService is left as it
        // was.
        if(activity.bltService != null){
            activity.bltService.stopReceiver();
            activity.bltService = null;
        }
    }
}

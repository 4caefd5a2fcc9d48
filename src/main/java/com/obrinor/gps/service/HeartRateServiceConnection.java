/*
 * Service connection for HeartRateConnector. Once BluetoothLeService is bound, it marks the
 * connector bound, registers its receiver, and starts a filtered scan for heart rate devices, or
 * first asks the user to turn Bluetooth on. When the service disconnects, it stops any scan and
 * drops the service reference.
 */
package com.obrinor.gps.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrinor.common.utils.LogUtils;

/**
 * Activity 与 Service 的绑定和解除
 */
class HeartRateServiceConnection  implements ServiceConnection {

    final HeartRateConnector connector;

    HeartRateServiceConnection(HeartRateConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to BluetoothLeService.LocalBinder, so this connection works only for
        // that service bound inside the same process.
        connector.service = ((BluetoothLeService.LocalBinder) iBinder).getService();
        if (connector.service != null) {
            LogUtils.logDebug("HeartRatePeripheralConnector", "HeartRate BLE Sevice is connectted!");
            connector.bound = true;
            connector.registerReceiver2();
            // With Bluetooth off, no scan starts here, and the connector's context must be an
            // Activity for the enable request.
            if (connector.service.enableBluetooth()) {
                // 20 * 1000L milliseconds gives a 20 second scan window.
                connector.service.startFilteredScan(BluetoothLeService.HEART_RATE_UUIDS, 20 * 1000L);
                LogUtils.logDebug("HeartRatePeripheralConnector",
                        "Bluetooth is started ,and is searching for device! ");
            } else
                connector.service.requestEnable((Activity) connector.context);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (connector.service != null) {
            connector.service.stopScan();
            connector.service = null;
        }
    }
}

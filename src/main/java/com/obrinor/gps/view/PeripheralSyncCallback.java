/*
 * Connection callback for the sync task that reacts only to event code -1, which aborts the task
 * as disconnected; every other code is ignored and nothing notifies the task.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;

class PeripheralSyncCallback implements BleConnectCallback {

    final PeripheralSyncActivity.SyncThread task;

    PeripheralSyncCallback(PeripheralSyncActivity.SyncThread task) {
        this.task = task;
    }

    @Override
    public void onConnectResult(int eventCode, BleDevice device) {
        if (eventCode == -1) {
            task.abortDisconnected();
        }
    }

}

/*
 * Handles the device mode read during a sync. An active mode aborts through abortGpsOn, and a
 * failed or null reply aborts with a read error. Otherwise the reply's value becomes the
 * activity's syncCount.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.model.ModeConfig;

class PeripheralDeviceInfoCallback implements BleResultCallback<ModeConfig> {

    final PeripheralSyncActivity.SyncThread task;

    PeripheralDeviceInfoCallback(PeripheralSyncActivity.SyncThread task) {
        this.task = task;
    }

    @Override
    public void onResult(int resultCode, ModeConfig result) {
        if (result != null && resultCode == 0) {
            if (result.getActive()) {
                task.abortGpsOn();
            } else {
                // A count of 1 turns full sync on; 0 turns it off and sets the device type to
                // "G1"; any other value leaves both unchanged.
                task.outer.syncCount = result.getValue();
                if (task.outer.syncCount == 1) {
                    task.outer.fullSync = true;
                } else if (task.outer.syncCount == 0) {
                    task.outer.fullSync = false;
                    task.outer.deviceType = "G1";
                }
            }
        } else {
            task.abortReadError();
        }
        // Called on every path, including both aborts.
        task.notifyResult();
    }

}

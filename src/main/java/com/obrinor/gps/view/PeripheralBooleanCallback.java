/*
 * Result callback for a BLE command that returns a Boolean: any non-zero result code aborts the
 * task with a read error, and notifyResult is called afterwards in every case.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;

class PeripheralBooleanCallback implements BleResultCallback<Boolean> {

    final PeripheralSyncActivity.SyncThread task;

    PeripheralBooleanCallback(PeripheralSyncActivity.SyncThread task) {
        this.task = task;
    }

    @Override
    public void onResult(int resultCode, Boolean result) {
        if (resultCode != 0) {
            task.abortReadError();
        }
        task.notifyResult();
    }

}

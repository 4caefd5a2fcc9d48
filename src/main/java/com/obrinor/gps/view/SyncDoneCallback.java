/*
 * Completion callback that ignores both the result code and the value and only calls notifyResult
 * on the task.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;

class SyncDoneCallback implements BleResultCallback<Boolean> {

    final PeripheralSyncActivity.SyncThread task;

    SyncDoneCallback(PeripheralSyncActivity.SyncThread task) {
        this.task = task;
    }

    @Override
    public void onResult(int resultCode, Boolean result) {
        task.notifyResult();
    }

}

/*
 * Collects the file entry list read from the device during a sync. On result code 0 with a list,
 * all entries are appended to the activity's fileInfos; a failing code or a null list aborts with
 * a read error.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;

import java.util.List;

class PeripheralRecordListCallback implements BleResultCallback<List<FileEntry>> {

    final PeripheralSyncActivity.SyncThread task;

    PeripheralRecordListCallback(PeripheralSyncActivity.SyncThread task) {
        this.task = task;
    }

    @Override
    public void onResult(int resultCode, List<FileEntry> result) {
        if (resultCode == 0) {
            if (result != null) {
                task.outer.fileInfos.addAll(result);
            } else {
                task.abortReadError();
            }
        } else {
            task.abortReadError();
        }
        // notifyResult runs on every path, so the task is told about both success and abort.
        task.notifyResult();
    }

}

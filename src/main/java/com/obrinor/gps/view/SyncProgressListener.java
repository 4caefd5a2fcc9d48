/*
 * Reports the progress of one transfer step that owns total percent points of the whole sync.
 */
package com.obrinor.gps.view;

import com.zalvelio.sportwatch.ble.callback.ProgressCallback;

class SyncProgressListener implements ProgressCallback {

    final PeripheralSyncActivity.SyncThread task;
    final float total;
    private float progress;

    SyncProgressListener(PeripheralSyncActivity.SyncThread task, float total) {
        this.task = task;
        this.total = total;
    }

    @Override
    public void onStart() {
        //Do nothing
    }

    @Override
    public void onProgress(int progress) {
        // For example, with total 20, task.progress 40 and a step reading of 50, this step counts
        // 10 and 50 is reported.
        this.progress = total * progress / 100;
        task.notifyPercent((int) (task.progress + this.progress));
    }

    @Override
    public void onFinish(boolean result) {
        // The step's last share is added to task.progress only when it finishes, so later steps
        // start from it; a step that never reported adds 0.
        task.progress += progress;
        task.notifyProgress();
    }

}

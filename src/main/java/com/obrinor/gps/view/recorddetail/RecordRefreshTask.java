/*
 * Runnable that starts a sync through the shared SportSyncManager with the flag true, passing the
 * tab activity's uiHandler so the sync can report back through it.
 */
package com.obrinor.gps.view.recorddetail;

import com.obrinor.gps.service.SportSyncManager;

class RecordRefreshTask implements Runnable {
    final RecordDetailTabActivity activity;

    RecordRefreshTask(RecordDetailTabActivity tabActivity) {
        this.activity = tabActivity;
    }

    @Override
    public void run() {

        SportSyncManager.getInstance().startSync(activity.uiHandler, true);
    }

}

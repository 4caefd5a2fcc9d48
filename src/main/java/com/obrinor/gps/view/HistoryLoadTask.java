/*
 * Starts a sport record sync that reports to the activity's syncHandler, showing the progress
 * first only when no records are listed yet.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.service.SportSyncManager;

/**
 * 历史列表加载任务
 */
class HistoryLoadTask implements Runnable {
    final HistoryActivity activity;

    HistoryLoadTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((this.activity.records == null) || (this.activity.records.size() <= 0))
            this.activity.showProgress();
        SportSyncManager.getInstance().startSync(this.activity.syncHandler, true);
    }
}

/*
 * Shows the history popup centred over the whole window unless the history_op preference is false;
 * a missing preference counts as true.
 */
package com.obrinor.gps.view;

import android.view.Gravity;

/**
 * show popup task
 */
class HistoryShowPopupTask implements Runnable {
    final HistoryActivity activity;

    HistoryShowPopupTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean shown = this.activity.historyPrefs.getBoolean("history_op", true);
        if (shown)
            this.activity.popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

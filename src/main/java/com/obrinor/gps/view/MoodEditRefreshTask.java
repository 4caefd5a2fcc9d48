/*
 * Ends the refresh indicator of the mood edit activity's pull to refresh list when run.
 */
package com.obrinor.gps.view;

class MoodEditRefreshTask implements Runnable {
    final MoodEditActivity activity;

    MoodEditRefreshTask(MoodEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshList.onRefreshComplete();
    }
}

/*
 * Switches the nearby people list into its refreshing state when run.
 */
package com.obrinor.gps.view;

/**
 * refresh task
 */
class NearPersonRefreshTask implements Runnable {
    final NearPersionActivity activity;

    NearPersonRefreshTask(NearPersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshListView.setRefreshing();
    }
}

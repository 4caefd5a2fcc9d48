/*
 * Runnable that puts the activity's pull-to-refresh list into its refreshing state when it runs.
 */
package com.obrinor.gps.view.notification;

class RefreshRunnable implements Runnable {
    final SuppportActivity activity;
    RefreshRunnable(SuppportActivity act){
        activity = act;
    }
    @Override
    public void run() {
        activity.pullRefreshList.setRefreshing();
    }
}

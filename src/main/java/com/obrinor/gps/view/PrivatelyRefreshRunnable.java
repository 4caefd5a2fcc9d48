package com.obrinor.gps.view;

/**
 * Offline pull-to-refresh: shows the cached messages and ends the refresh.
 */
class PrivatelyRefreshRunnable implements Runnable {

    final PrivatelyActivity activity;

    PrivatelyRefreshRunnable(PrivatelyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadCachedMessages();
        activity.listView.onRefreshComplete();
    }

}

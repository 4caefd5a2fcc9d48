/*
 * Runnable that, when run, calls setRefreshing on MatchActivity's pull-to-refresh list.
 */
package com.obrinor.gps.view.match;

class MatchRefreshRunnable implements Runnable {

    final MatchActivity activity;

    MatchRefreshRunnable(MatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshList.setRefreshing();
    }
}

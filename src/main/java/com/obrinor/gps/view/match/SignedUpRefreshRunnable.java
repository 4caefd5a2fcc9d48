/*
 * Runnable that SignedUpListActivity posts with a 500 ms delay; running it puts the list into its
 * refreshing state.
 */
package com.obrinor.gps.view.match;

class SignedUpRefreshRunnable implements Runnable {

    final SignedUpListActivity activity;

    SignedUpRefreshRunnable(SignedUpListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshListView.setRefreshing();
    }
}

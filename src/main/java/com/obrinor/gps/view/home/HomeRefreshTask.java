/*
 * Runnable whose only step is calling the home activity's refreshPolling.
 */
package com.obrinor.gps.view.home;

class HomeRefreshTask implements Runnable {

    final HomeActivity activity;

    HomeRefreshTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPolling();
    }

}

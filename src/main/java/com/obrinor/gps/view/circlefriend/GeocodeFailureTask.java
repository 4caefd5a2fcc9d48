/*
 * Runnable posted when reverse geocoding fails; like the success task, it starts the circle list's
 * pull-to-refresh.
 */
package com.obrinor.gps.view.circlefriend;

/**
 * 未获取到具体位置信息时的任务。
 *
 */
class GeocodeFailureTask implements Runnable {

    final CityGeocodeListener listener;

    GeocodeFailureTask(CityGeocodeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refreshListView.setRefreshing();
    }

}

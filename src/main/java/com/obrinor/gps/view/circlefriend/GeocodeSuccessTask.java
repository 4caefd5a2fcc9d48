/*
 * Runnable posted after the city and district are set from geocoding; it starts the circle list's
 * pull-to-refresh.
 */
package com.obrinor.gps.view.circlefriend;

/**
 * 获取到具体位置信息时的任务。
 *
 */
class GeocodeSuccessTask implements Runnable {

    final CityGeocodeListener listener;

    GeocodeSuccessTask(CityGeocodeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refreshListView.setRefreshing();
    }

}

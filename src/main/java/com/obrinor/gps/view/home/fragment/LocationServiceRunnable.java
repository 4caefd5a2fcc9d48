/*
 * Starts GPS location on the shared sport recorder, then starts Baidu location as well unless the
 * skip flag in the service state is set; GPS always starts first.
 */
package com.obrinor.gps.view.home.fragment;

import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;

class LocationServiceRunnable implements Runnable {
  final SportFragment fragment;

  LocationServiceRunnable(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    SportRecorder.getInstance().startGpsLocation();
    if (!ServiceState.skipBaiduLocation)
      SportRecorder.getInstance().startBaiduLocation();
  }
}

/*
 * Receives GPS status intents and, when the "edooonlocation_uitype" extra is 0, 3, 4 or 5,
 * refreshes the fragment's signal icon and text through the shared indicator.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.view.sport.GPSStatusReceiver;
import com.obrinor.gps.view.sport.util.GpsSignalIndicator;

class GpsStatusChangeListener implements GPSStatusReceiver.GpsStatusListener {
  final SportFragment fragment;

  GpsStatusChangeListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStatusIntent(Intent intent) {
    if (intent != null) {
      int uitype = intent.getIntExtra("edooonlocation_uitype", -999);
      // A missing extra reads as -999 and, like any unlisted value, falls through with no update;
      // case 0 returns early but does the same update as 3 to 5.
      switch (uitype) {
        case 0:
          GpsSignalIndicator.getInstance().updateSignalView(MyApplication.getInstance(), fragment.gpsStatus, fragment.gpsStatusText);
          return;
        case 3:
        case 4:
        case 5:
          GpsSignalIndicator.getInstance().updateSignalView(MyApplication.getInstance(), fragment.gpsStatus, fragment.gpsStatusText);
      }
    }
    return;
  }
}

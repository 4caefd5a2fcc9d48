/*
 * Positive-button handler for SportFragment's GPS-off dialog that opens the system location
 * settings with request code 0.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final SportFragment fragment;

    LocationSettingsClickListener(SportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intentSetting = new Intent();
        intentSetting.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // If the location-settings screen cannot be started, the general settings screen is tried
        // instead; if that also fails the trace is printed, and the dialog is cancelled either
        // way.
        try {
            fragment.startActivityForResult(intentSetting, 0);
        } catch (Exception ex) {
            intentSetting.setAction("android.settings.SETTINGS");
            try {
                fragment.startActivityForResult(intentSetting, 0);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        dialogInterface.cancel();
    }
}

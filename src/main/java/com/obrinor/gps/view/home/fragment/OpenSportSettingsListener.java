/*
 * Opens the sport settings screen from the sport fragment's activity with a plain start rather
 * than for a result, so nothing is returned to the fragment.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.view.sport.SportSettingActivity;

class OpenSportSettingsListener implements View.OnClickListener {
  final SportFragment fragment;

  OpenSportSettingsListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(fragment.getActivity(), SportSettingActivity.class);
    fragment.startActivity(intent);
  }
}

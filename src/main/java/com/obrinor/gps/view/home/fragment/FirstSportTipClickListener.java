/*
 * Closes the first-time settings popup and shows the mode-choice popup over the activity's whole
 * window. It then stores first_sport=false in the private "user_info" preferences.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.Context;
import android.view.View;

class FirstSportTipClickListener implements View.OnClickListener {
  final SportFragment fragment;

  FirstSportTipClickListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.firstSettingPopup.dismiss();
    fragment.chooseModePopup.showAtLocation(fragment.getActivity().getWindow().getDecorView(), 0, 0, 0);
    // commit writes synchronously, so the flag is on disk before the click returns.
    fragment.getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("first_sport", false).commit();
  }
}

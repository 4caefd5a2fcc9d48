/*
 * Click handler that closes the fragment's mode-choice popup; that popup field must be set before
 * any click reaches it.
 */
package com.obrinor.gps.view.home.fragment;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
  final SportFragment fragment;

  DismissPopupClickListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.chooseModePopup.dismiss();
  }
}

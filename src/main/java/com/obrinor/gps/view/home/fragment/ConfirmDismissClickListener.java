/*
 * Confirm click for a dialog: it asks the sport fragment to start its countdown first, and only
 * then dismisses the dialog.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.view.View;

class ConfirmDismissClickListener implements View.OnClickListener {
  final SportFragment fragment;
  final Dialog dialog;

  ConfirmDismissClickListener(SportFragment fragment, Dialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    fragment.startCountDown();
    dialog.dismiss();
  }
}

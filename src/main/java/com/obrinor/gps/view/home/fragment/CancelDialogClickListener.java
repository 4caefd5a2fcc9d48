/*
 * Click handler that only dismisses the dialog it was built with; the sport fragment reference is
 * stored but the click never uses it.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
  final SportFragment fragment;
  final Dialog dialog;

  CancelDialogClickListener(SportFragment fragment, Dialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}

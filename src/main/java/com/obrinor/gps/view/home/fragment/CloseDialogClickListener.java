/*
 * Click handler that dismisses its dialog and does nothing else, the same as the cancel click
 * listener; the stored fragment goes unused.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
  final SportFragment fragment;
  final Dialog dialog;

  CloseDialogClickListener(SportFragment fragment, Dialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}

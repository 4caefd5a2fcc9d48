/*
 * Dialog button handler that asks the sport fragment to check GPS and start, then cancels the
 * dialog; the button index is ignored.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.DialogInterface;

class SportDialogCancelListener implements DialogInterface.OnClickListener {
  final SportFragment fragment;

  SportDialogCancelListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.checkGpsAndStart();
    dialog.cancel();
  }
}

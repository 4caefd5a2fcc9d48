/*
 * Dialog button handler that tries to open the system developer-options screen. If that launch
 * throws, it falls back to the general settings screen. Either way the dialog is then cancelled,
 * and both launches use request code 0.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class DevelopmentSettingsDialogListener implements DialogInterface.OnClickListener {
  final SportFragment fragment;

  DevelopmentSettingsDialogListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent();
    intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
    try {
      fragment.startActivityForResult(intent, 0);
    } catch (Exception e) {
      // The same intent object is reused with only its action changed; a failure here too is just
      // printed.
      intent.setAction("android.settings.SETTINGS");
      try {
        fragment.startActivityForResult(intent, 0);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    dialog.cancel();
  }
}

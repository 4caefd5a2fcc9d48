/*
 * Cancel handler given to the device-selection dialog; cancelling does nothing, and the stored
 * owner listener is never read here.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.DialogInterface;

class BluetoothDialogCancelListener implements DialogInterface.OnCancelListener {
  final ConnectBluetoothClickListener owner;

  BluetoothDialogCancelListener(ConnectBluetoothClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialog) {}
}

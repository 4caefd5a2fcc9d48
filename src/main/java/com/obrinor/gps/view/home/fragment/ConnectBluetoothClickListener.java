/*
 * Shows the device-selection dialog as a fragment tagged "ConnectBluetoothDevice" on the host
 * activity. Any earlier fragment with that tag is removed in the same transaction, so repeated
 * clicks replace the dialog rather than stack copies.
 */
package com.obrinor.gps.view.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrinor.gps.view.fragment.DeviceSelectDialog;

class ConnectBluetoothClickListener implements View.OnClickListener {
  final SportFragment fragment;

  ConnectBluetoothClickListener(SportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    FragmentManager fm = fragment.mContext.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    Fragment prev = fm.findFragmentByTag("ConnectBluetoothDevice");
    if (prev != null) {
      ft.remove(prev);
    }
    DeviceSelectDialog deviceDialog = DeviceSelectDialog.newInstance(new BluetoothDialogCancelListener(this));
    try {
      ft.add(deviceDialog, "ConnectBluetoothDevice");
      // commitAllowingStateLoss still commits after the activity has saved its state, where a
      // plain commit would throw; any other failure is only printed.
      ft.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

/*
 * Forwards every click to BluetoothSearchFragment.scanBltDevice, whichever view was clicked.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final BluetoothSearchFragment fragment;

    ScanClickListener(BluetoothSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scanBltDevice();
    }
}

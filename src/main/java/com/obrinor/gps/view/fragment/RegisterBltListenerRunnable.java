/*
 * When run, binds the Bluetooth service through BltManager, passing the BluetoothSearchFragment
 * and its mContext, which must be non-null.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.bluetooth.api2.BltManager;

class RegisterBltListenerRunnable implements Runnable {
    final BluetoothSearchFragment fragment;

    RegisterBltListenerRunnable(BluetoothSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BltManager.bindService(fragment.mContext, fragment);
    }
}

/*
 * When run, binds the Bluetooth service through BltManager, passing the BrytonSearchFragment and
 * its mContext, which must be non-null.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.bluetooth.api2.BltManager;

class ReregisterBltListenerRunnable implements Runnable {
    final BrytonSearchFragment fragment;

    ReregisterBltListenerRunnable(BrytonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BltManager.bindService(fragment.mContext, fragment);
    }
}

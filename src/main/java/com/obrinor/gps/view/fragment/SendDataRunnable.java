/*
 * Builds a BltData request with type 8 and reqType 16, serialises it with getJsonString and passes
 * the string to BluetoothSearchFragment.sendData.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.bluetooth.data.BltData;

class SendDataRunnable implements Runnable {
    final BluetoothSearchFragment fragment;

    SendDataRunnable(BluetoothSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BltData bd = new BltData();
        bd.type = 8;
        bd.reqType = 16;
        fragment.sendData(bd.getJsonString());
    }
}

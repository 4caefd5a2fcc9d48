/*
 * Builds a BltData request with type 8 and reqType 16, serialises it with getJsonString and passes
 * the resulting string to BrytonSearchFragment.sendData.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.bluetooth.data.BltData;

class SendDeviceInfoRequestRunnable implements Runnable {
    final BrytonSearchFragment fragment;

    SendDeviceInfoRequestRunnable(BrytonSearchFragment fragment) {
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

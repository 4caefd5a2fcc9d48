/*
 * Runnable that starts an LE scan on the owner's adapter, sending results to the owner's
 * leScanCallback.
 */
package com.obrinor.bluetooth.api4;

class ScanStartRunnable implements Runnable {
    final BleDeviceService owner;
    ScanStartRunnable(BleDeviceService owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.bluetoothAdapter.startLeScan(owner.leScanCallback);
    }

}

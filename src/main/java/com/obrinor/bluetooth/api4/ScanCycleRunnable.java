/*
 * Runnable that calls runScanCycle on the BleDeviceService it was built with.
 */
package com.obrinor.bluetooth.api4;

class ScanCycleRunnable implements Runnable {
    final BleDeviceService owner;
    ScanCycleRunnable(BleDeviceService owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.runScanCycle();
    }

}

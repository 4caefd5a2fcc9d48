package com.obrinor.bluetooth.api4;

class ScanCycleRunnable implements Runnable {
    final BleDeviceService owner;
    ScanCycleRunnable(BleDeviceService p_Owner) {
        this.owner = p_Owner;
    }
    
    @Override
    public void run() {
        // Holds only the owner; every run calls runScanCycle afresh.
        owner.runScanCycle();
    }

}

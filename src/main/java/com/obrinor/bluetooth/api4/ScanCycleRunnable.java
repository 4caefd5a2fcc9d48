package com.obrinor.bluetooth.api4;

class ScanCycleRunnable implements Runnable {
    final TencentShareHelper owner;
    ScanCycleRunnable(TencentShareHelper p_Owner) {
        this.owner = p_Owner;
    }
    
    @Override
    public void run() {
        // Holds only the owner; every run calls runScanCycle afresh.
        owner.runScanCycle();
    }

}

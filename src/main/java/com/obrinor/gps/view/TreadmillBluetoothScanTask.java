package com.obrinor.gps.view;

/**
 * Wraps stopScan in a Runnable so it can be posted or scheduled.
 */
class TreadmillBluetoothScanTask implements Runnable{
    final TreadmillBluetoothScanActivity activity;
    TreadmillBluetoothScanTask(TreadmillBluetoothScanActivity a){
        activity = a;
    }
    @Override
    public void run() {
        activity.stopScan();
    }
}

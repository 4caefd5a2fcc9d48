package com.obrinor.gps.view;

/**
 * Wraps startScan in a Runnable so it can be posted or scheduled (rebinds the service after a reset).
 */
class TreadmillBluetoothScanTask implements Runnable{
    final TreadmillBluetoothScanActivity activity;
    TreadmillBluetoothScanTask(TreadmillBluetoothScanActivity a){
        activity = a;
    }
    @Override
    public void run() {
        activity.startScan();
    }
}

/*
 * Stops the LE scan started with the service's callback and broadcasts the device-discovered
 * action with state 3. That state differs from the 2 sent for each found device, so listeners can
 * tell the scan ended. Does nothing when there is no adapter.
 */
package com.obrinor.gps.service;

import android.content.Intent;

class ScanStopRunnable implements Runnable{

	final BluetoothLeService service;
	
	ScanStopRunnable(BluetoothLeService service) {
		this.service = service; 
	}
	
	@Override
	public void run() {
		 if (service.bluetoothAdapter != null) {
			 service.bluetoothAdapter.stopLeScan(service.leScanCallback);
			 Intent intent = new Intent();
			 intent.setAction("com.obrinor.gps.ACTION_DEVICE_DISCOVERED");
			 intent.putExtra("com.obrinor.gps.EXTRA_STATE", 3);
			 service.sendBroadcastIntent(intent);	
		 }
	}
}

/*
 * Runnable that ends an LE scan through the service's adapter and callback, then broadcasts
 * device-discovered with state 3 rather than the per-device 2. It is skipped entirely when the
 * adapter is null.
 */
package com.obrinor.gps.service;

import android.content.Intent;

class ScanTimeoutTask implements Runnable {

	final BluetoothLeService service;
	
	ScanTimeoutTask(BluetoothLeService service) {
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

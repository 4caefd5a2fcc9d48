/*
 * LE scan callback for BluetoothLeService. While a reconnect is pending, it connects straight to
 * the device reported. Otherwise it broadcasts each device as a discovery with state 2.
 */
package com.obrinor.gps.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

class ScanCallbackImpl implements BluetoothAdapter.LeScanCallback {

	final BluetoothLeService service;
	
	ScanCallbackImpl(BluetoothLeService service) {
		this.service = service;
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device != null) {
			if (service.reconnectPending) {// 是否尝试重连
				if(device!= null){
					// State 1 marks a connect in progress until the GATT callback reports 2 or 0.
					// Scanning stops before the connect call.
					service.setConnectionState(1);
					service.stopScan();
					service.connect(device.getAddress());
				}
			} else {
				Intent intent = new Intent("com.obrinor.gps.ACTION_DEVICE_DISCOVERED");
				intent.putExtra("com.obrinor.gps.EXTRA_DATA", device);
				intent.putExtra("com.obrinor.gps.EXTRA_STATE", 2);
				service.sendBroadcastIntent(intent);
			}
		}
	}
}

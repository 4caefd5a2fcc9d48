/*
 * Hands the thread the device type only on result code 0 and null otherwise, including the -1 of
 * no connection, then wakes it.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;

class DeviceTypeCallback implements BleResultCallback<String> {

	final BleScanner.ConnectThread thread;

	DeviceTypeCallback(BleScanner.ConnectThread thread) {
		this.thread = thread;
	}

	@Override
	public void onResult(int resultCode, String result) {
		thread.deviceType = resultCode == 0 ? result : null;
		thread.wake();
	}
}

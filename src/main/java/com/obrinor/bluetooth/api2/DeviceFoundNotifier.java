/*
 * When run, passes the stored device to onBltDeviceFound on the static BltManager.callback, and
 * skips the call while that callback is null.
 */
package com.obrinor.bluetooth.api2;

import android.bluetooth.BluetoothDevice;

class DeviceFoundNotifier implements Runnable {
	final BltManager	owner_;
	final BluetoothDevice	device_;

	DeviceFoundNotifier(BltManager owner, BluetoothDevice device) {
		owner_ = owner;
		device_ = device;
	}

	@Override
	public void run() {
		if (BltManager.callback != null) {
			BltManager.callback.onBltDeviceFound(device_);
		}
	}

}

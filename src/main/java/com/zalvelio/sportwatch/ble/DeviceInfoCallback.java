/*
 * Wakes the waiting ConnectThread once the watch-mode query answers, whatever the result code; the
 * returned ModeConfig is not used.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.model.ModeConfig;

class DeviceInfoCallback implements BleResultCallback<ModeConfig> {

	final BleScanner.ConnectThread thread;

	DeviceInfoCallback(BleScanner.ConnectThread thread) {
		this.thread = thread;
	}

	@Override
	public void onResult(int resultCode, ModeConfig result) {
		thread.wake();
	}
}

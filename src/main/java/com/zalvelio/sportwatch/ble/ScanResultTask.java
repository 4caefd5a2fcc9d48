/*
 * Runs on the main thread and gives one result code and device to every non-null listener, in the
 * order they were added.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleScanCallback;

class ScanResultTask implements Runnable {

	final BleScanner scanner;
	final int resultCode;
	final BleDevice device;

	ScanResultTask(BleScanner ble, int result, BleDevice bleDevice) {
		scanner = ble;
		resultCode = result;
		device = bleDevice;
	}

	@Override
	public void run() {
		for (BleScanCallback listener : scanner.searchListeners) {
			if (listener != null) {
				listener.onSearchResult(resultCode, device);
			}
		}
	}
}

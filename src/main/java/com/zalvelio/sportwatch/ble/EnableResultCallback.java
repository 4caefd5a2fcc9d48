/*
 * Moves the enable result onto the scanner's own handler thread before acting on it.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.enable.EnableResultListener;

class EnableResultCallback implements EnableResultListener {

	final BleScanner scanner;

	EnableResultCallback(BleScanner ble) {
		scanner = ble;
	}

	@Override
	public void onEnableResult(boolean result) {
		scanner.timeoutHandler.post(new EnableResultTask(this, result));
	}
}

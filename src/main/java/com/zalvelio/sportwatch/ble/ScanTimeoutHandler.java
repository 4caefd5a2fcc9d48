/*
 * Any message it receives ends the current scan round as a timeout.
 */
package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.os.Message;

final class ScanTimeoutHandler extends Handler {

	final BleScanner scanner;

	ScanTimeoutHandler(BleScanner ble) {
		this.scanner = ble;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		scanner.handleStopScan(true);
	}

}

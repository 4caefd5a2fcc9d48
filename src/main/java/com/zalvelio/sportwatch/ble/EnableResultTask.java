/*
 * On success the scan starts if the scanner is still running; on failure listeners get result -2.
 */
package com.zalvelio.sportwatch.ble;

class EnableResultTask implements Runnable {

	final EnableResultCallback owner;
	final boolean success;

	EnableResultTask(EnableResultCallback back, boolean flag) {
		owner = back;
		success = flag;
	}

	@Override
	public void run() {
		if (success) {
			owner.scanner.startScanning();
		} else {
			owner.scanner.postResult(-2, null);
		}
	}
}

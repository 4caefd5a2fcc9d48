/*
 * Closes the GATT link on the main thread after the 500 ms delay.
 */
package com.zalvelio.sportwatch.ble;

class DisconnectTask implements Runnable {

	final BleManager2 manager;

	DisconnectTask(BleManager2 manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.connection.disconnect();
	}

}

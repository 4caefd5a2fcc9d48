/*
 * Re-enters disconnectDevice, so the sender's busy state is checked again every 500 ms until it is
 * idle.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.log.BleLog;

class DelayedDisconnectTask implements Runnable {

	final BleManager2 manager;

	DelayedDisconnectTask(BleManager2 manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		BleLog.info("ble postDelayed disconnect....");
		manager.disconnectDevice();
	}

}

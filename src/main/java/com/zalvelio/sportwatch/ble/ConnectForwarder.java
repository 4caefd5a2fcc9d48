/*
 * Wraps a caller's connect callback: it marks the connection attempt finished on the reporting
 * thread, then hands the result code to the main thread. The device argument is not passed on.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;

class ConnectForwarder implements BleConnectCallback {

	final BleManager2 manager;
	final BleConnectCallback callback;

	ConnectForwarder(BleManager2 manager, BleConnectCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onConnectResult(int what, BleDevice device) {
		manager.connection.finishConnect();
		BleManager2.getMainHandler().post(new ConnectResultTask(this, what));
	}

}

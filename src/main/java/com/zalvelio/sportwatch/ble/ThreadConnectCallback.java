/*
 * Relays a connection result to a waiting ConnectThread: its connecting flag becomes true only for
 * what 0, then the thread is woken.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;

class ThreadConnectCallback implements BleConnectCallback {

	final BleScanner.ConnectThread thread;

	ThreadConnectCallback(BleScanner.ConnectThread thread) {
		this.thread = thread;
	}

	@Override
	public void onConnectResult(int what, BleDevice device) {
		thread.connecting = what == 0;
		thread.wake();
	}
}

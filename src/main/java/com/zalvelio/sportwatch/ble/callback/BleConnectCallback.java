package com.zalvelio.sportwatch.ble.callback;

/**
 * Connection events: 0 connected and ready, -1 failed or disconnected.
 */
public interface BleConnectCallback {
	void onConnectResult(int what, BleDevice device);
}

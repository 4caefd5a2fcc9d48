package com.zalvelio.sportwatch.ble.callback;

/**
 * Scan events: 0 round started, 1 device found, 2 search ended by timeout, 3 search ended,
 * -2 Bluetooth could not be enabled.
 */
public interface BleScanCallback {
	void onSearchResult(int result, BleDevice device);
}

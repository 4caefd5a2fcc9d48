package com.zalvelio.sportwatch.ble.callback;

/**
 * Result of one watch command: code 0 is success, anything else a failure (result then null or
 * partial).
 */
public interface BleResultCallback<T> {
	void onResult(int resultCode, T result);
}

/*
 * Takes the single boolean outcome of an enable attempt.
 */
package com.zalvelio.sportwatch.ble.enable;

public interface EnableResultListener {
	void onEnableResult(boolean result);
}

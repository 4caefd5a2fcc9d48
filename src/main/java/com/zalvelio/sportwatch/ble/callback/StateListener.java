package com.zalvelio.sportwatch.ble.callback;

/**
 * Told when the command queue becomes empty or gets work.
 */
public interface StateListener {
	void onStateChanged(boolean isEmpty);
}

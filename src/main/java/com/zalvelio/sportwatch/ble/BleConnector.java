package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.StateListener;

/**
 * Holds the one listener told when the command queue runs empty or gets work.
 */
public class BleConnector {

	private static StateListener stateListener;

	public static void setStateListener(StateListener listener) {
		stateListener = listener;
	}

	static void notifyState(boolean isEmpty) {
		StateListener listener = stateListener;
		if (listener != null) {
			listener.onStateChanged(isEmpty);
		}
	}
}

package com.zalvelio.sportwatch.ble.log;

import android.util.Log;

/**
 * Log output of the watch library, under one tag.
 */
public class BleLog {

	private static final String TAG = "SportWatchBle";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}

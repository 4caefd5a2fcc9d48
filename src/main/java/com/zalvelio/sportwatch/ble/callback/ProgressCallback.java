/*
 * Hears a request's start, its progress values, then success or failure.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface ProgressCallback {
	void onStart();

	void onProgress(int progress);

	void onFinish(boolean result);
}

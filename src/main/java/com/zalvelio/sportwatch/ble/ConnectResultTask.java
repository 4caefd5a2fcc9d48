/*
 * Runs on the main thread and passes only codes -1 and 0 to the caller, with the connection's
 * current device; other codes and null callbacks are dropped.
 */
package com.zalvelio.sportwatch.ble;

class ConnectResultTask implements Runnable {

	final ConnectForwarder wrapper;
	final int result;

	ConnectResultTask(ConnectForwarder wrapper, int result) {
		this.wrapper = wrapper;
		this.result = result;
	}

	@Override
	public void run() {
		switch (result) {
		case -1:
			if (wrapper.callback != null) {
				wrapper.callback.onConnectResult(-1, wrapper.manager.connection.getDevice());
			}
			break;

		case 0:
			if (wrapper.callback != null) {
				wrapper.callback.onConnectResult(0, wrapper.manager.connection.getDevice());
			}
			break;
		}
	}

}

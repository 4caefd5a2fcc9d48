/*
 * When run, passes the IOException from a failed server send to the listener's onSendDataFailed,
 * unless the listener is null by then.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

class ServerSendFailedNotifier implements Runnable {
	final BluetoothServer	server_;
	final IOException		error_;

	ServerSendFailedNotifier(BluetoothServer server, IOException error) {
		server_ = server;
		error_ = error;
	}

	@Override
	public void run() {
		if (server_.listener != null) {
			server_.listener.onSendDataFailed(error_);
		}
	}

}

/*
 * When run, gives the stored IOException, including the end-of-stream one, to the server
 * listener's onReadDataFailed if a listener is set.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

class ServerReadFailedNotifier implements Runnable {
	final BluetoothServer	server_;
	final IOException		error_;

	ServerReadFailedNotifier(BluetoothServer server, IOException error) {
		server_ = server;
		error_ = error;
	}

	@Override
	public void run() {
		if (server_.listener != null) {
			server_.listener.onReadDataFailed(error_);
		}
	}

}

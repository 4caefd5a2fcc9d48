/*
 * When run, reports the stored IOException and the server's remoteDevice to the listener's
 * onConnectFailed; remoteDevice is null if accept never returned.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

class ConnectFailedNotifier implements Runnable {

	final BluetoothServer	server_;
	final IOException		error_;

	ConnectFailedNotifier(BluetoothServer server, IOException error) {
		server_ = server;
		error_ = error;
	}

	@Override
	public void run() {
		if (server_.listener != null) {
			server_.listener.onConnectFailed(server_.remoteDevice, error_);
		}
	}

}

/*
 * When run on the handler thread, marks the server connected, which lets send write, then calls
 * the listener's onConnected.
 */
package com.obrinor.bluetooth.api2;

class ConnectedNotifier implements Runnable {
	final BluetoothServer	server_;

	ConnectedNotifier(BluetoothServer server) {
		server_ = server;
	}

	@Override
	public void run() {
		server_.connected = true;
		if (server_.listener != null) {
			server_.listener.onConnected(server_.remoteDevice);
		}
	}

}

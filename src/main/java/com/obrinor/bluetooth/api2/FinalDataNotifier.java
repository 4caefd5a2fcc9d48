/*
 * Works the same way as DataChunkNotifier: when run, passes the buffer text to the server
 * listener's onDataReceived if a listener is set, then clears that buffer.
 */
package com.obrinor.bluetooth.api2;

class FinalDataNotifier implements Runnable {
	final BluetoothServer server_;
	final StringBuilder	buffer_;

	FinalDataNotifier(BluetoothServer server, StringBuilder buffer) {
		server_ = server;
		buffer_ = buffer;
	}

	@Override
	public void run() {
		if (server_.listener != null) {
			server_.listener.onDataReceived(buffer_.toString());
		}
		buffer_.delete(0, buffer_.length());
	}

}

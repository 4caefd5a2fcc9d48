/*
 * Sets the connection's connected flag, which write checks, then notifies the callback; both
 * happen on the handler's thread.
 */
package com.obrinor.bluetooth.api2;

/**
 * connected;
 * 
 *
 */
class ConnectedTask implements Runnable{
	
	final BluetoothConnection connection;
	
	ConnectedTask(BluetoothConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public void run() {
		connection.connected = true;
		if(connection.callback != null) {
			connection.callback.onConnected(connection.device);
		}
	}
	
}

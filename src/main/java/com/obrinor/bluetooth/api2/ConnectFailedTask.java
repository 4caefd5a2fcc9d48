/*
 * Posted when the socket connect throws. Reports the device and the exception to the callback,
 * which close may already have cleared to null.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 *
 */
class ConnectFailedTask implements Runnable{
	
	final BluetoothConnection connection;
	final IOException exception;
	
	ConnectFailedTask(BluetoothConnection connection, IOException exception){
		this.connection = connection;
		this.exception = exception;
	}
	
	@Override
	public void run() {
		if(connection.callback != null) {
			connection.callback.onConnectFailed(connection.device, exception);
		}
	}
	
}

/*
 * Posted when opening the socket's streams fails after connecting. Reports it to the callback as a
 * connect failure with the device and exception.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 *
 */
class StreamFailedTask implements Runnable{
	
	final BluetoothConnection connection;
	final IOException exception;
	
	StreamFailedTask(BluetoothConnection connection, IOException exception){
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

/*
 * Posted when the connector yields a null socket. Reports a connect failure for the resolved
 * device with an IOException naming the socket.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 * 
 *
 */
class NullSocketTask implements Runnable{
	
	final BluetoothConnection connection;
	
	NullSocketTask(BluetoothConnection connection){
		this.connection = connection;
	}
	
	@Override
	public void run() {
		if(connection.callback != null) {
			connection.callback.onConnectFailed(connection.device, new IOException("mSocket is Null"));
		}
	}
	
}

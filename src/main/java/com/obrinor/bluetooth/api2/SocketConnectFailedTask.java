/*
 * Reports a client's socket connect exception, with its device, to the callback when one is set,
 * on the thread that runs the task.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 */
class SocketConnectFailedTask implements Runnable{
	
	final BluetoothClient client;
	final IOException exception;
	
	SocketConnectFailedTask(BluetoothClient client, IOException exception){
		this.client = client;
		this.exception = exception;
	}
	
	@Override
	public void run() {
		if(client.callback != null) {
			client.callback.onConnectFailed(client.device, exception);
		}
	}
	
	
}

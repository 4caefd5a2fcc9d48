/*
 * Runnable that reports a failed client connection, with the client's device and the exception, to
 * its callback when one is set.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 *
 */
class ClientConnectFailedTask implements Runnable{
	
	final BluetoothClient client;
	final IOException exception;
	
	ClientConnectFailedTask(BluetoothClient client, IOException exception){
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

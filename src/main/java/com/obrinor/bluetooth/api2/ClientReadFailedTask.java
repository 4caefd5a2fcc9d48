/*
 * Passes a client's read exception to its callback's onReadDataFailed, and does nothing when no
 * callback is set.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * read data failed;
 * 
 *
 */
class ClientReadFailedTask implements Runnable{
	
	final BluetoothClient client;
	final IOException exception;
	
	ClientReadFailedTask(BluetoothClient client,  IOException exception) {
		this.client = client;
		this.exception = exception;
	}
	
	@Override
	public void run() {
		if(client.callback != null) {
			client.callback.onReadDataFailed(exception);
		}
	}
	
	
}

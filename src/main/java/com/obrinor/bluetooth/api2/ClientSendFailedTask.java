/*
 * Passes a client's send exception to its callback's onSendDataFailed, and does nothing when no
 * callback is set.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * send data failed;
 * 
 *
 */
class ClientSendFailedTask implements Runnable{
	
	final BluetoothClient client;
	final IOException exception;
	
	ClientSendFailedTask(BluetoothClient client,  IOException exception ){
		this.client = client;
		this.exception = exception;
	}
	
	@Override
	public void run() {
		if(client.callback != null) {
			client.callback.onSendDataFailed(exception);
		}
	}
	
	
}

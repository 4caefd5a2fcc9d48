/*
 * Reports a connect failure for a client's device, with a new IOException for the missing socket,
 * to its callback, when set.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 */
class ClientNullSocketTask implements Runnable{
	
	final BluetoothClient client;
	
	ClientNullSocketTask(BluetoothClient client){
		this.client = client;
	}
	
	@Override
	public void run() {
		if(client.callback != null) {
			client.callback.onConnectFailed(client.device, new IOException("mSocket is Null"));
		}
	}
	
}

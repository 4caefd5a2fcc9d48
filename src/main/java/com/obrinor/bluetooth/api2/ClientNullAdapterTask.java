/*
 * Reports a connect failure with no device and a new IOException for the missing adapter to a
 * client's callback, when set.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 *
 */
class ClientNullAdapterTask implements Runnable{
	
	final BluetoothClient client;
	
	ClientNullAdapterTask(BluetoothClient client){
		this.client  = client;
	}
	
	@Override
	public void run() {
		if(client.callback != null) {
			client.callback.onConnectFailed(null, new IOException("mBluetoothAdapter is Null"));
		}
	}
	
}

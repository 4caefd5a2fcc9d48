/*
 * Posted when the worker runs with a null adapter. Reports a connect failure with no device and an
 * IOException naming the adapter.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

/**
 * connect failed;
 *
 */
class NullAdapterTask implements Runnable{
	
	final BluetoothConnection connection;
	
	NullAdapterTask(BluetoothConnection connection){
		this.connection  = connection;
	}
	
	@Override
	public void run() {
		if(connection.callback != null) {
			connection.callback.onConnectFailed(null, new IOException("mBluetoothAdapter is Null"));
		}
	}
	
}

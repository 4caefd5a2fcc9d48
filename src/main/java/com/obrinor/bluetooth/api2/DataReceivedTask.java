/*
 * Delivers one delimited frame to the callback as a string, then empties the builder. The reader
 * posts a copy, so its own pending buffer is untouched.
 */
package com.obrinor.bluetooth.api2;

/**
 * data really received;
 * 
 *
 */
class DataReceivedTask implements Runnable{
	
	final BluetoothConnection connection;
	final StringBuilder buffer;
	
	DataReceivedTask(BluetoothConnection connection,  StringBuilder builder) {
		this.connection = connection;
		this.buffer = builder;
	}
	
	@Override
	public void run() {
		if(connection.callback != null) {
			connection.callback.onDataReceived(buffer.toString());
		}
		buffer.delete(0, buffer.length());
	}
	
	
}

/*
 * Marks a client connected and then tells its callback, so the flag changes on the thread that
 * runs the task.
 */
package com.obrinor.bluetooth.api2;

/**
 * connected;
 * 
 *
 */
class ClientConnectedTask implements Runnable{
	
	final BluetoothClient client;
	
	ClientConnectedTask(BluetoothClient client) {
		this.client = client;
	}
	
	@Override
	public void run() {
		client.connected = true;
		if(client.callback != null) {
			client.callback.onConnected(client.device);
		}
	}
	
}

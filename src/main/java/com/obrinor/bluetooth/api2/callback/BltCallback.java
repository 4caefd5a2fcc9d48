/*
 * Listener for Bluetooth events: adapter availability and state changes, discovery start, found
 * devices and finish, bond changes, connection, received text, service binding, and IOException
 * failures on connect, send or read.
 */
package com.obrinor.bluetooth.api2.callback;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;

import java.io.IOException;

public interface BltCallback {
	void onBltNotAvailable();

	void onBltStateChanged(int state);

	void onBltStartDiscovery();

	void onBltDeviceFound(BluetoothDevice dev);

	void onBltFinishDiscovery();

	void onBltBondStateChanged(BluetoothDevice dev, int bondState);

	void onConnected(BluetoothDevice dev);

	void onDataReceived(String data);

	void onServiceConnected(IBinder service);

	void onSendDataFailed(IOException ex);

	void onConnectFailed(BluetoothDevice dev, IOException ex);

	void onReadDataFailed(IOException ex);

}

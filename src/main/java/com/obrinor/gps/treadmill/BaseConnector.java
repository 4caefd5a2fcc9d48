/*
 * Base class whose onSocketReady hook does nothing by default, for subclasses to override when a
 * socket connects.
 */
package com.obrinor.gps.treadmill;

import android.bluetooth.BluetoothSocket;

/**
 * 基本链接抽象
 *
 */
public abstract class BaseConnector {

	void onSocketReady(BluetoothSocket socket){
		
	}
}

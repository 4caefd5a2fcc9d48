/*
 * Captures a device and a bond state at construction and, when run, passes both to
 * onBltBondStateChanged on the static BltManager.callback if it is non-null.
 */
package com.obrinor.bluetooth.api2;

import android.bluetooth.BluetoothDevice;

class BondStateNotifier implements Runnable {
	final BltManager		owner_;
	final BluetoothDevice	device_;
	final int				bondState_;

	BondStateNotifier(BltManager owner, BluetoothDevice device, int bondState) {
		owner_ = owner;
		device_ = device;
		bondState_ = bondState;
	}

	@Override
	public void run() {
		if (BltManager.callback != null) {
			BltManager.callback.onBltBondStateChanged(device_, bondState_);
		}
	}

}

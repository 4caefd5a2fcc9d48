package com.zalvelio.sportwatch.ble.callback;

import android.bluetooth.BluetoothDevice;

/**
 * A watch found by the scanner: the system device and the type read from it (or its advertised
 * name).
 */
public class BleDevice {

	private BluetoothDevice device;
	private String type;

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return device != null ? device.getName() : null;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BleDevice) || device == null) {
			return false;
		}
		return device.equals(((BleDevice) o).device);
	}

	@Override
	public int hashCode() {
		return device != null ? device.hashCode() : 0;
	}
}

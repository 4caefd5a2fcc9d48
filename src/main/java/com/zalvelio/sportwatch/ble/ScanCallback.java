/*
 * Filters LE scan hits and routes each new device with a matching name one of three ways.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.log.BleLog;

class ScanCallback implements BluetoothAdapter.LeScanCallback {

	final BleScanner scanner;

	ScanCallback(BleScanner ble) {
		scanner = ble;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		BleLog.debug("search :" + device.getName() + ",device :" + device.getAddress());
		if (device != null && !TextUtils.isEmpty(device.getName())) {
			if (scanner.isScannableName(device)) {
				// BluetoothDevice equality is by address, so each device is handled once per scan
				// round.
				if (!scanner.searchedDev.contains(device)) {
					scanner.searchedDev.add(device);
					// A device typed by an earlier connect is reported from the cache; a
					// bare-prefix name such as "G2_" is queued for ConnectThread; any other match,
					// such as "G2_AB12", is reported at once with its name as type.
					if (scanner.mAddressDeviceMap.get(device.getAddress()) != null) {
						scanner.postResult(1, scanner.mAddressDeviceMap.get(device.getAddress()));
					} else if (scanner.isSpecialName(device)) {
						BleDevice bleDevice = new BleDevice();
						bleDevice.setDevice(device);
						scanner.mDeviceToConnectQuene.add(bleDevice);
						scanner.connectThread.wake();
					} else {
						BleDevice bleDevice = new BleDevice();
						bleDevice.setType(device.getName());
						bleDevice.setDevice(device);
						scanner.postResult(1, bleDevice);
					}
				}
			}

		}
	}
}

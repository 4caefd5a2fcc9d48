/*
 * Runs Bluetooth LE scans as a bound service, split into cycles of SCAN_PERIOD ms driven by a
 * main-looper Handler. startScan cancels any scan under way, sets the cycle count and starts a
 * cycle; runScanCycle stops the running scan and either posts the next cycle or broadcasts
 * ACTION_SCAN_STOPPED once the count is used up. Each scan callback is broadcast as
 * ACTION_DEVICE_DISCOVERED. Clients reach the instance through LocalBinder.
 */
package com.obrinor.bluetooth.api4;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Scans for BLE devices in cycles of SCAN_PERIOD ms and broadcasts each device found
 * (ACTION_DEVICE_DISCOVERED) and the end of the scan (ACTION_SCAN_STOPPED).
 */
public class BleDeviceService extends Service {

	public static final String ACTION_DEVICE_DISCOVERED = "com.obrinor.bluetooth.le.ACTION_DEVICE_DISCOVERED";
	public static final String ACTION_SCAN_STOPPED = "com.obrinor.bluetooth.le.ACTION_SCAN_STOPPED";
	public static final String EXTRA_DEVICE_ADDRESS = "com.obrinor.bluetooth.le.EXTRA_DEVICE_ADDRESS";
	public static final String EXTRA_DEVICE_NAME = "com.obrinor.bluetooth.le.EXTRA_DEVICE_NAME";
	public static final String EXTRA_RSSI = "com.obrinor.bluetooth.le.EXTRA_RSSI";

	static final long SCAN_PERIOD = 10000L;

	BluetoothAdapter bluetoothAdapter;
	final Handler handler = new Handler(Looper.getMainLooper());
	private int cyclesLeft;
	private boolean scanning;

	/**
	 * Each callback sends its own broadcast, so a device seen again is reported again; the name
	 * extra may be null for devices that report none.
	 */
	final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Intent intent = new Intent(ACTION_DEVICE_DISCOVERED);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
			intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
			intent.putExtra(EXTRA_RSSI, rssi);
			sendBroadcast(intent);
		}
	};

	public class LocalBinder extends Binder {
		public BleDeviceService getService() {
			return BleDeviceService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager != null ? manager.getAdapter() : null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Scans for the given number of cycles. */
	public boolean startScan(int cycles) {
		// Without an adapter (no Bluetooth service) or with Bluetooth off, nothing starts and the
		// caller gets false.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			return false;
		}
		// Clears pending cycle runnables and ends a running scan first, which also broadcasts
		// ACTION_SCAN_STOPPED for that scan.
		stopScan();
		cyclesLeft = cycles;
		runScanCycle();
		return true;
	}

	public void stopScan() {
		// Removes every callback posted on this handler, including the delayed next cycle.
		handler.removeCallbacksAndMessages(null);
		cyclesLeft = 0;
		// The adapter is only touched while scanning is set.
		if (scanning) {
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
			sendBroadcast(new Intent(ACTION_SCAN_STOPPED));
		}
	}

	/** Ends the running cycle and starts the next one, or stops when none is left. */
	void runScanCycle() {
		if (scanning) {
			bluetoothAdapter.stopLeScan(leScanCallback);
			scanning = false;
		}
		// A count of zero or less ends at once: startScan(0) broadcasts ACTION_SCAN_STOPPED and
		// still returns true.
		if (cyclesLeft <= 0) {
			sendBroadcast(new Intent(ACTION_SCAN_STOPPED));
			return;
		}
		cyclesLeft--;
		scanning = true;
		handler.post(new ScanStartRunnable(this));
		handler.postDelayed(new ScanCycleRunnable(this), SCAN_PERIOD);
	}

	@Override
	public void onDestroy() {
		stopScan();
		super.onDestroy();
	}
}

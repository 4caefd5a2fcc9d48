/*
 * Runs 20-second LE scan rounds and reports to listeners on the main thread by code: 0 when a scan
 * starts, 1 per device, 2 when the rounds time out, 3 when the search ends otherwise, and -2 when
 * Bluetooth stays off. Names are matched against SCAN, and bare-prefix names are queued for
 * ConnectThread, which connects, reads the device type and caches it by address. The timeout
 * handler, ScanCallback and ConnectThread share the queue and the searching and scanning flags.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleScanCallback;
import com.zalvelio.sportwatch.ble.log.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class BleScanner {
	/**
	 * The default constructor binds to the constructing thread's looper; this handler delivers
	 * message 0, which ends each scan round.
	 */
	private Handler handler = new ScanTimeoutHandler(this);
	Handler timeoutHandler = new Handler();
	private final int maxSearchTimes = 3;
	/**
	 * Rounds left after the current one; one search runs up to four scans.
	 */
	private int searchCount = maxSearchTimes;
	private boolean searching = false;
	List<BluetoothDevice> searchedDev = new ArrayList<BluetoothDevice>();
	List<BleScanCallback> searchListeners = new ArrayList<BleScanCallback>();
	private BluetoothAdapter bluetoothAdapter;

	protected BleScanner() {
		connectThread = new ConnectThread();
		connectThread.start();
	}

	protected void addListener(BleScanCallback listener) {
		if (!searchListeners.contains(listener)) {
			searchListeners.add(listener);
		}

		if (!searching) {
			restartSearch();
		}
	}

	protected void removeListener(BleScanCallback listener) {
		synchronized (listener) {
			if (searchListeners.contains(listener)) {
				searchListeners.remove(listener);
			}
		}
	}

	protected void restartSearch() {
		if (searching) {
			stopLeScan();
		}

		performSearch();
	}

	private void performSearch() {
		searchCount = maxSearchTimes;
		BleLog.debug("performSearch");
		doSearch();
	}

	private void doSearch() {
		BleLog.debug("searchNum:" + searchCount);
		searching = true;
		searchedDev.clear();
		checkBluetoothAndScan();
	}

	public void destroy() {
		cancelConnect();
		running = false;
		mDeviceToConnectQuene.clear();
		connectThread.interrupt();
		connectThread = null;
	}

	protected void cancelConnect() {
		handler.removeMessages(0);
		stopLeScan();
		connectThread.reset();
	}

	protected boolean isSearching() {
		return searching;
	}

	private void checkBluetoothAndScan() {
		if (!BleManager2.getInstance().isBluetoothEnabled()) {
			BleManager2.getInstance().requestEnable(new EnableResultCallback(this));
		} else {
			this.startScanning();
		}
	}

	final void startScanning() {
		if (running) {
			this.bluetoothAdapter = BleManager2.getInstance().getBluetoothAdapter();
			// handleStopScan(true) runs after 20000 ms unless cancelConnect removes the message.
			handler.sendEmptyMessageDelayed(0, MAX_SEARCH_TIME);
			this.startLeScan();
		}
	}

	private boolean scanning = false;
	private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);

	private void startLeScan() {
		if (!scanning) {
			scanning = true;
			mDeviceToConnectQuene.clear();
			this.postResult(0, null);
			BleLog.info("search startLeScan :" + bluetoothAdapter.startLeScan(scanCallback));
		}
	}

	/**
	 * Trace from searchCount 3 with no queued device: timeouts drop it to 2, 1 and 0 with a rescan
	 * each time, and the fourth timeout, about 80 s in, posts result 2. A queued device ends the
	 * search at once.
	 */
	void handleStopScan(boolean timeout) {
		BleLog.debug("stopScan");
		if (running) {
			this.stopLeScan();

			if (mDeviceToConnectQuene.size() > 0) {
				this.finishSearch(timeout);
			} else if (searchCount <= 0) {
				this.finishSearch(timeout);
			} else {
				searchCount--;
				doSearch();
			}
		}
	}

	private void finishSearch(boolean timeout) {
		this.stopLeScan();
		if (timeout) {
			this.postResult(2, null);
		} else {
			this.postResult(3, null);
		}
	}

	private void stopLeScan() {
		searching = false;
		if (bluetoothAdapter != null && scanning) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		scanning = false;
	}

	private static final long MAX_SEARCH_TIME = 20000L;
	ConnectThread connectThread;
	private final static String SCAN = "[EGFS]{1}[1-3]{1}[S]{0,1}_[A-Z0-9_]{0,16}|[EGFS]{1}[1-3]{1}[S]{0,1}_|BDE_WEIXIN_TTM|EZON SPORT";
	private boolean running = true;
	LinkedBlockingDeque<BleDevice> mDeviceToConnectQuene = new LinkedBlockingDeque<BleDevice>();

	boolean isScannableName(BluetoothDevice device) {
		// The name must be non-null; ScanCallback checks that first.
		return device.getName().matches(SCAN);
	}

	final void postResult(int result, BleDevice device) {
		BleManager2.getMainHandler().post(new ScanResultTask(this, result, device));
	}

	boolean isSpecialName(BluetoothDevice device) {
		// String.matches needs a whole-name match, so "G2_" matches here while "G2_AB12" matches
		// only SCAN.
		return (device.getName().matches("[EGFS]{1}[1-3]{1}[S]{0,1}_" + "|EZON SPORT" + "|BDE_WEIXIN_TTM"));
	}

	Map<String, BleDevice> mAddressDeviceMap = new HashMap<String, BleDevice>();

	// Connects to each queued device in turn to read its type before reporting it.
	class ConnectThread extends Thread {

		private Object lock = new Object();
		private boolean woken = false;
		boolean connecting = false;
		String deviceType;

		public ConnectThread() {
			super();
		}

		public void run() {
			while (running) {
				BleLog.debug("ConnectThread run .... size:" + mDeviceToConnectQuene.size());
				// With an empty queue the thread ends the search with result 3 and sleeps until
				// ScanCallback queues a device and wakes it; this happens as soon as the thread
				// starts.
				final BleDevice device = mDeviceToConnectQuene.pollFirst();
				if (device != null) {
					BleLog.debug("device:" + device.getDevice().getAddress());
					connecting = false;
					deviceType = null;
					BleManager2.getInstance().connect(device, new ThreadConnectCallback(this));
					await();
					// connecting stays false unless the connect callback sets it, and in that case
					// no type query is made.
					if (connecting) {
						BleCommands.queryDeviceType(new DeviceTypeCallback(this));
						await();
					}
					BleLog.debug("before  type :" + deviceType);
					if (!TextUtils.isEmpty(deviceType)) { // only a device whose type was read is kept
						BleCommands.queryDeviceInfo(new DeviceInfoCallback(this));
						await();
						device.setType(deviceType);
						mAddressDeviceMap.put(device.getDevice().getAddress(), device);
						postResult(1, device);
					}
					BleLog.debug(" type:" + deviceType);
				} else {
					finishSearch(false);
					await();
				}
			}
		}

		/**
		 * Waits until woken is set, then clears it; a wake that comes before await is not lost,
		 * but two wakes before one await count as one.
		 */
		private void await() {
			synchronized (lock) {
				try {
					while (!woken) {
						lock.wait();
					}
					woken = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		final void wake() {
			synchronized (lock) {
				woken = true;
				lock.notify();
			}
		}

		/**
		 * Waking releases the thread from whatever connect or query it is waiting on.
		 */
		public void reset() {
			mDeviceToConnectQuene.clear();
			connecting = false;
			deviceType = null;
			this.wake();
		}
	}

}

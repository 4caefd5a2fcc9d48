/*
 * connect() opens a fresh BluetoothGatt. The gattCallback then starts service discovery, picks the
 * data channel in setupChannel and enables notifications through the client config descriptor;
 * onReady fires when that write is acknowledged or cannot be made. Failure paths go through
 * onLinkLost, which closes the gatt. The one-shot connectCallback is taken and nulled under the
 * lock, so it hears at most one outcome per attempt. Registered listeners hear every connect, and
 * a loss only when a link had been up.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.log.BleLog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GATT link to one watch. The watch talks over one data channel: the first characteristic
 * that can be written carries the requests, and notifications of the first characteristic that
 * notifies (the same one on most watches) carry the replies. The link counts as connected (0)
 * once notifications are on; a failed attempt or a dropped link reports -1.
 */
class GattConnection {

	/**
	 * The standard Client Characteristic Configuration descriptor (0x2902), written to switch on
	 * notifications or indications.
	 */
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic characteristic;
	private BleDevice device;
	private boolean connected = false;
	/**
	 * Set by connect() and cleared only by finishConnect(); neither onReady nor onLinkLost changes
	 * it.
	 */
	private boolean connecting = false;
	private BleConnectCallback connectCallback;
	private final List<BleConnectCallback> listeners = new CopyOnWriteArrayList<BleConnectCallback>();

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			BleLog.debug("onConnectionStateChange status:" + status + ",state:" + newState);
			// Events from a gatt that connect() or onLinkLost already closed and replaced fail
			// this check and are dropped.
			if (g != gatt) {
				return;
			}
			// A refused discovery request counts as a lost link.
			if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
				if (!g.discoverServices()) {
					onLinkLost();
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
				onLinkLost();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (g != gatt) {
				return;
			}
			if (status != BluetoothGatt.GATT_SUCCESS || !setupChannel(g)) {
				BleLog.info("no data channel on the device");
				onLinkLost();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			// Ends the setup begun in setupChannel. Any later call finds connected already true
			// and returns, so the connection is reported once.
			if (g == gatt && CLIENT_CONFIG.equals(descriptor.getUuid())) {
				onReady();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic cha) {
			if (g != gatt) {
				return;
			}
			BleManager2.getInstance().dispatchCharacteristic(g, cha);
		}
	};

	synchronized void connect(BleDevice device, BleConnectCallback callback, boolean autoConnect) {
		// An earlier gatt is closed before the new one opens. A callback still pending from an
		// earlier attempt is replaced without being called.
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		connected = false;
		characteristic = null;
		this.device = device;
		this.connectCallback = callback;
		connecting = true;
		BleLog.info("connect " + device.getDevice().getAddress());
		gatt = device.getDevice().connectGatt(BleManager2.getApplication(), autoConnect, gattCallback);
		// If connectGatt returns null, the callback gets -1 at once on the caller's thread.
		if (gatt == null) {
			onLinkLost();
		}
	}

	private boolean setupChannel(BluetoothGatt g) {
		BluetoothGattCharacteristic writable = null;
		BluetoothGattCharacteristic notifying = null;
		// A characteristic that can both write and notify wins at once, even after separate ones
		// were found. Otherwise the first writable and the first notifying one in discovery order
		// are used. For example, write-only W1, then notify-only N1, then X that does both gives X
		// for both roles.
		search:
		for (BluetoothGattService service : g.getServices()) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				int p = c.getProperties();
				boolean canWrite = (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
				boolean canNotify = (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0;
				if (canWrite && canNotify) {
					writable = c;
					notifying = c;
					break search;
				}
				if (canWrite && writable == null) {
					writable = c;
				}
				if (canNotify && notifying == null) {
					notifying = c;
				}
			}
		}
		if (writable == null || notifying == null) {
			return false;
		}
		characteristic = writable;
		// This only enables delivery on the phone side; the watch also needs the descriptor write
		// below.
		g.setCharacteristicNotification(notifying, true);
		BluetoothGattDescriptor descriptor = notifying.getDescriptor(CLIENT_CONFIG);
		// Without the descriptor there is nothing to write, so the link is reported ready straight
		// away.
		if (descriptor == null) {
			onReady();
			return true;
		}
		// Notification is used whenever the characteristic supports it; indication is used only
		// when it can do nothing else.
		boolean indicate = (notifying.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
		descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// If the write cannot be queued, no descriptor callback will come, so the link is reported
		// ready without one.
		if (!g.writeDescriptor(descriptor)) {
			onReady();
		}
		return true;
	}

	private void onReady() {
		BleConnectCallback callback;
		// State is swapped under the lock, but the callbacks run after it is released.
		synchronized (this) {
			if (connected) {
				return;
			}
			connected = true;
			callback = connectCallback;
			connectCallback = null;
		}
		BleLog.info("connected " + device.getDevice().getAddress());
		if (callback != null) {
			callback.onConnectResult(0, device);
		}
		for (BleConnectCallback l : listeners) {
			l.onConnectResult(0, device);
		}
	}

	private void onLinkLost() {
		BleConnectCallback callback;
		boolean wasConnected;
		synchronized (this) {
			// Listeners hear -1 only if the link had been reported up; a failed attempt reaches
			// only its connectCallback.
			wasConnected = connected;
			connected = false;
			characteristic = null;
			if (gatt != null) {
				gatt.close();
				gatt = null;
			}
			callback = connectCallback;
			connectCallback = null;
		}
		if (callback != null) {
			callback.onConnectResult(-1, device);
		}
		if (wasConnected) {
			for (BleConnectCallback l : listeners) {
				l.onConnectResult(-1, device);
			}
		}
	}

	/** The connect attempt has been answered. */
	synchronized void finishConnect() {
		connecting = false;
	}

	boolean isConnecting() {
		return connecting;
	}

	/**
	 * The callback is nulled first, so a pending attempt is not told -1. onLinkLost then closes
	 * and nulls gatt at once, so the STATE_DISCONNECTED event that follows fails the g != gatt
	 * check.
	 */
	void disconnect() {
		BleLog.info("disconnect");
		synchronized (this) {
			connectCallback = null;
			if (gatt != null) {
				gatt.disconnect();
			}
		}
		onLinkLost();
	}

	/**
	 * Listeners are cleared before onLinkLost, so no listener hears the final -1.
	 */
	void destroy() {
		synchronized (this) {
			connectCallback = null;
			listeners.clear();
		}
		onLinkLost();
	}

	void addConnectListener(BleConnectCallback callback) {
		// Duplicates are skipped. The copy-on-write list lets onReady and onLinkLost iterate while
		// listeners are added or removed.
		if (callback != null && !listeners.contains(callback)) {
			listeners.add(callback);
		}
	}

	void removeConnectListener(BleConnectCallback callback) {
		listeners.remove(callback);
	}

	BluetoothGatt getGatt() {
		return gatt;
	}

	BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	BleDevice getDevice() {
		return device;
	}

	synchronized boolean isConnected() {
		return connected;
	}
}

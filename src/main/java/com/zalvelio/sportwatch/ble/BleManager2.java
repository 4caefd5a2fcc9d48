/*
 * Entry point for the Bluetooth LE link, handing scanning to BleScanner, the link to
 * GattConnection, enabling to BluetoothEnabler and requests to DataSender. init must run before
 * getInstance, because building the singleton builds a BleScanner whose connect thread at once
 * posts to the main handler. Connect callbacks are wrapped in ConnectForwarder so callers hear
 * results on the main thread. destroy tears the parts down and clears the singleton, so the next
 * getInstance builds fresh ones.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleScanCallback;
import com.zalvelio.sportwatch.ble.enable.EnableResultListener;
import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.request.BleRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleManager2 {

	private static BleManager2 instance;
	/**
	 * Package-visible so ConnectForwarder, ConnectResultTask and DisconnectTask can reach the link
	 * directly.
	 */
	GattConnection connection = new GattConnection();
	private BleScanner scanner = new BleScanner();
	private BluetoothEnabler enabler = new BluetoothEnabler();
	private DataSender dataSender = new DataSender();
	private ExecutorService executor;

	private BleManager2() {

	}

	/**
	 * Lazy, synchronized creation; once destroy sets instance to null, the next call builds a new
	 * manager with new parts.
	 */
	public synchronized static BleManager2 getInstance() {
		if (instance == null) {
			instance = new BleManager2();
		}
		return instance;
	}
	
	protected BluetoothEnabler getEnabler() {
		return enabler;
	}

	private static Application application;
	static Handler mainHandler;
	
	/**
	 * Stores the application and a handler on its main looper; scan results, connect results and
	 * delayed disconnects are all posted through this handler.
	 */
	public static void init(Application app) {
		application = app;
		mainHandler = new Handler(app.getMainLooper());
	}

	public static Application getApplication() {
		return application;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	protected BluetoothGatt getGatt() {
		return connection.getGatt();
	}

	protected BluetoothGattCharacteristic getCharacteristic() {
		return connection.getCharacteristic();
	}

	public void reset() {
		 
	}

	/**
	 * Builds a cached thread pool on first use, and again whenever the previous one was shut down,
	 * as destroy does.
	 */
	public ExecutorService getExecutor() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	/**
	 * Order: stop the sender, close the link, stop the scanner and its thread, then drop pending
	 * main-handler work; the static application and handler survive, so init need not be repeated.
	 */
	public void destroy() {
		BleLog.debug("BleManager destory");
		if (dataSender != null) {
			dataSender.destroy();
			dataSender = null;
		}

		if (connection != null) {
			connection.destroy();
			connection = null;
		}

		if (scanner != null) {
			scanner.destroy();
			scanner = null;
		}

		if (executor != null) {
			executor.shutdownNow();
		}

		clearHandler();

		instance = null;
	}

	private void clearHandler() {
		if (mainHandler != null) {
			mainHandler.removeMessages(0);
		}
	}

	/**
	 * Registering a listener is what starts a search; the scanner begins one only if none is
	 * running.
	 */
	public void startSearch(BleScanCallback listener) {
		BleLog.debug("startSearch...");
		this.scanner.addListener(listener);
	}

	public void stopSearch(BleScanCallback listener) {
		scanner.removeListener(listener);
	}

	public void cancelConnecting() {
		scanner.cancelConnect();
	}

	public boolean isSearching() {
		return scanner.isSearching();
	}

	protected void requestEnable(EnableResultListener listener) {
		enabler.startEnable(listener);
	}

	protected void connect(BleDevice device, BleConnectCallback callback) {
		this.connect(device, callback, false);
	}
	
	public void connect(BleDevice device, BleConnectCallback callback, boolean autoConnect) {
		connection.connect(device, new ConnectForwarder(this, callback), autoConnect);
	}

	/**
	 * Waits 500 ms and rechecks while the sender is busy: if sending lasts 1.2 s, the checks at
	 * 0.5 s and 1.0 s repost, and the 1.5 s check schedules the disconnect, which runs at 2.0 s.
	 */
	public void disconnectDevice() {
		BleLog.info("ble disconnect");
		if (!dataSender.isSending()) {
			mainHandler.postDelayed(new DisconnectTask(this), 500);
		} else {
			mainHandler.postDelayed(new DelayedDisconnectTask(this), 500);
		}
	}

	public void addConnectListener(BleConnectCallback callback) {
		connection.addConnectListener(callback);
	}

	public void removeConnectListener(BleConnectCallback callback) {
		if (connection != null) {
			connection.removeConnectListener(callback);
		}
	}

	protected synchronized void dispatchCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic cha) {
		dataSender.onCharacteristicChanged(gatt, cha);
	}

	protected <T> boolean dispatchRequest(BleRequest<T> request) {
		return dataSender.addRequest(request);
	}

	protected BluetoothAdapter getBluetoothAdapter() {
		BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager.getAdapter();
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = getBluetoothAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public synchronized boolean isConnected() {
		return connection.isConnected();
	}

	public BleDevice getCurrentDevice() {
		return connection.getDevice();
	}
}

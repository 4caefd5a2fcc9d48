/*
 * Binds to BleDeviceService, scans for Bluetooth LE devices and reacts to the service's broadcasts
 * by logging what they report. Scanning starts once the binder arrives in BleServiceConnection. A
 * connection broadcast in the connected state triggers service discovery. The discovered-services
 * broadcast decides whether the device stays connected. Receivers are created and the service is
 * bound in onCreate; receivers are registered in onResume and unregistered in onPause; the binding
 * is released in onDestroy. The scanning flag is shared by startScan, stopScan, ScanStopReceiver
 * and the connection callback.
 */
package com.obrinor.bluetooth.demo4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrinor.bluetooth.R;
import com.obrinor.bluetooth.api4.BleDeviceService;
import com.obrinor.bluetooth.api4.BleServiceProfile;
import com.obrinor.bluetooth.api4.BleUuidNames;
import com.obrinor.bluetooth.api4.remote.BleDeviceRemote;
import com.obrinor.bluetooth.api4.receivers.CharacteristicRcv;
import com.obrinor.bluetooth.api4.receivers.DeviceDiscoveredRcv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BluetoothLeActivity extends Activity {

	/**
	 * Uses the fully qualified class name as the tag, so every log line of this screen and its
	 * inner receivers shares it.
	 */
	private static final String logTag = BluetoothLeActivity.class.getName();
	
	private ListView deviceListView;
	private LinearLayout hintLayout;
	
	protected boolean scanning = false;

	private Map<String, String> discoveredDevices = new HashMap<String, String>();
    /**
     * Holds the proxy from onServiceConnected until onServiceDisconnected sets it back to null;
     * every call on it can throw RemoteException, which callers only print.
     */
    protected BleDeviceRemote bleService;
    /**
     * Kept in a field because onDestroy must pass this same instance to unbindService.
     */
    protected BleServiceConnection serviceConnection;

	/** 广播接收器 **/
	protected DeviceDiscoveredReceiver deviceDiscoveredReceiver;
	protected ScanStopReceiver scanStopReceiver;
	protected ConnectionStateReceiver connectionStateReceiver;
	protected ServicesDiscoveredReceiver servicesDiscoveredReceiver;
	protected CharacteristicChangedReceiver characteristicChangedReceiver;
	protected CharacteristicReadReceiver characteristicReadReceiver;
	protected CharacteristicWriteReceiver characteristicWriteReceiver;

	protected ErrorReceiver errorReceiver;
	
	/**
	 * 绑定蓝牙
	 */
	private void bindBleService() {
        serviceConnection = new BleServiceConnection();
        // BIND_AUTO_CREATE starts the service if needed; the result only reports whether binding
        // was requested, and the proxy arrives later in BleServiceConnection.
        boolean bindOk = bindService(new Intent(this,BleDeviceService.class),serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(logTag, "initService() bound with " + bindOk);
	}

	/**
	 * onCreate calls this, so every receiver instance exists before onResume registers them and
	 * before onPause unregisters them.
	 */
	public void initReceivers() {
		deviceDiscoveredReceiver = new DeviceDiscoveredReceiver();
		scanStopReceiver = new ScanStopReceiver();
		connectionStateReceiver = new ConnectionStateReceiver();
		servicesDiscoveredReceiver = new ServicesDiscoveredReceiver();
		characteristicChangedReceiver = new CharacteristicChangedReceiver();
		characteristicReadReceiver = new CharacteristicReadReceiver();
		characteristicWriteReceiver = new CharacteristicWriteReceiver();
		errorReceiver = new ErrorReceiver();
		
		// Binding comes last; the scan itself is started asynchronously from onServiceConnected,
		// not here.
		bindBleService();
	}

	protected void unregisterBroadcast(BroadcastReceiver receiver) {
		unregisterReceiver(receiver);
	}

	/**
	 * Each receiver gets a filter with exactly one action, so one receiver instance maps to one
	 * broadcast type.
	 */
	protected void registerBroadcast(BroadcastReceiver receiver,
			String actionFlag) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(actionFlag);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * The flag is set before the remote call and stays true even when the call throws, until
	 * stopScan or ScanStopReceiver clears it.
	 */
	public void startScan() {
		scanning = true;
		deviceListView.setVisibility(View.VISIBLE);
		hintLayout.setVisibility(View.GONE);
		try {
			// Passes null and 20000 straight to the service, which interprets them.
			bleService.startScan(null, 20000);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the flag first, so it reads false even if the remote stop fails.
	 */
	public void stopScan() {
		scanning = false;
		try {
			bleService.stopScan();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initReceivers();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Releases the binding made in bindBleService with the same connection object.
        unbindService(serviceConnection);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume, so each receiver is registered only while the activity is in the
		// foreground; any broadcast sent while paused is missed.
		unregisterBroadcast(deviceDiscoveredReceiver);
		unregisterBroadcast(scanStopReceiver);
		unregisterBroadcast(connectionStateReceiver);
		unregisterBroadcast(servicesDiscoveredReceiver);
		unregisterBroadcast(characteristicChangedReceiver);
		unregisterBroadcast(characteristicReadReceiver);
		unregisterBroadcast(characteristicWriteReceiver);
		unregisterBroadcast(errorReceiver);
	}

	@Override
	public void onResume() {
		// Registration happens before super.onResume, and each receiver is paired with the one
		// service action it handles.
		registerBroadcast(deviceDiscoveredReceiver,
				BleDeviceService.ACTION_DEVICE_DISCOVERED);
		registerBroadcast(scanStopReceiver, BleDeviceService.ACTION_SCAN_STOPPED);
		registerBroadcast(connectionStateReceiver, BleDeviceService.ACTION_CONNECTION_STATE_CHANGED);
		registerBroadcast(servicesDiscoveredReceiver, BleDeviceService.ACTION_SERVICES_DISCOVERED);
		// 特征值变化的,主动发起读取特征值的广播
		registerBroadcast(characteristicChangedReceiver, BleDeviceService.ACTION_CHARACTERISTIC_CHANGED);
		registerBroadcast(characteristicReadReceiver, BleDeviceService.ACTION_CHARACTERISTIC_READ);
		registerBroadcast(characteristicWriteReceiver, BleDeviceService.ACTION_CHARACTERISTIC_WRITE);
		registerBroadcast(errorReceiver, BleDeviceService.ACTION_ERROR);
		super.onResume();
	}
	/**
	 * Receives the binder for BleDeviceService and restarts scanning each time the service
	 * connects.
	 */
	private class BleServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Converts the raw binder into the remote interface used by every other method here.
			bleService = BleDeviceRemote.RemoteStub.asInterface(service);

			Log.d(logTag, "onServiceConnected() connected");
			// A scan left flagged as running, for example after the service reconnects, is stopped
			// first, so every connection starts a fresh scan.
			if (scanning) {
				stopScan();
			}
			startScan();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
			Log.d(logTag, "onServiceDisconnected() disconnected");
		}

	}
	/**
	 * Only logs the address of each non-null device; the map is recreated when null but no entry
	 * is added here.
	 */
	public class DeviceDiscoveredReceiver extends DeviceDiscoveredRcv {

		@Override
		public void onDeviceDiscovered(BluetoothDevice device) {
			if (device != null) {
				Log.d(logTag, "DeviceDiscoveredReceiver address = " + device.getAddress());
				if (discoveredDevices == null) {
					discoveredDevices = new HashMap<String, String>();
				}
			}
		}
	}
	public class ScanStopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the flag when the service reports the scan ended keeps the next
			// onServiceConnected from calling stopScan needlessly.
			if (scanning == true) {
				scanning = false;
			}
		}
	}
	/**
	 * 连接状态广播接收器
	 */
	public class ConnectionStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing state extra defaults to STATE_DISCONNECTED, so such a broadcast is logged
			// as a disconnection.
			String deviceAddress = intent
					.getStringExtra(BleDeviceService.EXTRA_DEVICE_ADDRESS);
			int connectionState = intent.getIntExtra(
					BleDeviceService.EXTRA_CONNECTION_STATE,
					BluetoothProfile.STATE_DISCONNECTED);
			switch (connectionState) {
			case BluetoothProfile.STATE_CONNECTED:
				Log.d(logTag,"设备已连接，设备地址："+deviceAddress);
				try {
					// Asks the service to discover GATT services; its answer comes back as
					// ACTION_SERVICES_DISCOVERED to ServicesDiscoveredReceiver.
					bleService.discoverServices(deviceAddress);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case BluetoothProfile.STATE_DISCONNECTED:
				Log.d(logTag,"设备连接已断开，设备地址："+deviceAddress);

				break;
			case BluetoothProfile.STATE_CONNECTING:
				Log.d(logTag,"正在连接设备，设备地址："+deviceAddress);
				break;
			case BluetoothProfile.STATE_DISCONNECTING:
				Log.d(logTag,"正在断开设备连接，设备地址："+deviceAddress);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Keeps a device connected only if it offers a service with fff0 in its UUID that holds both
	 * an fff1 and an fff2 characteristic; otherwise it asks the service to disconnect.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public class ServicesDiscoveredReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String deviceAddress = intent.getStringExtra(BleDeviceService.EXTRA_DEVICE_ADDRESS);
			// 解析服务
			@SuppressWarnings({"rawtypes", "unchecked"})
			ArrayList serviceArrayList = (ArrayList) intent
					.getSerializableExtra(BleDeviceService.EXTRA_SERVICES);
			@SuppressWarnings("unchecked")
			List<BluetoothGattService> serviceList = BleServiceProfile
					.toGattServices(serviceArrayList);
			// Services arrive as a serializable list and are turned back into BluetoothGattService
			// objects by BleServiceProfile.toGattServices.
			Log.d(logTag,"ServicesDiscoveredReceiver address = " + deviceAddress);
			// 找到某个服务,写死
			boolean hasFff1Characteristic = false;
			boolean hasFff2Characteristic = false;
			for (BluetoothGattService gattService : serviceList) {
				// Lowercasing makes the substring checks below match either case of hex digits.
				String uuId = gattService.getUuid().toString()
						.toLowerCase(Locale.getDefault());
				String serviceName = BleUuidNames.lookup(uuId);
				String serviceType = "";
				if (gattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY)
					serviceType = "Primary";
				else
					serviceType = "Secondary";
				Log.d(logTag,"Sevice UUID："+uuId+" Name："+serviceName+" Type："+serviceType);
				// 需要某个服务,写死
				if (uuId.contains("fff0")) {
					List<BluetoothGattCharacteristic> characteristicList = gattService
							.getCharacteristics();
					for (BluetoothGattCharacteristic characteristic : characteristicList) {
						String characteristicUuId = characteristic.getUuid()
								.toString()
								.toLowerCase(Locale.getDefault());
						Log.d(logTag," Characteristics UUID："+characteristicUuId);
						if (characteristicUuId.contains("fff1")) {
							hasFff1Characteristic = true;
						} else if (characteristicUuId.contains("fff2")) {
							hasFff2Characteristic = true;
						}
					}
					// Ends the outer service loop after the first matching service, whether or not
					// both characteristics were found in it.
					break;
				}
			}
			// 没有目标服务或特征值的，则断开
			if (!hasFff1Characteristic || !hasFff2Characteristic) {
				try {
					bleService.disconnect(deviceAddress);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Logs the length, status and bytes of a notified characteristic value.
	 */
	public class CharacteristicChangedReceiver extends CharacteristicRcv {

		@Override
		public void onCharacteristic(String deviceAddress,
				BluetoothGattService gattService,
				BluetoothGattCharacteristic characteristic, byte[] values,
				int status) {
			Log.d(logTag,"Changed-onCharacteristic 长度为" + values.length + " status:" + status);
			StringBuilder sb = new StringBuilder();
			for (byte value : values) {
				// Each byte is prefixed with a comma and printed as signed decimal, so bytes 0x01
				// and 0xFE appear as ",1,-2".
				sb.append(",").append(Byte.toString(value));
			}
			Log.d(logTag,"Changed-onCharacteristic 内容为：" + sb.toString());
		}
	}

	/**
	 * Logs the result of a characteristic read in the same signed, comma-prefixed format.
	 */
	public class CharacteristicReadReceiver extends CharacteristicRcv {

		@Override
		public void onCharacteristic(String deviceAddress,
				BluetoothGattService gattService,
				BluetoothGattCharacteristic characteristic, byte[] values,
				int status) {
			Log.d(logTag,"Read-onCharacteristic 长度为" + values.length + " status:" + status);
			StringBuilder sb = new StringBuilder();
			for (byte value : values) {
				sb.append(",").append(Byte.toString(value));
			}
			Log.d(logTag,"Read-onCharacteristic 内容为：" + sb.toString());

		}
	}

	/**
	 * Logs the result of a characteristic write in the same signed, comma-prefixed format.
	 */
	public class CharacteristicWriteReceiver extends CharacteristicRcv {

		@Override
		public void onCharacteristic(String deviceAddress,
				BluetoothGattService gattService,
				BluetoothGattCharacteristic characteristic, byte[] values,
				int status) {
			Log.d(logTag,"Write-onCharacteristic 长度为" + values.length + " status:"+ status);
			StringBuilder sb = new StringBuilder();
			for (byte value : values) {
				sb.append(",").append(Byte.toString(value));
			}
			Log.d(logTag,"Write-onCharacteristic 内容为：" + sb.toString());
		}
	}

	protected class ErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Repeats the check on the action the filter already selected; the error code falls
			// back to -1 when the extra is missing.
			if (intent.getAction().equals(BleDeviceService.ACTION_ERROR)) {
				String errorMessage = intent
						.getStringExtra(BleDeviceService.EXTRA_ERROR_MESSAGE);
				int errorCode = intent.getIntExtra(BleDeviceService.EXTRA_ERROR_CODE, -1);
				String deviceAddress = intent.getStringExtra(BleDeviceService.EXTRA_DEVICE_ADDRESS);
				Log.d(logTag, "ErrorReceiver:"+errorMessage+" errorCode:"+errorCode+" deviceAddr:"+deviceAddress);

			}

		}
	}
}

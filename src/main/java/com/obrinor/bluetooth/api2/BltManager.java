/*
 * Wraps the device's Bluetooth adapter for discovery, enabling, bonded devices and one outgoing
 * connection at a time, while also acting as the receiver for adapter and bonding broadcasts.
 * Static bindService stores the activity and callback in static fields, then binds and starts
 * BltService, whose binder constructs the manager. The constructor reads that activity to fetch
 * the adapter and register this receiver. Broadcasts and a missing adapter become notifier
 * runnables posted to a handler on the constructing thread. A connect stops any earlier worker
 * before starting a new connection thread. release tears everything down and clears the shared
 * static state.
 */
package com.obrinor.bluetooth.api2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.bluetooth.api2.constants.BluetoothConstants;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * ********************************************
 * 蓝牙管理类
 * 蓝牙事件接收器(发现设备 开始、结束扫描设备 配对)
 * 
 * 封装的类：
 * 1.注册监听器、绑定service，并回调
 * 2.关闭service、卸载BroadcastReceiver
 * 3.判断是否打开蓝牙
 * 4.处理蓝牙事件(扫描设备，开始扫描，结束扫描)
 * 5.以客户端方式连接远程设备
 * 6.打开蓝牙
 * 7.停止worker线程并做相应的处理回调
 * ********************************************
 */
 @SuppressWarnings("all")
  public class BltManager extends BroadcastReceiver{

	public static enum ConnectionMode {
		CLIENT, SERVER;
	}
	
	/**
	 * Static, so every instance shares it; connect hands the value current at that moment to the
	 * new worker.
	 */
	static BltCallback callback;
	
	/**
	 * Static and shared; set by bindService, startReceiver and setActivity, cleared by close and
	 * release, and required by connect and discoverability requests.
	 */
	private static Activity activity;
	
	private BluetoothAdapter bluetoothAdapter;
	
	private BluetoothServer server;
	private Thread serverThread;
	
	private BluetoothConnection client;
	private Thread clientThread;
	
	private ConnectionMode mode;
	
	private UUID uuid = null;
	private boolean secure = false;
	private int channel;
	
	/**
	 * Bound to the looper of the thread that constructs the manager, so every notifier posted here
	 * runs on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * One static connection object, so unbindService and close pass the same instance that
	 * bindService bound.
	 */
	private static final ServiceConnection serviceConnection = new BltServiceConnection();

	/**
	 * 绑定并启动服务
	 * @param activity
	 * @param callback
	 */
	public static void bindService(Activity activity, BltCallback callback) {
		// A null activity does nothing. The service is both bound and started, so it keeps running
		// after unbinding until close stops it.
		if(activity != null) {
			BltManager.activity = activity;
			BltManager.callback = callback;
			Intent intent = new Intent(activity, BltService.class);
			BltManager.activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			BltManager.activity.startService(intent);
		}
	}
	
	/**
	 * unbind service.
	 * @param activity
	 */
	public static void unbindService(Activity activity) {
		if(activity!=null) {
			try{
				// Unbinding a connection that is not bound throws, which is logged and ignored.
				activity.unbindService(serviceConnection);
			}catch(Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭服务、卸载
	 * @param activity
	 */
	public static void close(Activity activity) {
		if(activity != null) {
			try{
				activity.unbindService(serviceConnection);
			}catch(Exception e) {
				e.printStackTrace();
			}
			activity.stopService(new Intent(activity, BltService.class));
			// Clears the shared callback and activity for every instance, not just one.
			callback = null;
			BltManager.activity = null;
		}
	}
	
	/**
	 * 初始化蓝牙设配器
	 */
	private void initAdapter() {
		// With no activity set yet, nothing happens: the adapter stays null and the receiver is
		// not registered, so bindService must run before construction.
		if(activity != null) {
			if(!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
				if(callback != null) {
					callback.onBltNotAvailable();
				}
			}else {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if(adapter != null)
					bluetoothAdapter = adapter;
				// Channel 300 is also written to the shared BluetoothConstants.sessionId.
				setChannel(300);
				startReceiver(activity);
			}
		}
	}
	
	public BltManager() {
		super();
		initAdapter();
	}
	
	public void startReceiver(Activity activity) {
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Registers for five actions: adapter state, discovery start and finish, device found and
		// bond state changes.
		activity.registerReceiver(this, intent);
		// The activity used for registration becomes the shared one, so unregisterReceiver later
		// uses the same context.
		setActivity(activity);
	}
	
	public void unregisterReceiver() {
		if(activity != null)
			activity.unregisterReceiver(this);
	}
	
	public void setActivity(Activity activity) {
		BltManager.activity = activity;
	}
	
	public void setCallback(BltCallback callback) {
		BltManager.callback = callback;
		// Passes the new callback to the live connection so later events reach it; with no mode or
		// no connection object only the static field changes.
		if(mode != null){
			if(mode == ConnectionMode.SERVER && server!=null){
				server.setListener(callback);
			}else if(mode == ConnectionMode.CLIENT && client!=null){
				client.setCallback(callback);
			}
		}
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public void setChannel(int channel) {
		this.channel = channel;
		BluetoothConstants.sessionId = channel;
	}

	public boolean isBluetoothEnabled() {
		return !this.isAdapterAvailable() ? false : bluetoothAdapter.isEnabled();
	}
	
	public boolean isAdapterAvailable() {
		 // Asks for the default adapter again on each call while it is null; when there is still
		 // none, a not-available notice is posted, so every failing call queues another notice.
		 if(bluetoothAdapter == null)
			 bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		 if(bluetoothAdapter == null) {
			 handler.post(new BltNotAvailableNotifier(this));
			 return false;
		 }
		return true;
	}

	/**
	 * Returns 0 if Bluetooth is already on, 2455 if enable() accepted the request, 2456 if the
	 * system enable dialog was started (2456 is also its request code), and -1 with no adapter.
	 * The receiver is registered again on every call, replacing any earlier registration.
	 */
	public int enableBluetooth(Activity activity) {
		try{
			// Throws when the receiver is not registered yet.
			this.unregisterReceiver();
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The given activity also becomes the shared one used by connect and discoverability
		// requests.
		this.startReceiver(activity);
		if(this.isAdapterAvailable()) {
			if(this.isBluetoothEnabled()) {
				return 0;
			}else {
				if(bluetoothAdapter.enable()) {
					return 2455;
				}else {
					activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2456);
				}
			}
		}else {
			return -1;
		}
		
		return 2456;
	}
	
	/**
	 * Asks the user to make this device visible to others for the given seconds, unless it
	 * already is.
	 */
	public void setDiscoverableDuration(int seconds) {
		if(activity != null && this.isAdapterAvailable()
				&& bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
			activity.startActivity(intent);
		}
	}
	
	public boolean isDiscovering() {
		return !this.isAdapterAvailable() ? false : bluetoothAdapter.isDiscovering();
	}
	
	public boolean isConnected() {
		// False when no connection object exists for the current mode, for example after
		// stopConnections nulls the client.
		if(mode != null) {
			if(mode == ConnectionMode.SERVER && server!=null) {
				return server.isConnected();
			}else if(mode == ConnectionMode.CLIENT && client!=null) {
				return client.isConnected();
			}
		}
		return false;
	}
	/**
	 * 远程蓝牙初始化连接
	 * @param mac
	 * @return
	 */
	public boolean connect(String mac) {
		// Failures are reported twice, through the callback and the false result. The adapter is
		// not checked here; a null adapter reaches the worker, which posts a null-adapter failure.
		if(activity == null) {
			if(callback != null) {
				callback.onConnectFailed(null, new IOException("Activity Context is null !"));
			}
			return false;
		}else if(!BluetoothAdapter.checkBluetoothAddress(mac)) {
			if(callback != null) {
				callback.onConnectFailed(null, new IOException("Bluetooth addressMac is invalid !"));
			}
			return false;
		}
		
		// Any earlier client or server is shut down first, so at most one worker runs.
		stopConnections();
		mode = ConnectionMode.CLIENT;
		// A null uuid is replaced with the SPP UUID inside the connection.
		client = new BluetoothConnection(bluetoothAdapter, uuid, mac, secure, callback);
		clientThread = new Thread(client);
		clientThread.start();
		
		return true;
	}

	public void connectWithHandler(String mac, Handler handler) {
		if(activity == null) {
			if(callback != null) {
				callback.onConnectFailed(null, new IOException("Activity Context is null !"));
			}
		}else if(!BluetoothAdapter.checkBluetoothAddress(mac)) {
			if(callback != null) {
				callback.onConnectFailed(null, new IOException("Bluetooth addressMac is invalid !"));
			}
		}else {
			stopConnections();
			mode = ConnectionMode.CLIENT;
			// Same checks as connect, with no result. The worker is a BluetoothClient using the
			// caller's handler, which is what lets sendBytes reach it.
			client = new BluetoothClient(bluetoothAdapter, uuid, mac, secure, callback, handler);
			clientThread = new Thread(client);
			clientThread.start();
		}
	}
	/**
	 * 停止worker线程并做相应的处理
	 */
	public void stopConnections() {
		// Closing the connection after the interrupt clears its running flag and closes its
		// socket. The thread fields and mode stay as they were.
		if(this.clientThread != null) {
			try{
				this.clientThread.interrupt();
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(client!=null) {
				client.close();
				client = null;
			}
		}
		
		if(serverThread != null) {
			try{
				this.serverThread.interrupt();
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(server!=null) {
				server.close();
				server = null;
			}
		}
	}

	public void startDiscovery() {
		// Any running scan is cancelled before a new one starts.
		this.cancelDiscovery();
		if(this.isAdapterAvailable())
			bluetoothAdapter.startDiscovery();
	}
	
	public void cancelDiscovery() {
		if(this.isAdapterAvailable()) {
			if(bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
		}
	}
	
	public Set<BluetoothDevice> getBondedDevices() {
		// A new empty set comes back when there is no adapter or Bluetooth is off.
		return this.isBluetoothEnabled() ? bluetoothAdapter.getBondedDevices() : new HashSet<BluetoothDevice>();
	}
	/**
	 * 发送数据
	 * @param cmd
	 */
	public void sendString(String cmd) {
		if(mode != null) {
			if(mode == ConnectionMode.SERVER && server!=null) {
				server.send(cmd);
			}else if(mode == ConnectionMode.CLIENT && client != null) {
				// The client appends the frame delimiter and drops the string if not yet
				// connected.
				client.write(cmd);
			}
		}
	}
	
	public void sendBytes(byte[] data) {
		if(mode != null) {
			// Only a BluetoothClient in client mode can send raw bytes; in every other case the
			// data is dropped.
			if(mode == ConnectionMode.CLIENT && client instanceof BluetoothClient) {
				((BluetoothClient)client).send(data);
			}
		}
	}
	/**
	 * android BroadcastReceiver组件
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null)
		handleIntent(intent);

	}
	/**
	 * intent
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		// Each branch posts a notifier instead of calling back directly, so callbacks run on the
		// handler's thread.
		String action = intent.getAction();
		if(BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			handler.post(new DeviceFoundNotifier(this, device));
		}else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			handler.post(new DiscoveryStartedNotifier(this));
		}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			handler.post(new DiscoveryFinishedNotifier(this));
		}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			int preBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
			int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
			// Only the end of a bonding attempt is reported: BONDING to BONDED or to NONE (11 to
			// 12 or 11 to 10). A missing extra reads as -1 and is ignored.
			if(preBondState == BluetoothDevice.BOND_BONDING && (bondState==BluetoothDevice.BOND_BONDED || bondState==BluetoothDevice.BOND_NONE)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				handler.post(new BondStateNotifier(this, device, bondState));
			}
		}else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// A missing state extra is read as STATE_OFF.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			handler.post(new StateChangedNotifier(this, state));
		}
	}
	
	/**
	 * Only the connection of the current mode is torn down. The shared activity and callback are
	 * cleared, and the adapter is fetched again on the next availability check.
	 */
	public void release() {
		this.cancelDiscovery();
		if(activity != null) {
			try{
				activity.unregisterReceiver(this);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		if(mode != null) {
			if(mode == ConnectionMode.SERVER) {
				if(serverThread != null) {
					try{
						serverThread.interrupt();
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(server != null)
					server.close();
				server = null;
				serverThread = null;
			}else if(mode == ConnectionMode.CLIENT) {
				if(this.clientThread != null) {
					try{
						this.clientThread.interrupt();
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(client != null)
					client.close();
				client = null;
				this.clientThread = null;
			}
		}
		
		bluetoothAdapter = null;
		activity = null;
		callback = null;
		uuid = null;
	}
	
}

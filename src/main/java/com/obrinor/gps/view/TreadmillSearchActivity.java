/*
 * Lets the user find and connect to a Bluetooth treadmill through TreadmillBTService. onCreate
 * sets up a custom title window and calls init(). initData reloads the last-connected device from
 * preferences and registers a receiver for discovery start, found and finish broadcasts; onDestroy
 * unregisters it. The service is bound on resume and unbound on pause. Clicks either rescan
 * through the bound service or bind it first, and tapping a list row connects to that device's
 * address.
 */
package com.obrinor.gps.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.BluetoothDeviceModel;
import com.obrinor.gps.treadmill.TreadmillBTService;
import com.obrinor.gps.treadmill.TreadmillEventListener;
import com.obrinor.gps.view.adapter.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreadmillSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout shopLayout;
	private TextView continueButton;
	LinearLayout noDeviceLayout;
	ListView deviceListView;
	LinearLayout searchLayout;
	
	/**
	 * The devices list is the same instance passed to DeviceListAdapter, so changes to it show up
	 * in the list once the adapter is notified.
	 */
	Map<String, String> deviceInfo;
	DeviceListAdapter deviceAdapter;
	List<BluetoothDeviceModel> devices = new ArrayList<BluetoothDeviceModel>();
	TreadmillBTService treadmillService;
	private SharedPreferences prefs;
	BluetoothDeviceModel lastDevice;
	/**
	 * Set only when a connect call is issued from onItemClick, so it points at the row whose
	 * address was last requested.
	 */
	int selectedPosition;
	int lastState;
	boolean searching = true;
	private boolean isBound = false;
	/**
	 * Shared by every bindService and unbindService call here, so one binding is tracked by
	 * isBound.
	 */
	private ServiceConnection serviceConnection = new TreadmillServiceConnection2(this) ;
	String fromActivity = null;

	@Override
	public void setListeners() {
		deviceListView.setOnItemClickListener(this);
		continueButton.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		View leftView = findViewById(R.id.title_leftrl);
		leftView.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_information);
		title.setText(getString(R.string.treadmill_search_blue_title));

		noDeviceLayout = (LinearLayout) findViewById(R.id.treadmill_no_device);
		continueButton = (TextView) findViewById(R.id.treadmill_search_continue);
		deviceListView = (ListView) findViewById(R.id.show_bluetooth_device);
		shopLayout = (RelativeLayout) findViewById(R.id.treadmill_shop);
		searchLayout = (LinearLayout) findViewById(R.id.search_bluetooth_show_view);
		
		// The net effect is that the search view is shown and the no-device view is hidden, since
		// the later GONE overrides the first VISIBLE.
		noDeviceLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		noDeviceLayout.setVisibility(View.GONE);
		
		// 列表项的adapter
		deviceAdapter = new DeviceListAdapter(this, this.devices);
		deviceListView.setAdapter(deviceAdapter);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if(intent != null){
			fromActivity = intent.getStringExtra("from");
		}
		prefs = getSharedPreferences("lastTreadmillDevice", Context.MODE_PRIVATE);
		
		// A stored device is rebuilt only when last_time exists and is positive; a missing key or
		// a value of 0 leaves lastDevice null. Missing name or brand fall back to "unknown" and a
		// missing address to an empty string.
		if(prefs.contains("last_time")){
			long lastTime = prefs.getLong("last_time", 0);
			if(lastTime>0){
				lastDevice = new BluetoothDeviceModel();
				lastDevice.setLastConnTime(lastTime);
				// treadmill device type
				lastDevice.setType(257);
				lastDevice.setDeviceName(prefs.getString("name", "unknown"));
				lastDevice.setAddress(prefs.getString("address", ""));
				lastDevice.setBrandModel(prefs.getString("brand_model", "unknown"));
			}else{
				lastDevice = null;
			}
		}else{
			lastDevice = null;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// This registration is paired with unregisterReceiver in onDestroy, so it must happen once
		// per activity instance.
		registerReceiver(discoveryReceiver, filter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtils.log("onActivityResult " + resultCode);

		switch (requestCode) {
		// result of the request to enable Bluetooth
		case 2457:
			if (resultCode == Activity.RESULT_OK) {
				MyApplication.getInstance().showToast(R.string.bluetooth_start_successed);
				searchLayout.setVisibility(View.VISIBLE);
				deviceListView.setVisibility(View.VISIBLE);
				noDeviceLayout.setVisibility(View.GONE);
			} else {
				MyApplication.getInstance().showToast(R.string.bluetooth_start_failed);
				// On refusal, an already visible list that has entries stays on screen. For
				// example, with three devices shown, only the toast appears; with zero devices,
				// the no-device view replaces the list.
				if(!deviceListView.isShown() || devices.size() <= 0){
					searchLayout.setVisibility(View.GONE);
					deviceListView.setVisibility(View.GONE);
					noDeviceLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * These field initializers run at construction, before onCreate, so discoveryReceiver already
	 * exists when initData registers it.
	 */
	TreadmillEventListener treadmillCallback = new TreadmillServiceCallback(this);
	private final BroadcastReceiver discoveryReceiver = new TreadmillDiscoveryReceiver(this);
	
	@Override
	public void onBackPressed() {
		// The service is stopped only when the caller passed "from" = "SportActivity"; from any
		// other caller it keeps running after this screen closes.
		if(fromActivity != null && fromActivity.equals("SportActivity")){
			stopService(new Intent(this, TreadmillBTService.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		case R.id.treadmill_shop:
			Uri webpage = Uri.parse(getString(R.string.treadmill_kingsmith_url));
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
			startActivity(webIntent);
			break;
		case R.id.treadmill_search_continue:
			// With a service already bound, this re-initializes it and starts a scan. Otherwise it
			// only binds the service, without startService, unlike onResume and onItemClick.
			if(treadmillService != null){
				treadmillService.initialize(this);
				treadmillService.scanDevices(true);
			}else{
				Intent gattIntent = new Intent(this, TreadmillBTService.class);
				isBound = bindService(gattIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.treadmill_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		init();
	}

	@Override
	protected void onDestroy() {
		if(discoveryReceiver != null)
			unregisterReceiver(discoveryReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the service is not yet available, the tap only binds and starts it. The tapped
		// position is not kept, so connecting needs another tap once the service is set.
		if(treadmillService == null){
			Intent gattIntent = new Intent(this, TreadmillBTService.class);
			isBound = bindService(gattIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(gattIntent);
		}else{
			// initialize returning -1 shows a failure toast and returning 0 connects. Any other
			// value does nothing for this tap.
			switch (treadmillService.initialize(this)) {
			case -1:
				MyApplication.getInstance().showToast(R.string.bluetooth_failed);
				break;
			case 0:
				treadmillService.connect(devices.get(position).getBluetoothDevice().getAddress());
				selectedPosition = position;
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Each pause drops the binding and clears isBound, so the next onResume binds and starts
		// the service again.
		unbindService(serviceConnection);
		isBound = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The isBound guard keeps onResume from binding a second time while a binding from a click
		// is still marked active.
		if(!isBound){
			Intent intent = new Intent(this, TreadmillBTService.class);
			isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			startService(intent);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

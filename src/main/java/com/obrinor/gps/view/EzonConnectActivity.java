/*
 * Scans for BLE devices through BleManager2, lists those found, and connects to the one the user
 * taps. devices is the list DeviceListAdapter renders, and it sits at package visibility next to
 * the adapter and the status views. startScan always resets any earlier scan first, connectDevice
 * stops scanning before connecting, and onDestroy cancels both connecting and searching with the
 * same scanCallback instance.
 */
package com.obrinor.gps.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleScanCallback;

import java.util.ArrayList;
import java.util.List;

public class EzonConnectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView radarImage;
	TextView scanButton;
	TextView statusText;
	RotateAnimation radarAnimation;

	private TextView noDeviceText;
	private ListView deviceList;
	DeviceListAdapter adapter;
	/**
	 * Backs the adapter; list positions index this list directly.
	 */
	List<BleDevice> devices = new ArrayList<>();

	private BleScanCallback scanCallback = new EzonBleStateListener(this);
	/**
	 * Set by startScan and cleared by stopScan and resetScanState.
	 */
	private boolean scanning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ezonconnect);

		findViewById(R.id.ezon_title_back).setOnClickListener(this);

		noDeviceText = (TextView) findViewById(R.id.ezon_no_device);
		scanButton = (TextView) findViewById(R.id.ezon_bluetooth_scan);
		statusText = (TextView) findViewById(R.id.ezon_bluetooth_status);
		radarImage = (ImageView) findViewById(R.id.ezon_bluetooth_radar);
		deviceList = (ListView) findViewById(R.id.blt_device);
		
		noDeviceText.setVisibility(View.GONE);

		radarAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		radarAnimation.setDuration(3000);
		radarAnimation.setStartOffset(0);
		radarAnimation.setFillAfter(true);
		// 999 repeats mean 1000 turns of 3000 ms, about 50 minutes of spinning unless cancelled.
		radarAnimation.setRepeatCount(999);
		radarAnimation.setInterpolator(new LinearInterpolator());
		radarImage.setAnimation(radarAnimation);
		radarAnimation.start();

		adapter = new DeviceListAdapter();
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);
		scanButton.setOnClickListener(this);
		startScan();

	}

	/**
	 * The empty body means the base class's version does nothing on this screen.
	 */
	@Override
	public void setTranslucentStatus(boolean on) {

	}

	final void updateEmptyView() {
		// INVISIBLE keeps the list's layout space while the no-device text shows.
		if (devices.size() == 0) {
			deviceList.setVisibility(View.INVISIBLE);
			noDeviceText.setVisibility(View.VISIBLE);
		} else {
			deviceList.setVisibility(View.VISIBLE);
			noDeviceText.setVisibility(View.GONE);
		}
	}

	final void stopScan() {
		// Unlike resetScanState, this does not call stopSearch; it cancels connecting and brings
		// back the scan button.
		scanning = false;
		BleManager2.getInstance().cancelConnecting();
		radarAnimation.cancel();
		scanButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.INVISIBLE);
	}

	public void resetScanState() {
		// Cancels if either the manager reports a search or this screen's flag is set.
		if (BleManager2.getInstance().isSearching() || scanning) {
			BleManager2.getInstance().cancelConnecting();
		}
		BleManager2.getInstance().stopSearch(scanCallback);
		scanning = false;
		scanButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.INVISIBLE);
		radarAnimation.cancel();
	}

	public void startScan() {
		// Resetting first stops the previous search with the same callback before a new one is
		// registered.
		resetScanState();
		scanning = true;
		noDeviceText.setVisibility(View.INVISIBLE);
		BleManager2.getInstance().startSearch(scanCallback);
		radarAnimation.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and unregisters the same callback instance startScan used.
		BleManager2.getInstance().cancelConnecting();
		BleManager2.getInstance().stopSearch(scanCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so position maps straight to an index in devices.
		connectDevice(devices.get(position));
	}

	private void connectDevice(BleDevice device) {
		showProgressMessage("正在连接设备...");
		// Scanning stops before the connect call so the radar and scan button reset while
		// connecting.
		stopScan();
		BleManager2.getInstance().connect(device, new EzonConnectListener(this), true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ezon_title_back:
			this.onBackPressed();
			break;
		case R.id.ezon_bluetooth_scan:
			startScan();
			break;
		default:
			break;
		}
	}

	class DeviceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is ignored.
			LinearLayout deviceView = new LinearLayout(EzonConnectActivity.this);
			deviceView.setPadding(20, 10, 10, 10);
			deviceView.setOrientation(LinearLayout.VERTICAL);
			String deviceName = devices.get(position).getName();
			String deviceMac = devices.get(position).getDevice().getAddress();
			TextView name = createTextView(deviceName, 20);
			deviceView.addView(name);
			TextView mac = createTextView(deviceMac, 15);
			deviceView.addView(mac);
			View split = new View(EzonConnectActivity.this);
			// One-pixel-high divider across the full row width.
			split.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			split.setBackgroundColor(EzonConnectActivity.this.getResources().getColor(
					R.color.color_border));
			deviceView.addView(split);
			return deviceView;
		}

		private TextView createTextView(String value, int textSize) {
			TextView text = new TextView(EzonConnectActivity.this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setTextColor(Color.BLACK);
			text.setText(value);
			return text;
		}

	}
}

/*
 * Dialog that lists the kinds of external device the user can connect, and sends each tapped row
 * to the flow for that device. initView inflates the list, shows only the left part of the title
 * bar and caches the rows. initListener makes this dialog the click handler for all of them, and
 * onClick branches on the view id. The heart-rate row starts a HeartRateConnector held by this
 * dialog; the other rows open separate activities, some behind a login check or a Bluetooth LE
 * check. Several branches first call releaseServices, which disconnects the heart-rate connector
 * and stops the watch scanner.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.service.HeartRateConnector;
import com.obrinor.gps.service.SportWatchConnector;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.ConnectExternalActivity;
import com.obrinor.gps.view.EzonConnectActivity;
import com.obrinor.gps.view.TreadmillBluetoothScanActivity;

public class DeviceSelectDialog extends BaseDialogFragment implements View.OnClickListener {

	private RelativeLayout leftLayout,rightLayout;

	private RelativeLayout heartRateLayout, treadmillLayout;

	private RelativeLayout ezonWatchLayout, reedoneWatchLayout, brytonWatchLayout;

	private SportWatchConnector ezonService;
	private HeartRateConnector heartRateService;

	public DeviceSelectDialog() {
		super();
	}

	@SuppressLint("ValidFragment")
	public DeviceSelectDialog(OnCancelListener cancel) {
		super(cancel);
	}

	/**
	 * The listener is kept only in the field, not in the fragment arguments.
	 */
	public static DeviceSelectDialog newInstance(OnCancelListener cancel){
		DeviceSelectDialog d = new DeviceSelectDialog(cancel);
		return d;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older versions skip it.
		if (Build.VERSION.SDK_INT>=19) {
			setTranslucentStatus(true);
		}
		rootView = inflater.inflate(R.layout.connect_bluetooth_device_list, container, false);

		leftLayout = (RelativeLayout) rootView.findViewById(R.id.v_left);
		rightLayout = (RelativeLayout) rootView.findViewById(R.id.v_right);

		leftLayout.setVisibility(View.VISIBLE);
		// Only the left title area is used here, as a back/close target carrying the title text.
		rightLayout.setVisibility(View.GONE);

		//设置Title
		TextView titleView = ((TextView)leftLayout.findViewById(R.id.txt_left));
		titleView.setText(R.string.treadmill_search_blue_title);

		heartRateLayout = (RelativeLayout) rootView.findViewById(R.id.device_heart_rate);
		treadmillLayout = (RelativeLayout) rootView.findViewById(R.id.device_treadmill);

		ezonWatchLayout = (RelativeLayout) rootView.findViewById(R.id.device_ezon_watch);
		reedoneWatchLayout = (RelativeLayout) rootView.findViewById(R.id.device_reedone_watch);
		brytonWatchLayout = (RelativeLayout) rootView.findViewById(R.id.device_bryton_watch);

	}

	public void setTranslucentStatus(boolean on) {
		Window win = this.getDialog().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets just the translucent-status bit, and AND with the complement clears just
			// that bit; all other window flags are left unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void initListener() {
		leftLayout.setOnClickListener(this);

		heartRateLayout.setOnClickListener(this);
		treadmillLayout.setOnClickListener(this);

		ezonWatchLayout.setOnClickListener(this);
		reedoneWatchLayout.setOnClickListener(this);
		brytonWatchLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_left:	//左上角Title点击事件
			closeDialog();
			break;

		case R.id.device_heart_rate:
			// Both the BLE system feature and API 18 are required; if either is missing, a toast
			// is shown instead of connecting.
			if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= 18) {
				releaseServices();
				// The connector is created on the first tap and reused on later taps;
				// releaseServices has just disconnected it, so connect starts again from scratch.
				if (heartRateService == null) {
					heartRateService = new HeartRateConnector(this);
				}
				heartRateService.connect();
			} else {
				ToastUtil.getInstance().show(R.string.ble_not_supported);
			}
			break;
		case R.id.device_treadmill:		//Treadmill
			releaseServices();
			Intent intent = new Intent(activity, TreadmillBluetoothScanActivity.class);
			// The "from" extra carries this class's simple name, "DeviceSelectDialog", so the scan
			// activity can tell who opened it.
			intent.putExtra("from", getClass().getSimpleName());
			startActivity(intent);
			break;

		case R.id.device_ezon_watch:
			// Login is checked before BLE support, so a logged-out user is sent to login even on a
			// device without BLE.
			if (!UserShareHelper.isLoggedIn(activity)) {
				LoginFragment.loginPending = false;
				startActivity(new Intent(activity, LoginActivity.class));
			} else if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= 18) {
				releaseServices();
				startActivity(new Intent(activity, EzonConnectActivity.class));
			} else {
				ToastUtil.getInstance().show(R.string.ble_not_supported);
			}
			break;

		case R.id.device_reedone_watch:	//锐动手环
			if (!UserShareHelper.isLoggedIn(activity)) {
				LoginFragment.loginPending = false;
				startActivity(new Intent(activity, LoginActivity.class));
			} else {
				intent = new Intent(activity, ConnectExternalActivity.class);
				// The same activity serves both external rows; bound_type is 0 here and 1 for the
				// Bryton row, which skips the login check.
				intent.putExtra("bound_type", 0);
				startActivity(intent);
			}
			break;

		case R.id.device_bryton_watch:	//百锐手表
			intent = new Intent(activity, ConnectExternalActivity.class);
			intent.putExtra("bound_type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void closeDialog() {
		dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// On destroy, the heart-rate connector only unregisters its receiver and is not
		// disconnected, unlike in releaseServices.
		releaseEzonService();
		if (heartRateService != null) {
			heartRateService.unregisterReceiver2();
		}
	}

	private void releaseEzonService() {
		if (ezonService != null) {
			ezonService.stopScan();
		}
		// The field is cleared, so a second release finds nothing to stop.
		ezonService = null;
	}

	private void stopHeartRateService() {
		if (heartRateService != null) {
			heartRateService.disconnect();
			heartRateService.unregisterReceiver2();
		}
	}

	private void releaseServices() {
		// The heart-rate connector is torn down first, then the watch scanner.
		stopHeartRateService();
		releaseEzonService();
	}
}

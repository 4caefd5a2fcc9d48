/*
 * Asks the user to turn Bluetooth on through a helper activity and reports whether the adapter is
 * enabled afterwards.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.zalvelio.sportwatch.ble.enable.EnableCallback;
import com.zalvelio.sportwatch.ble.enable.EnableResultListener;

public class BluetoothEnabler implements EnableCallback {

	private EnableResultListener callback;
	private boolean requested = false;

	protected BluetoothEnabler() {
	};

	/**
	 * Keeps only the latest listener; while a request is pending, further calls just replace the
	 * listener rather than start another activity.
	 */
	public void startEnable(EnableResultListener listener) {
		callback = listener;
		if (!requested) {
			requested = true;

			AsistActivity.setCallback(BleManager2.getInstance().getEnabler());
			Intent i = new Intent(BleManager2.getApplication(), AsistActivity.class);
			// Needed because the activity is started from the application context, not from an
			// activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BleManager2.getApplication().startActivity(i);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_CODE) {
			requested = false;

			// Reports the adapter's actual state rather than the dialog's result code.
			if (BleManager2.getInstance().isBluetoothEnabled()) {
				callback.onEnableResult(true);
			} else {
				callback.onEnableResult(false);
			}
		}
	}

	private static final int RESULT_CODE = 999;

	@Override
	public void requestEnable(Activity activity) {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, RESULT_CODE);
	}

	@Override
	public int getRequestCode() {
		return RESULT_CODE;
	}
}

package com.zalvelio.sportwatch.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvelio.sportwatch.ble.enable.EnableCallback;

/**
 * Invisible helper activity: started from the Application context, it asks the user to enable
 * Bluetooth and passes the result back to the enabler.
 */
public class AsistActivity extends Activity {

	private static EnableCallback callback;

	public static void setCallback(EnableCallback cb) {
		callback = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (callback != null) {
			callback.requestEnable(this);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
		finish();
	}
}

/*
 * Registers one PhoneCallListener for call-state changes on the first broadcast in the process.
 * The listener is kept in a static field, so later broadcasts skip registration, even on new
 * receiver instances.
 */
package com.obrinor.gps.bradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obrinor.gps.listener.PhoneCallListener;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	private static PhoneCallListener sListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A single listener is registered once and reused for later broadcasts.
		if (sListener == null) {
			// The application context is passed because the listener outlives this onReceive call.
			sListener = new PhoneCallListener(context.getApplicationContext());
			tm.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}
}

package com.obrinor.gps.bradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obrinor.gps.listener.PhoneCallListener;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Every broadcast registers a new listener; earlier listeners are not removed here.
		tm.listen(new PhoneCallListener(context), PhoneStateListener.LISTEN_CALL_STATE);

	}
}

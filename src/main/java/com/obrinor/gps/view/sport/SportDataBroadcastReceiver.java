/*
 * Feeds heart-rate broadcasts into the statistics screen. A data-available action passes its extra
 * string to updateStatusValues. A state-changed action with state 0 resets the shown value to 0.
 * Other actions, and null intents, are ignored.
 */
package com.obrinor.gps.view.sport;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

class SportDataBroadcastReceiver extends BroadcastReceiver {

	private String action;
	final StatisticsActivity activity;
	
	SportDataBroadcastReceiver(StatisticsActivity fromActivity) {
		activity = fromActivity;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// The action is kept in a field and overwritten by every broadcast received.
			action = intent.getAction();
			if ("com.obrinor.gps.ACTION_DATA_AVAILABLE".equals(action)) {
				final String heartRate = intent
						.getStringExtra("com.obrinor.gps.EXTRA_DATA");
				activity.updateStatusValues(heartRate);
			} else if ("com.obrinor.gps.ACTION_STATE_CHANGED".equals(action)) {
				// A missing state extra defaults to 0, so it also resets the value; any other
				// state falls through with no effect.
				final int state = intent.getIntExtra("com.obrinor.gps.EXTRA_STATE", 0);
				switch (state) {
				case 0:
					// state 0 resets the shown heart rate
					activity.updateStatusValues(String.valueOf(0));
					break;
				default:
					break;
				}
			}
		}
	}

}

/*
 * Logs a received location and starts ObrinorService whenever the broadcast has a "location" key.
 * This happens even when the stored value is null. Broadcasts without that key only produce the
 * first log line.
 */
package com.obrinor.gps.bradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.service.ObrinorService;

public class LocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context c, Intent i) {
		LogUtils.info(getClass().getSimpleName(), "onReceive");

		if (i.hasExtra("location")) {
			Location l = (Location)i.getExtras().get("location");
			
			if (l != null) {
				LogUtils.info(getClass().getSimpleName(), l.toString());
			} else {
				LogUtils.info(getClass().getSimpleName(), "null");
			}

			Intent service = new Intent(c, ObrinorService.class);
			c.startService(service);
		}
	}
}

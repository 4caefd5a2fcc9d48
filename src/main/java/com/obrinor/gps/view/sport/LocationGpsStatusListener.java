/*
 * Reacts to GPS status intents by reading a UI type code from the intent. Depending on the code,
 * it refreshes the activity's signal indicator, its track drawing, or both.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;

import com.obrinor.gps.view.sport.util.GpsSignalIndicator;

class LocationGpsStatusListener implements
		GPSStatusReceiver.GpsStatusListener {
	final LocationActivity activity;

	LocationGpsStatusListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatusIntent(Intent intent) {
		if (intent == null)
			return;
		// A missing extra yields -999 and, like any other unlisted code, is ignored. Code -2 only
		// redraws the recorded track, 0 refreshes the signal and draws the live track, and 3 to 5
		// only refresh the signal.
		switch (intent.getIntExtra(
				"edooonlocation_uitype", -999)) {
		default:
			return;
		case -2:
			this.activity.drawRecordedTrack();
			return;
		case 0:
			GpsSignalIndicator.getInstance().updateSignalView(this.activity,
					this.activity.gpsStatus, this.activity.gpsStatusText);
			this.activity.drawLiveTrack();
			return;
			
		case 3:
		case 4:
		case 5:
			GpsSignalIndicator.getInstance().updateSignalView(this.activity,
					this.activity.gpsStatus, this.activity.gpsStatusText);
			return;
		}
	}
}

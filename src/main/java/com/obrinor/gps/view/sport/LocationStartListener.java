/*
 * Click handler that starts location updates through the shared SportRecorder instance without
 * touching any state of the activity.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

import com.obrinor.gps.service.SportRecorder;

class LocationStartListener implements View.OnClickListener {
	final LocationActivity activity;

	LocationStartListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SportRecorder.getInstance().startBaiduLocation();
	}
}

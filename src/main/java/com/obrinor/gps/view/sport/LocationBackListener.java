/*
 * Click handler that sends a tap on its view to the activity's back handling, like the back key.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

class LocationBackListener implements View.OnClickListener {
	final LocationActivity activity;

	LocationBackListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.onBackPressed();
	}
}

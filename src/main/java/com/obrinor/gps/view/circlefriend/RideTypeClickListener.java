/*
 * Click listener that hides the text cursors and selects the ride activity type by passing the
 * iv_ride view id.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

import com.obrinor.gps.R;

class RideTypeClickListener implements View.OnClickListener {

	final CircleAddActivity activity;
	
	RideTypeClickListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideCursors();
		activity.selectActivityType(R.id.iv_ride);
	}

}

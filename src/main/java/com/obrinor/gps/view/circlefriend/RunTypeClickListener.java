/*
 * Click listener that hides the text cursors and selects the run activity type by passing the
 * iv_run view id.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

import com.obrinor.gps.R;

class RunTypeClickListener implements View.OnClickListener {

	final CircleAddActivity activity;
	
	RunTypeClickListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideCursors();
		activity.selectActivityType(R.id.iv_run);
	}

}

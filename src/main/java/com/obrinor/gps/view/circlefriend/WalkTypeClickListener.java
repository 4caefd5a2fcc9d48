/*
 * Click listener that hides the text cursors and selects the walk activity type by passing the
 * iv_walk view id.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

import com.obrinor.gps.R;

class WalkTypeClickListener implements View.OnClickListener {

	final CircleAddActivity activity;
	
	WalkTypeClickListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideCursors();
		activity.selectActivityType(R.id.iv_walk);
	}

}

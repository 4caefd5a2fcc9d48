/*
 * Click handler that closes the CircleAddActivity it was built with, whatever view was clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class CircleAddFinishListener implements View.OnClickListener {
	final CircleAddActivity activity;
	CircleAddFinishListener(CircleAddActivity activity) {
		this.activity = activity;				
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

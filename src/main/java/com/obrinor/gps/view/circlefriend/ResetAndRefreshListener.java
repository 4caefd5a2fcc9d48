/*
 * Click listener that hides the activity's text cursors and then opens the activity's avatar
 * chooser.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class ResetAndRefreshListener implements View.OnClickListener {

	final CircleAddActivity activity;
	
	ResetAndRefreshListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideCursors();
		activity.showAvatarChooser();
	}

}

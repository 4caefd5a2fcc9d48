/*
 * Click listener that hides the activity's text cursors, then shows its permission dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final CircleAddActivity activity;
	
	RefreshClickListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideCursors();
		activity.showPermissionDialog();
	}

}

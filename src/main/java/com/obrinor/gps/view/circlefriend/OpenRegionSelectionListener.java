/*
 * Click listener that hides the activity's text cursors and opens CircleRegionSelectionActivity
 * with a plain intent through startActivity, so no result comes back.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.CircleRegionSelectionActivity;

class OpenRegionSelectionListener implements View.OnClickListener {

	final CircleAddActivity activity;
	
	OpenRegionSelectionListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideCursors();
		Intent intent = new Intent(activity, CircleRegionSelectionActivity.class);
		activity.startActivity(intent);
	}

}

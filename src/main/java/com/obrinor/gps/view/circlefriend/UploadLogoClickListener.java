/*
 * Click listener that checks the activity's input and, only when it passes, disables the v_right
 * view and calls createCircle with the current defaultText.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

import com.obrinor.gps.R;

class UploadLogoClickListener implements View.OnClickListener {
	
	final CircleAddActivity activity;

	UploadLogoClickListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.validateInput()) {
			// The upload task's failure paths make this view clickable again.
			activity.findViewById(R.id.v_right).setClickable(false);
			activity.createCircle(activity.defaultText);
		}
	}

}

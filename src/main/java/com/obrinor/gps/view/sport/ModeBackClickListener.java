/*
 * Click handler that hands a tap on the mode screen's back control to the activity's normal back
 * handling.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

class ModeBackClickListener implements View.OnClickListener {
	
	final ChooseModeActivity activity;
	
	ModeBackClickListener(ChooseModeActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}

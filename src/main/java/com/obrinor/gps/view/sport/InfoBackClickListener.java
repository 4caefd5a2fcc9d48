/*
 * Click handler that sends a tap on the info screen's back control to the activity's own back
 * handling.
 */
package com.obrinor.gps.view.sport;

import android.view.View;

class InfoBackClickListener implements View.OnClickListener {
	
	final ChooseInfoActivity activity;
	
	InfoBackClickListener(ChooseInfoActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}

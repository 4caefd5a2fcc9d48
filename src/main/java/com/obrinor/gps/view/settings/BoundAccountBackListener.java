/*
 * Click listener for a back control that delegates each tap to the bound account activity's
 * onBackPressed.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class BoundAccountBackListener implements View.OnClickListener {
	final BoundAccountActivity activity;

	BoundAccountBackListener(BoundAccountActivity boundAccountActivity) {
		activity = boundAccountActivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.onBackPressed();
	}
}

/*
 * Click handler for the web page title: it sets a cancelled result on WebActivity and finishes it,
 * so the caller receives RESULT_CANCELED.
 */
package com.obrinor.gps.view.web;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final WebActivity activity;
	
	CancelClickListener (WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}

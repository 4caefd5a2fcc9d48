/*
 * Click handler that closes the held SuppportActivity by calling its finish on every click.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SuppportActivity activity;
	FinishClickListener(SuppportActivity act){
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

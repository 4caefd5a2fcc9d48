/*
 * Finishes the request screen when its title text is clicked.
 */
package com.obrinor.gps.view.notification;

import android.view.View;

class RequestCloseListener implements View.OnClickListener {
	final RequestActivity activity;

	RequestCloseListener(RequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

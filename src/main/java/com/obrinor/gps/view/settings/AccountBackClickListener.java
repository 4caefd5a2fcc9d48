/*
 * Forwards a click on its view to the captured AccountOperateActivity's back handling, so that
 * view behaves like the system back button.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class AccountBackClickListener implements View.OnClickListener {

	final AccountOperateActivity activity;

	AccountBackClickListener(AccountOperateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}

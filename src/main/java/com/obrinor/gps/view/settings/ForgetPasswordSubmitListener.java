/*
 * Click listener that hands each tap on its view to the forget password activity's checkAccount.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class ForgetPasswordSubmitListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	ForgetPasswordSubmitListener(ForgetPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.checkAccount();
	}
}

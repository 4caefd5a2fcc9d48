/*
 * Click listener for a back control that delegates each tap to the forget password activity's
 * onBackPressed.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class ForgetPasswordBackListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	ForgetPasswordBackListener(ForgetPasswordActivity forgetPasswordActivity) {
		activity = forgetPasswordActivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.onBackPressed();
	}
}

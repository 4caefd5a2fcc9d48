/*
 * Click listener for a back control that delegates each tap to the settings activity's
 * onBackPressed.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class SettingBackListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingBackListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.onBackPressed();
	}
}

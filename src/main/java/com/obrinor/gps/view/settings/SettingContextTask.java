/*
 * UnbindTask subtype that only holds the SettingActivity passed in; all of its behavior comes from
 * UnbindTask.
 */
package com.obrinor.gps.view.settings;

import android.content.Context;

class SettingContextTask extends com.obrinor.common.utils.UnbindTask {
	final SettingActivity activity;

	SettingContextTask(SettingActivity settingActivity, Context context) {
		super(context);
		activity = settingActivity;
	}
}

/*
 * Dialog button handler that only dismisses the dialog it belongs to; the stored activity is not
 * used.
 */
package com.obrinor.gps.view.settings;

import android.content.DialogInterface;

class UserInfoDismissListener implements DialogInterface.OnClickListener {

	final UserInfoSettingActivity activity;

	UserInfoDismissListener(UserInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

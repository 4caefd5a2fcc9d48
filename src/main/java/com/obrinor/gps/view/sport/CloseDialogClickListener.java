/*
 * Click handler whose only action is to dismiss the dialog it was built with, leaving the activity
 * and other screens unchanged.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Dialog dialog;

	CloseDialogClickListener(SportSettingActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

/*
 * Click handler that dismisses the dialog given at construction and does nothing else; the stored
 * activity is left as it is.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Dialog dialog;
	
	DismissDialogClickListener(SportSettingActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

/*
 * Click handler that only dismisses the dialog it was built with; the mode activity it also holds
 * is left untouched.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

class ModeCloseClickListener implements View.OnClickListener {

	final ChooseModeActivity activity;
	final Dialog dialog;
	
	ModeCloseClickListener(ChooseModeActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

/*
 * Click handler that asks the mode activity to start its countdown or statistics flow. It
 * dismisses the dialog only after that call returns.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

class ModeStartClickListener implements View.OnClickListener {
	
	final ChooseModeActivity activity;
	final Dialog dialog;
	
	ModeStartClickListener(ChooseModeActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		activity.startCountDownOrStatistics();
		dialog.dismiss();
	}

}

/*
 * Click handler that dismisses the dialog given at construction, without calling back into the
 * mode activity it also holds.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

class ModeDismissClickListener implements View.OnClickListener {
	
	final ChooseModeActivity activity;
	final Dialog dialog;
	
	ModeDismissClickListener(ChooseModeActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

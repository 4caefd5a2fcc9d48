/*
 * Click listener that dismisses the dialog passed in at construction; onClick does nothing else.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	
	final CircleAddActivity activity;
	final Dialog dialog;

	CloseDialogClickListener(CircleAddActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

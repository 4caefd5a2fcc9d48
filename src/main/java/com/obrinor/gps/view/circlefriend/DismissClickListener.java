/*
 * Dialog button listener for the add-circle activity that closes the dialog and does nothing else.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final CircleAddActivity activity;

	DismissClickListener(CircleAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

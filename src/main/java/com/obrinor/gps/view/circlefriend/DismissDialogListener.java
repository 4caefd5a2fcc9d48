/*
 * Dialog button listener used by the logo upload failure alert; pressing the button only closes
 * the dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final CircleLogoUploadTask task;

	DismissDialogListener(CircleLogoUploadTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

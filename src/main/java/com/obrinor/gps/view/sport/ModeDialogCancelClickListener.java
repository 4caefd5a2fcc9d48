/*
 * Dialog button handler that cancels rather than dismisses the dialog, so any cancel listener
 * registered on that dialog also runs.
 */
package com.obrinor.gps.view.sport;

import android.content.DialogInterface;

class ModeDialogCancelClickListener implements DialogInterface.OnClickListener {
	
	final ChooseModeActivity activity;
	
	ModeDialogCancelClickListener(ChooseModeActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

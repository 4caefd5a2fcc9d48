/*
 * Dismiss listener that calls unregisterShareReceiver on the RecordShareDialog each time a dialog
 * it is attached to is dismissed.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
	final RecordShareDialog shareDialog;
	
	ShareDialogDismissListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		shareDialog.unregisterShareReceiver();
	}
}

/*
 * Click handler for a cancel control; it only dismisses the RecordShareDialog it was given at
 * construction.
 */
package com.obrinor.gps.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	CancelClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		shareDialog.dismiss();
	}
}

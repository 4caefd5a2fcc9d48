package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * OK button of the not-supported alert; it only closes the alert.
 */
class MomentsUnsupportedDismissListener implements DialogInterface.OnClickListener {
	final MomentsShareClickListener parentClick;
	
	MomentsUnsupportedDismissListener(MomentsShareClickListener parentClick) {
		this.parentClick = parentClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

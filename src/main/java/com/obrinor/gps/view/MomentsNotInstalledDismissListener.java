/*
 * Button listener for the alert MomentsShareClickListener shows when the Wx install check fails;
 * pressing the button only dismisses that alert.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class MomentsNotInstalledDismissListener implements DialogInterface.OnClickListener {
	final MomentsShareClickListener parentClick;
	
	MomentsNotInstalledDismissListener(MomentsShareClickListener parentClick) {
		this.parentClick = parentClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

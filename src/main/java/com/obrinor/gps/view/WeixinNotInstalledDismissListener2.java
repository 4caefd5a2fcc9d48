package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * OK button of the not-installed alert; it only closes the alert.
 */
class WeixinNotInstalledDismissListener2 implements DialogInterface.OnClickListener {
	final WeixinShareClickListener2 parentClick;
	
	WeixinNotInstalledDismissListener2(WeixinShareClickListener2 parentClick) {
		this.parentClick = parentClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

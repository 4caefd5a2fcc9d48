/*
 * Closes the alert shown when Weixin is not installed; its OK button only dismisses the dialog.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class RecordWeixinNotInstalledDismissListener implements DialogInterface.OnClickListener {
	final RecordWeixinShareClickListener parentClick;
	
	RecordWeixinNotInstalledDismissListener(RecordWeixinShareClickListener parentClick) {
		this.parentClick = parentClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Button listener for an alert raised by RecordWeixinShareClickListener; pressing any button only
 * dismisses that alert.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class WeixinUnsupportedDismissListener implements DialogInterface.OnClickListener {
	final RecordWeixinShareClickListener parentClick;
	
	WeixinUnsupportedDismissListener(RecordWeixinShareClickListener parentClick) {
		this.parentClick = parentClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

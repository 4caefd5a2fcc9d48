/*
 * Closes the resend dialog when its cancel entry is tapped, leaving the failed message as it is.
 */
package com.obrinor.gps.view.adapter;

import android.app.Dialog;
import android.view.View;

class ResendDismissListener implements View.OnClickListener {
	final Dialog dialog;
	final ChatAdapter outerAdapter;

	ResendDismissListener(ChatAdapter outerAdapter, Dialog dialog) {
		this.outerAdapter = outerAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

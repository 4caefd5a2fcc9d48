/*
 * Closes the long-press message menu when its cancel entry is tapped, with no other action.
 */
package com.obrinor.gps.view.adapter;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final Dialog dialog;
	final ChatAdapter outerAdapter;

	DismissClickListener(ChatAdapter outerAdapter, Dialog dialog) {
		this.outerAdapter = outerAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

/*
 * Cancel handler for a dialog with mailbox and password fields. It hides the soft keyboard for
 * both fields and dismisses the dialog without submitting anything.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrinor.gps.R;

class CancelDialogClickListener implements View.OnClickListener {
	final BoundAccountActivity activity;
	final View view;
	final Dialog dialog;

	CancelDialogClickListener(BoundAccountActivity boundAccountActivity,
			View dialogView, Dialog dialog) {
		activity = boundAccountActivity;
		view = dialogView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View clicked) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs a token from the window that holds the input, so each
		// field supplies its own; flag 0 requests no special behavior.
		inputMethodManager.hideSoftInputFromWindow(
				view.findViewById(R.id.mailbox_et).getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				view.findViewById(R.id.passwd_et).getWindowToken(), 0);
		this.dialog.dismiss();
	}
}

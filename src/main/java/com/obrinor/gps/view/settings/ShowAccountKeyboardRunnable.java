/*
 * Asks the input method service, reached through the EditText's own context, to show the keyboard
 * for that field; run() uses only the field and never the stored activity.
 */
package com.obrinor.gps.view.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for editText. Flag 0 requests no special show mode.
 */
class ShowAccountKeyboardRunnable implements Runnable {
	final AccountOperateActivity activity;
	final EditText editText;

	ShowAccountKeyboardRunnable(AccountOperateActivity activity,
			EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void run() {
		((InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
	}
}

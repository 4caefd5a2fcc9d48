/*
 * Opens the soft keyboard for VerifyActivity's input field. onCreate posts it with an 800 ms
 * delay, after the field has requested focus.
 */
package com.obrinor.gps.view.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

	final VerifyActivity verifyActivity;

	ShowKeyboardRunnable(VerifyActivity activity) {
		this.verifyActivity = activity;
	}

	@Override
	public void run() {
		Context context = verifyActivity.input.getContext();
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard with no special behaviour; the field must already be
		// focused for this to take effect.
		manager.showSoftInput(verifyActivity.input, 0);
	}
}

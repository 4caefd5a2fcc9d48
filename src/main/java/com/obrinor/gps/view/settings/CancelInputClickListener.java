/*
 * Cancel button for the text-input dialog: it hides the soft keyboard tied to the input field,
 * then closes the dialog without saving anything.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CancelInputClickListener implements View.OnClickListener {

	final UserInfoSettingActivity settingActivity;
	final EditText input;
	final Dialog dialog;

	CancelInputClickListener(UserInfoSettingActivity activity, EditText input, Dialog dialog) {
		this.settingActivity = activity;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager manager = (InputMethodManager)settingActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The field's window token identifies which window's keyboard to hide; flag 0 requests no
		// special hide behaviour.
		manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		dialog.dismiss();
	}
}

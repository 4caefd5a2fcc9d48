/*
 * Submit handler for a dialog holding mailbox and password fields. It asks the activity to
 * validate both fields. When validation returns an empty message, it starts the activity's
 * UpdateEmailTask with the mail and password; otherwise it toasts that message. Either way it then
 * hides the keyboard for both fields and dismisses the dialog.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obrinor.gps.R;

class BindDialogClickListener implements View.OnClickListener {
	final BoundAccountActivity activity;
	final View view;
	final Dialog dialog;

	BindDialogClickListener(BoundAccountActivity boundAccountActivity,
			View dialogView, Dialog dialog) {
		this.activity = boundAccountActivity;
		this.view = dialogView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View clicked) {
		EditText mailEditText = (EditText) view
				.findViewById(R.id.mailbox_et);
		EditText passwordEditText = (EditText) view
				.findViewById(R.id.passwd_et);
		String str = activity.validateFields(mailEditText,
				passwordEditText);
		String mail;
		String pwd;
		// validateFields reports problems as a message string, and an empty string means both
		// fields passed.
		if (str.length() == 0) {
			mail = mailEditText.getText().toString();
			// 密码框隐藏时不提交密码
			if (view.findViewById(R.id.passwd_et).getVisibility() != 8)
				pwd = ((EditText) view.findViewById(R.id.passwd_et))
						.getText().toString();
			else
				pwd = "";
			// UpdateEmailTask is an inner class of the activity, so it needs the activity as its
			// outer instance.
			activity.new UpdateEmailTask(activity, mail, pwd)
					.execute(new Void[0]);
		} else {
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
		}
		// Keyboard hiding and dismissal run after both branches, so a failed validation also
		// closes the dialog.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				view.findViewById(R.id.mailbox_et).getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				view.findViewById(R.id.passwd_et).getWindowToken(), 0);
		this.dialog.dismiss();
	}
}

/*
 * Confirm button for the nickname dialog. It validates the typed name, saves it locally, and, when
 * the user is logged in, pushes it to the server before closing the dialog.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class NickNameConfirmListener implements View.OnClickListener {

	final UserInfoSettingActivity settingActivity;
	final EditText input;
	final Dialog dialog;

	NickNameConfirmListener(UserInfoSettingActivity activity, EditText input, Dialog dialog) {
		this.settingActivity = activity;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: length, allowed pattern, then not-all-digits. The first failure
		// shows its tip and returns. The dialog and keyboard stay open so the user can correct the
		// name.
		String nickName = input.getEditableText().toString();
		int length = UserShareHelper.getDisplayLength(nickName);
		// Bounds are inclusive and use UserShareHelper's display length, not String.length(). A
		// display length of 4 or 14 passes, and 3 or 15 is rejected.
		if (length < 4 || length > 14) {
			ToastUtil.getInstance().show(R.string.nick_name_max_tips);
			return;
		}

		if (!UserShareHelper.isValidUserName(nickName)) {
			ToastUtil.getInstance().show(R.string.nick_name_match_tips);
			return;

		} else if (UserShareHelper.isDigitsOnly(nickName)) {
			ToastUtil.getInstance().show(R.string.nick_name_num_tips);
			return;
		}

		// The name is committed locally regardless of login state. The server update runs only
		// when logged in, with newNickname set first so the task can read it.
		settingActivity.userInfo.put("nickName", (Object) nickName).commit();
		if (UserShareHelper.isLoggedIn(settingActivity)) {
			settingActivity.newNickname = nickName;
			settingActivity.new UpdateUserInfoTask(settingActivity,true).execute();
		}
		// The keyboard is hidden and the dialog is closed only after a name has been accepted.
		InputMethodManager manager = (InputMethodManager)settingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		this.dialog.dismiss();
	}
}

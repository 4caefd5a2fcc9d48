/*
 * Forgot-password reply handler. On code 0 it opens VerifyActivity for result with is_forget_pwd
 * set. It picks the verify type and the extra key for the account from the activity's isEmail
 * flag. Other codes toast the server message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class ForgetPasswordHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final String account;
	final ForgetPasswordActivity activity;

	ForgetPasswordHandler(ForgetPasswordActivity forgetPasswordActivity,
			Activity context, Class<JSONObject> clazz,
			String account) {
		super(context, clazz);
		this.activity = forgetPasswordActivity;
		this.account = account;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		if (response.optInt("code", -1) == 0) {
			Intent intent = new Intent(activity,
					VerifyActivity.class);
			// isEmail true sends the account as verify_mobile with type 3. False sends it as
			// verify_email with type 1, matching the mobile and email pairs used by the other
			// handlers.
			if (activity.isEmail) {
				intent.putExtra("verify_type", 3);
				intent.putExtra("verify_mobile", account);
			} else {
				intent.putExtra("verify_type", 1);
				intent.putExtra("verify_email", account);
			}
			intent.putExtra("is_forget_pwd", true);
			activity.startActivityForResult(intent, 1);
		} else {
			ToastUtil.getInstance().show(
					response.optString("message"));
		}
	}
}

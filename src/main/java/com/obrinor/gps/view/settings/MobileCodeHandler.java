/*
 * Checks the reply to a submitted mobile verification code. On code 0 it opens
 * AccountOperateActivity for result as operate 6, with the activity's mobile in "info" and the
 * entered code in verify_code. Otherwise it toasts the server message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class MobileCodeHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final VerifyActivity verifyActivity;
	final String verifyCode;

	MobileCodeHandler(VerifyActivity verifyActivity,
			Activity activity, Class<JSONObject> clazz,
			String verifyCode) {
		super(activity, clazz);
		this.verifyActivity = verifyActivity;
		this.verifyCode = verifyCode;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		// Uses the same operate 6 as the email path, with the mobile as httpResponse. Any other code shows
		// the server message.
		if (response.optInt("code", -1) == 0) {
			Intent intent = new Intent(verifyActivity,
					AccountOperateActivity.class);
			intent.putExtra("operate", 6);
			// The mobile number is read from the activity when the reply arrives, not when the
			// request was sent.
			intent.putExtra("info", verifyActivity.mobile);
			intent.putExtra("verify_code", verifyCode);
			verifyActivity.startActivityForResult(intent, 1);
		} else {
			ToastUtil.getInstance().show(
					response.optString("message"));
		}
	}
}
